package ucux.impl;

/**
 * A receiver that can be picked in the selection screens: a unique key and a display name.
 */
public interface IContactSelect {
    /**
     * Keys the selection, so two receivers with the same key count as one.
     */
    String getMapKey();

    String getSelectName();
}
