/*
 * Holds shared Comparator instances that order sessions, sub-apps, contacts, groups, dated items
 * and items keyed by a numeric id. Several return magnitudes such as 2 or -3 instead of plain -1,
 * 0 and 1. Sorting through Comparator uses only the sign, so these orders are the same. The id and
 * date comparators catch exceptions and report the pair as equal.
 */
package ucux.app.managers;

import java.util.Comparator;

import ucux.entity.common.SubApp;
import ucux.entity.relation.contact.Groups;
import ucux.impl.IContactBook;
import ucux.impl.IDateComparator;
import ucux.impl.IPrimaryIDComparator;
import ucux.impl.ISessionAdapter;

public class ComparatorManager {

    /**
     * 会话列表排序
     */
    public static final Comparator<ISessionAdapter> sdAdapterComparator = new Comparator<ISessionAdapter>() {

        @Override
        public int compare(ISessionAdapter a1, ISessionAdapter a2) {
            //1、sno desc
            int i;
            // Higher SNO sorts first. Equal SNOs fall back to date, newest first, with null dates
            // last. For example, a1 with SNO 3 and a2 with SNO 5 give 2, a positive value, so a2
            // comes first.
            int sno = a2.getSessionSNO() - a1.getSessionSNO();
            if (sno > 0) {
                i = 2;
            } else if (sno < 0) {
                i = -1;
            } else {
                if (a2.getDate() == null && a1.getDate() == null) {
                    i= 0;
                } else if (a2.getDate() != null && a1.getDate() == null) {
                    i = 1;
                } else  if (a2.getDate() == null && a1.getDate() != null) {
                    i = -2;
                } else {
                    int result = a2.getDate().compareTo(a1.getDate());
                    if (result != 0) {
                        if (result > 0) {
                            i = 1;
                        } else{
                            i = -2;
                        }
                    } else {
                        i = 0;
                    }
                }
            }
            return i;
        }
    };

    /**
     * Ascending by CNO, then by CptSNO; CNO 1 sorts before CNO 2 whatever their CptSNO values.
     */
    public static final Comparator<SubApp> subAppComparator = new Comparator<SubApp>() {
        @Override
        public int compare(SubApp a1, SubApp a2) {
            int i;
            int result = a1.getCNO() - a2.getCNO();
            if (result != 0) {
                if (result > 0) {
                    i = 2;
                } else {
                    i = -1;
                }
            } else {
                result = a1.getCptSNO() - a2.getCptSNO();
                if (result != 0) {
                    if (result > 0) {
                        i = 1;
                    } else {
                        i = -2;
                    }
                } else {
                    i = 0;
                }
            }
            return i;
        }
    };

    /**
     * 通讯录字母排序
     */
    public static final Comparator<IContactBook> contactComparator = new Comparator<IContactBook>() {
        @Override
        public int compare(IContactBook lhs, IContactBook rhs) {
            int i;
            // Ascending by the first sort field, then the second, then the third by its compareTo;
            // for example, equal first and second fields leave the order to the third.
            int result = lhs.getSortFieldOne() - rhs.getSortFieldOne();
            if (result != 0) {
                if (result > 0) {
                    i = 3;
                } else {
                    i = -1;
                }
            } else {
                result = lhs.getSortFieldTwo() - rhs.getSortFieldTwo();
                if (result != 0) {
                    if (result > 0) {
                        i = 2;
                    } else {
                        i = -2;
                    }
                } else {
                    result = lhs.getSortFieldThree().compareTo(rhs.getSortFieldThree());
                    if (result != 0) {
                        if (result > 0) {
                            i = 1;
                        } else {
                            i = -3;
                        }
                    } else {
                        i = 0;
                    }
                }
            }

            return i;
        }
    };

    public static final Comparator<Groups> groupsComparator = new Comparator<Groups>() {
        @Override
        public int compare(Groups lhs, Groups rhs) {
            // Higher CTypeSNO comes first, and ties sort by PYCode in ascending order.
            int i = rhs.getCTypeSNO() - lhs.getCTypeSNO();
            if (i == 0) {
                return lhs.getPYCode().compareTo(rhs.getPYCode());
            } else {
                return i;
            }

        }
    };

    public static final Comparator<IDateComparator> dateComparator = new Comparator<IDateComparator>() {
        @Override
        public int compare(IDateComparator lhs, IDateComparator rhs) {
            int result;
            try {
                result = -1;
                // The direction comes from the left item only. In ascending order null dates come
                // first, and in descending order they come last; for example, a null lhs with asc
                // true gives -1.
                boolean asc = lhs.isAsc();
                if (lhs.getDate() == null) {
                    if (rhs.getDate() == null) {
                        result = 0;
                    } else {
                        result = asc ? -1 : 1;
                    }

                } else if (rhs.getDate() == null) {
                    result = asc ? 1 : -1;
                } else {
                    if (lhs.isAsc()) {
                        result = lhs.getDate().compareTo(rhs.getDate());
                    } else {
                        result = rhs.getDate().compareTo(lhs.getDate());
                    }
                }
            } catch (Exception e) {
                result = 0;
            }
            return result;
        }
    };

    /**
     * Ascending by primary id, as a long comparison; any exception makes the pair compare equal.
     */
    public static final Comparator<IPrimaryIDComparator> ID_ASC_COMPARATOR = new Comparator<IPrimaryIDComparator>() {
        @Override
        public int compare(IPrimaryIDComparator lhs, IPrimaryIDComparator rhs) {
            int result = 0;
            try {
                if (lhs.getPrimaryId() > rhs.getPrimaryId()) {
                    result = 1;
                } else if (lhs.getPrimaryId() == rhs.getPrimaryId()) {
                    result = 0;
                } else {
                    result = -1;
                }
            } catch (Exception e) {

            }
            return result;
        }
    };

    /**
     * The reverse of ID_ASC_COMPARATOR: a larger id sorts first.
     */
    public static final Comparator<IPrimaryIDComparator> ID_DESC_COMPARATOR = new Comparator<IPrimaryIDComparator>() {
        @Override
        public int compare(IPrimaryIDComparator lhs, IPrimaryIDComparator rhs) {
            int result = 0;
            try {
                if (lhs.getPrimaryId() > rhs.getPrimaryId()) {
                    result = -1;
                } else if (lhs.getPrimaryId() == rhs.getPrimaryId()) {
                    result = 0;
                } else {
                    result = 1;
                }
            } catch (Exception e) {

            }
            return result;
        }
    };
}
