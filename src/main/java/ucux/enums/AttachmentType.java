package ucux.enums;

/**
 * Kind of uploaded attachment (AttachmentProcessInfo.AttachType). Values equal the ordinals, so
 * fastjson reads the server number and writes the same number back.
 */
public enum AttachmentType {
    Picture(0),
    File(1),
    Avatar(2);

    private final int value;

    AttachmentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
