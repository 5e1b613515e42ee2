package ucux.entity.relation.user;

import java.util.List;

/**
 * One category of address-book matches on the new-friends screen: its description and sort order
 * come from UserAddrBookMatchExtApiModel.Relations.
 */
public class UserMatchCategory {
    public List<UserAddrBookMatchModel> userMatchList;
    /**
     * Sort number, from the matching Relations.SNO.
     */
    public int sort;
    public String desc;

    public UserMatchCategory() {
    }
}
