package ucux.enums;

/**
 * Message content type (BaseContent.Type, ContType of MP messages, favorites, sub-apps and
 * system messages). The codes 1 text, 2 image, 5 video, 7/8/12 web pages and 9 file follow the
 * chat message codes in MessageTranslateUtil. Values equal the ordinals, so fastjson reads the
 * server number into BaseContent.type and writes it back as the same number.
 */
public enum ContentType {
    Unknow(0),
    Text(1),
    Image(2),
    Voice(3),
    Info(4),
    Video(5),
    InfoCmt(6),
    Webpage(7),
    MultiWebpage(8),
    File(9),
    VCard(10),
    WebHtml(11),
    SingleWebPage(12),
    PMNOTIFY(13),
    CardContent(14),
    Chart(15),
    SysMsg(16);

    private final int value;

    ContentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant with this value, or Unknow for an unknown value.
     */
    public static ContentType valueOf(int value) {
        for (ContentType item : values()) {
            if (item.value == value)
                return item;
        }
        return Unknow;
    }
}
