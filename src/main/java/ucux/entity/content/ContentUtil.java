package ucux.entity.content;

/**
 * Helpers for content image urls.
 */
public class ContentUtil {

    /**
     * Url of the large image for a thumbnail url. No thumbnail-to-large naming rule of the image
     * server is known, so the thumbnail url itself is returned (null stays null).
     */
    public static String getLargeImageUrl(String thumbUrl) {
        return thumbUrl;
    }
}
