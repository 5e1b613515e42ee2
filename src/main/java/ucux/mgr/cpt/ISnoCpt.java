package ucux.mgr.cpt;

/**
 * Sequence number used by Comparators.SNO_CPT_ASC.
 */
public interface ISnoCpt {
    /**
     * Smaller numbers sort first under SNO_CPT_ASC.
     */
    int getCptSNO();
}
