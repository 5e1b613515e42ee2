package ucux.impl;

/**
 * Id used by ComparatorManager.ID_ASC_COMPARATOR and ID_DESC_COMPARATOR.
 */
public interface IPrimaryIDComparator {
    long getPrimaryId();
}
