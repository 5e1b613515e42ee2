/*
 * Plain holder filled through its no-arg constructor and setters, pairing one banner picture with
 * a list of per-relation entries.
 */
package ucux.entity.relation.user;

import java.util.List;

/**
 * Extra info for the address-book matches (User/GetUserAddrBookExtInfo): the banner picture and,
 * per match Relation, its description and sort number.
 */
public class UserAddrBookMatchExtApiModel {
    private String Pic;
    /**
     * The field and the nested class share the name Relations. The field is null until set, so
     * callers iterating it need a null check.
     */
    private List<Relations> Relations;

    public UserAddrBookMatchExtApiModel() {
    }

    public String getPic() {
        return this.Pic;
    }

    public void setPic(String Pic) {
        this.Pic = Pic;
    }

    public List<Relations> getRelations() {
        return this.Relations;
    }

    public void setRelations(List<Relations> Relations) {
        this.Relations = Relations;
    }

    /**
     * One entry per relation category: Relation is the category number, SNO its sort number and
     * Desc its text, all set through setters.
     */
    public static class Relations {
        private int Relation;
        private int SNO;
        private String Desc;

        public Relations() {
        }

        public int getRelation() {
            return this.Relation;
        }

        public void setRelation(int Relation) {
            this.Relation = Relation;
        }

        public int getSNO() {
            return this.SNO;
        }

        public void setSNO(int SNO) {
            this.SNO = SNO;
        }

        public String getDesc() {
            return this.Desc;
        }

        public void setDesc(String Desc) {
            this.Desc = Desc;
        }
    }
}
