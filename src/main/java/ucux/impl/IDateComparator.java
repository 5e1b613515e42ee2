package ucux.impl;

import java.util.Date;

/**
 * Date and direction used by ComparatorManager.dateComparator.
 */
public interface IDateComparator {
    /**
     * True orders by ascending date, oldest first.
     */
    boolean isAsc();

    Date getDate();
}
