package ucux.impl;

/**
 * A category shown as a menu button in the category screens (room tags, MP tags).
 */
public interface ICategoryMenuView {
    /**
     * The text shown on the menu button.
     */
    String getMenuName();
}
