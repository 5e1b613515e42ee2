package ucux.frame.emojiutil;

/**
 * One entry of assets/emojis.txt: code is the drawable's name, value the text that stands for the
 * emoji in a message. The delete key of a page has the delete icon's resource id as its value and
 * no code; page fillers have neither.
 */
public class Emoji {
    /**
     * An empty code marks the delete key or a filler. EmojiView tells them apart by whether value
     * is set.
     */
    private String code;
    private String value;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
