package ucux.app.entity;

import java.io.Serializable;

/**
 * A decoded QR code that is not a ucux link: its kind and text, shown by QRResultHandlerActivity.
 */
public class QRResult implements Serializable {
    /**
     * Enums serialize by name, so renaming a constant breaks already-serialized results.
     */
    public enum QRType {
        URL, SMS, MAIL, TEL, GEO, WIFI, Other
    }

    public QRType qrType;
    public String content;
    /** the SMS body after "number:" */
    public String subContent;
}
