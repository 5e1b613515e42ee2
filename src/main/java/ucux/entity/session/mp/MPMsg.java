package ucux.entity.session.mp;

import java.io.Serializable;

/**
 * A message the user sends to an official account: ContType is a ContentType value, Cont the content
 * as JSON, Status 1 = sent, 2 = sending failed.
 */
public class MPMsg implements Serializable {

    /**
     * A fixed serialVersionUID lets stored copies deserialize after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    public Long Id;
    public int ContType;
    public String Cont;
    /**
     * A new MPMsg() holds 0 here, which is neither 1 nor 2, until the status is set.
     */
    public int Status;

    public MPMsg() {
    }

    public MPMsg(Long id, int contType, String cont, int status) {
        Id = id;
        ContType = contType;
        Cont = cont;
        Status = status;
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        Id = id;
    }

    public int getContType() {
        return ContType;
    }

    public void setContType(int contType) {
        ContType = contType;
    }

    public String getCont() {
        return Cont;
    }

    public void setCont(String cont) {
        Cont = cont;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

}
