package ucux.mgr.cpt;

import java.util.Date;

/**
 * Date used by Comparators.DATE_CPT_ASC.
 */
public interface IDateCpt {
    /**
     * The date DATE_CPT_ASC orders by, earliest first.
     */
    Date getCptDate();
}
