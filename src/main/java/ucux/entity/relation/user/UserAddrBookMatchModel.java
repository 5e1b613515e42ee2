package ucux.entity.relation.user;

/**
 * A phone-book entry matched to a user (User/GetUserAddrBookMatches), stored in table
 * USER_ADDR_BOOK_MATCH_MODEL. Act is the suggested action (UserMatchAct), Relation the category
 * listed in UserAddrBookMatchExtApiModel, and Status the local state (ContactBookBiz
 * STATUS_REQUESTED, STATUS_FRIEND, STATUS_INVITED; 0 for none).
 */
public class UserAddrBookMatchModel {
    /**
     * Public fields with accessors as well; writes through either reach the same value.
     */
    public long MchID;
    public long FUID;
    public String Name;
    public String Tel;
    /**
     * The server's suggested action, a UserMatchAct value.
     */
    public int Act;
    /**
     * Selects the category this entry is listed under; it matches a Relations.Relation value.
     */
    public int Relation;
    /**
     * Local state only: 0 until the user requests, befriends or invites; the other values are
     * ContactBookBiz constants.
     */
    public int Status;

    public UserAddrBookMatchModel() {
    }

    public UserAddrBookMatchModel(long MchID, long FUID, String Name, String Tel, int Act, int Relation, int Status) {
        this.MchID = MchID;
        this.FUID = FUID;
        this.Name = Name;
        this.Tel = Tel;
        this.Act = Act;
        this.Relation = Relation;
        this.Status = Status;
    }

    public long getMchID() {
        return this.MchID;
    }

    public void setMchID(long MchID) {
        this.MchID = MchID;
    }

    public long getFUID() {
        return this.FUID;
    }

    public void setFUID(long FUID) {
        this.FUID = FUID;
    }

    public String getName() {
        return this.Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getTel() {
        return this.Tel;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public int getAct() {
        return this.Act;
    }

    public void setAct(int Act) {
        this.Act = Act;
    }

    public int getRelation() {
        return this.Relation;
    }

    public void setRelation(int Relation) {
        this.Relation = Relation;
    }

    public int getStatus() {
        return this.Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }
}
