package ucux.live.bean.impl;

/**
 * What a course grid/list cell shows: cover (with its default image), title, price and the live
 * state label with its background color.
 */
public interface ICourseDisplay {
    String getCoverUrl();

    /** Drawable shown while the cover loads or when it has none. */
    int getConverDefault();

    String getTitleText();

    String getPriceText();

    /**
     * An empty string means no label, and CourseGridAdapter then hides the label.
     */
    String getStateText();

    /** Color resource for the state label's background. */
    int getStateBgColor();
}
