package ucux.impl;

/**
 * A one-line list item with a key.
 */
public interface ISingleLine {
    long getPrimaryKey();

    String getTitle();
}
