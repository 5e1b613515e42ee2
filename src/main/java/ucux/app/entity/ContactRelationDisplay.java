/*
 * Pairs one child with the child's guardians for the family view.
 */
package ucux.app.entity;

import java.util.List;

import ucux.entity.relation.user.UserFamilyMember;

/**
 * One child of the user's family with the child's guardians (ContactFamilyFragment).
 */
public class ContactRelationDisplay {
    /**
     * The child that the entry is shown for.
     */
    private UserFamilyMember child;
    /**
     * Guardians of that child; null until the setter is called.
     */
    private List<UserFamilyMember> parents;

    public UserFamilyMember getChild() {
        return child;
    }

    public void setChild(UserFamilyMember child) {
        this.child = child;
    }

    public List<UserFamilyMember> getParents() {
        return parents;
    }

    public void setParents(List<UserFamilyMember> parents) {
        this.parents = parents;
    }
}
