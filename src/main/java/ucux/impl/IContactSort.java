package ucux.impl;

/**
 * Sort keys of a contact row, compared in order (see ComparatorManager.contactComparator).
 */
public interface IContactSort {
    /**
     * Compared first; the second and third fields only break ties.
     */
    int getSortFieldOne();

    int getSortFieldTwo();

    String getSortFieldThree();
}
