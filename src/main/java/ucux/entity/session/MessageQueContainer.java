package ucux.entity.session;

/**
 * A message waiting in a local queue (Message holds it as text).
 */
public class MessageQueContainer {

    /**
     * Public fields with accessors too; a boxed Long, so the id may be null.
     */
    public Long Id;
    /**
     * The queued message as text; it must be parsed back before use.
     */
    public String Message;

    public MessageQueContainer() {
    }

    public MessageQueContainer(Long id, String message) {
        Id = id;
        Message = message;
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        Id = id;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

}
