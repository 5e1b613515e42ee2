// Stand-in for the unserved ms.frame library's ImageScanSingleInstance: hands the current image viewer model from the caller to the viewer screen.
package ms.frame.imagescan;

public class ImageScanSingleInstance {

    private static IImageScanModel model;

    /** Set before starting the viewer screen. */
    public static void newSession(IImageScanModel scanModel) {
        model = scanModel;
    }

    /** Read by the viewer screen (the app's ImageScanDetailActivity). */
    public static IImageScanModel getSession() {
        return model;
    }
}
