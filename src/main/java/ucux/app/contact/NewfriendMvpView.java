/*
 * Callbacks NewFriendPresenter invokes with the match results and after a friend add, a batch
 * invite or a single invite succeeds; fuid and tel identify the affected entry.
 */
package ucux.app.contact;

import ucux.entity.relation.contact.UserFriend;
import ucux.entity.relation.user.UserMatchDisplay;
import ucux.frame.mvp.MvpView;

/**
 * The phone-book suggestions screen (NewFriendsFragment) as NewFriendPresenter drives it.
 */
public interface NewfriendMvpView extends MvpView {
    void renderMatchResult(UserMatchDisplay userMatchDisplay);

    void onAddUserFriendSuccess(long fuid, UserFriend userFriend);

    void onBatchInviteRegisterSuccess();

    void onInviteRegisterSuccess(String tel);
}
