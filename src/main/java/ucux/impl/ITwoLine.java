package ucux.impl;

/**
 * A list item with a title line and a second line.
 */
public interface ITwoLine extends ISingleLine {
    String getSubTitle();
}
