package ucux.entity.common;

/**
 * Push-message body that carries another object as JSON text (Obj2, e.g. an invited group).
 */
public class ComplexEntity {

    /**
     * Holds the carried object as JSON text, not as a parsed object.
     */
    public String Obj2;

    public ComplexEntity() {
    }

}
