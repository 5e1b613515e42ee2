package ucux.impl;

import ucux.entity.relation.contact.GroupPermission;

/**
 * A selected receiver that can be turned into a group permission row.
 */
public interface IContactToGroupPermission {
    GroupPermission toGroupPermissionModel();
}
