/*
 * Shows the new-friend matches as a list of categories. Each row holds the category description
 * and a grid, driven by its own NewFriendAdapter, over that category's matches. Add and invite
 * actions from every grid are relayed to the one NewFriendActionListener set from outside. The
 * change methods update the status of matching items held in mDatas and refresh the list; the
 * single-item ones also write the change to the database.
 */
package ucux.app.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import easy.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

import ms.view.ExpandedGridView;
import ms.widget.QuickAdapter;

import ucux.app.R;
import ucux.entity.dao.UserAddrBookMatchModelDao;
import ucux.entity.relation.user.UserAddrBookMatchModel;
import ucux.entity.relation.user.UserMatchCategory;
import ucux.enums.UserMatchAct;
import ucux.mgr.db.DBManager;

public class NewFriendsAdapter extends QuickAdapter<UserMatchCategory,NewFriendsAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;

    public NewFriendsAdapter(Context context){
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
    }

    public NewFriendsAdapter(Context context,List<UserMatchCategory> data){
        super(context,data);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.adapter_new_friends,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A holder's grid adapter is reused when the row is rebound, so replaceAll swaps in this
        // category's matches on each bind.
        UserMatchCategory category = mDatas.get(position);
        holder.mTvPrompt.setText(category.desc);

        holder.mAdapter.replaceAll(category.userMatchList);

    }

    /**
     * Returns the match models themselves, not numbers: every item whose Act is InviteFriend or
     * Invite, across all categories in display order. This is the list the batch invite sends.
     */
    public List<UserAddrBookMatchModel> getInviteTelList(){
        List<UserAddrBookMatchModel> telList = new ArrayList<>();
        for(UserMatchCategory category:mDatas){
            for(UserAddrBookMatchModel userBook:category.userMatchList){
                if(userBook!=null&&
                        (userBook.getAct()==UserMatchAct.InviteFriend.getValue()||
                                userBook.getAct()==UserMatchAct.Invite.getValue())){
                    telList.add(userBook);
                }
            }
        }
        return telList;
    }

    class ViewHolder extends QuickAdapter.ViewHolder{

        public TextView mTvPrompt;
        public ExpandedGridView mGridFriends;

        public NewFriendAdapter mAdapter;
        public ViewHolder(View view){
            super(view);
            mTvPrompt = (TextView) view.findViewById(R.id.tv_prompt);
            mGridFriends = (ExpandedGridView) view.findViewById(R.id.grid_friends);

            // Each holder builds one grid adapter with the outer adapter's context and keeps it
            // for its lifetime.
            mAdapter = new NewFriendAdapter(mContext);
            mGridFriends.setAdapter(mAdapter);
            mAdapter.setActionListener(new NewFriendAdapter.ActionListener() {
                @Override
                public void onAddFriend(UserAddrBookMatchModel userMatchModel) {
                    // mListener is read at click time, so a listener set after the holders exist
                    // still gets the events.
                    if(mListener!=null){
                        mListener.onAddFriend(userMatchModel);
                    }
                }

                @Override
                public void onInviteFriend(UserAddrBookMatchModel userMatchModel, boolean inviteOnly) {
                    if(mListener!=null){
                        mListener.onInviteFriend(userMatchModel,inviteOnly);
                    }
                }
            });
        }
    }


    private NewFriendActionListener mListener;

    public void setNewFriendActionListener(NewFriendActionListener listener){
        mListener = listener;
    }

    /**
     * Gives status 1 to each held item whose FUID equals uid and saves it. The break leaves only
     * the current category, so a user listed in several categories is updated in each one.
     */
    public void changeUserMatchBookToRequested(long uid){

        for(UserMatchCategory category:mDatas){
            if(!ListUtil.isNullOrEmpty(category.userMatchList)){
                for(UserAddrBookMatchModel item:category.userMatchList){
                    if(item.getFUID()==uid){
                        item.setStatus(1);
                        //update the db (set the status of the userbookmatch)
                        UserAddrBookMatchModelDao dao = DBManager.instance().getDaoSession().getUserAddrBookMatchModelDao();
                        dao.update(item);
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Sets status 3 on every Invite and InviteFriend item, in memory only. The presenter's batch
     * path stores its own change through ContactBookBiz.saveAllUserBookedToInvited.
     */
    public void changeUserMatchBookToBatchInvited(){
        for(UserMatchCategory category:mDatas){
            for(UserAddrBookMatchModel item:category.userMatchList){
                if(!ListUtil.isNullOrEmpty(category.userMatchList)&&
                        (item.getAct()==UserMatchAct.Invite.getValue()||
                                item.getAct()==UserMatchAct.InviteFriend.getValue())){
                    item.setStatus(3);
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Null or empty numbers are ignored. Otherwise the first item in each category whose Tel
     * equals mobileNo gets status 3 and is saved to the database.
     */
    public void changeUserMatchBookToInvited(String mobileNo){
        if(TextUtils.isEmpty(mobileNo)){
            return;
        }
        for(UserMatchCategory category:mDatas){
            for(UserAddrBookMatchModel item:category.userMatchList){
                if(!ListUtil.isNullOrEmpty(category.userMatchList)&&
                        mobileNo.equals(item.getTel())){
                    item.setStatus(3);
                    UserAddrBookMatchModelDao dao = DBManager.instance().getDaoSession().getUserAddrBookMatchModelDao();
                    dao.update(item);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    public interface NewFriendActionListener{

        /**
         * @param inviteOnly 为true时只发邀请
         */
        public void onInviteFriend(UserAddrBookMatchModel matchModel, boolean inviteOnly);
        public void onAddFriend(UserAddrBookMatchModel matchModel);
    }
}
