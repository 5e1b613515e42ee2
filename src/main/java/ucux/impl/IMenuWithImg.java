package ucux.impl;

/**
 * A menu row with a picture, two lines of text and an optional right arrow.
 */
public interface IMenuWithImg extends ITwoLine {
    int getDescMaxLines();

    String getPicUrl();

    int getDefResID();

    boolean showRightArrow();
}
