/*
 * Provides shared ascending comparators, one ordering items by sequence number and the other by
 * date.
 */
package ucux.mgr.cpt;

import java.util.Comparator;
import java.util.Date;

public class Comparators {
    /**
     * 排序：按次序号升序排列
     */
    public static final Comparator<ISnoCpt> SNO_CPT_ASC = new Comparator<ISnoCpt>() {
        @Override
        public int compare(ISnoCpt lhs, ISnoCpt rhs) {
            // The result is negative when lhs has the smaller number, so 3 against 5 gives -2.
            return lhs.getCptSNO() - rhs.getCptSNO();
        }
    };
    /**
     * 排序：按日期升序排列
     */
    public static final Comparator<IDateCpt> DATE_CPT_ASC = new Comparator<IDateCpt>() {
        @Override
        public int compare(IDateCpt lhs, IDateCpt rhs) {

            // Both dates must be non-null.
            Date ldt = lhs.getCptDate();
            Date rdt = rhs.getCptDate();
            return ldt.compareTo(rdt);
        }
    };
}
