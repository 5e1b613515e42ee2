package ucux.impl;

/**
 * An ad on the course home banner: link, cover picture and title.
 */
public interface ICourseHomeAd {
    String getUrl();

    String getConverUrl();

    String getTitle();
}
