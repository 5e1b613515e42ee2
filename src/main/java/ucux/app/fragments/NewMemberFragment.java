/*
 * Lists the member records returned by the Sns GetMyMembers request with status=0 and lets the
 * user link each one. The fragment inflates its view once, reuses it afterwards, and runs the load
 * only when the view is first built. The nested adapter sorts rows by ST. It shows a join button
 * for rows whose ST is not 1 and a linked label for rows with ST 1. Pressing the button asks for
 * confirmation and posts RelateMember for that member. It then reloads that member's group through
 * GroupReloadHelper. Only when the reload succeeds is the row marked linked and a contact update
 * event raised through EventCenter.
 */
package ucux.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ms.view.RoundImageView;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.PBBiz;
import ucux.app.contact.addmanager.GroupReloadHelper;
import ucux.app.network.APIListTRequest;
import ucux.app.network.APIRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.entity.relation.contact.MemberRelateApiModel;
import ucux.frame.manager.EventCenter;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.pb.APIResult;

public class NewMemberFragment extends Fragment {

    View mView;
    TextView mEmptyView;
    ListView listView;
    NewMemberAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view that is still attached to an old container is detached before it is
        // returned, since a view can have only one parent.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_listview, null);
            initViews();
        } else {
            if (mView.getParent() != null) {
                ((ViewGroup)mView.getParent()).removeView(mView);
            }
        }
        return mView;
    }

    private void initViews(){
        listView = (ListView) mView.findViewById(R.id.listView);
        mEmptyView = (TextView) mView.findViewById(R.id.empty_view);
        listView.setEmptyView(mEmptyView);
        mEmptyView.setText("没有相关群组信息");
        mAdapter = new NewMemberAdapter(getActivity());
        listView.setAdapter(mAdapter);
        // Runs once, when the view is first built; a reused view keeps its rows and does not
        // reload.
        initDataAsync();
    }

    private void initDataAsync(){
        // The empty view doubles as a status line. It shows loading text now and a no-data or
        // failure message when the request ends, and it is visible only while the list has no
        // rows.
        mEmptyView.setText("正在获取身份信息");
        String url = PBBiz.getSnsCompleteUrl("/Sns/GetMyMembers?status=0", true);
        APIListTRequest<MemberRelateApiModel> request = new APIListTRequest<>(
                url,
                null,
                MemberRelateApiModel.class,
                new Response.Listener<List<MemberRelateApiModel>>() {
                    @Override
                    public void onResponse(List<MemberRelateApiModel> response) {
                        mEmptyView.setText("无关联身份信息。");
                        mAdapter.changeDatas(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mEmptyView.setText("获取关联身份信息失败：" + ExceptionUtil.getMessage(error));
            }
        });
        VolleyUtil.addToQueue(getActivity(), request);
    }


    /**
     * Static, so it holds no reference to the fragment; dialogs and requests use the Context
     * passed to the constructor. It is the single click listener for every join button, and each
     * button's tag tells it which row was pressed.
     */
    private static class NewMemberAdapter extends BaseAdapter implements View.OnClickListener{

        LayoutInflater mInflater;

        Context context;

        /**
         * Replaced as a whole by changeDatas and never null there: a null response becomes an
         * empty list.
         */
        List<MemberRelateApiModel> members;

        public NewMemberAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
            members = new ArrayList<>();
        }

        public void changeDatas(List<MemberRelateApiModel> list) {
            // The given list is kept as is and sorted in place below.
            members = list == null ? new ArrayList<MemberRelateApiModel>() : list;
            // Sorting is skipped for zero or one row. Ascending ST puts rows with ST 0 ahead of
            // rows with ST 1, the ones shown as linked.
            if(members.size()>1){
                Collections.sort(members,comparator);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NewMemberViewHolder holder;
            if (convertView == null) {
                holder = new NewMemberViewHolder();
                convertView = mInflater.inflate(R.layout.adapter_group_notify_item, null);
                holder.bindView(convertView);
                holder.btAgree.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (NewMemberViewHolder) convertView.getTag();
            }
            // Rebinding on every call matters because a recycled row keeps the previous row's
            // visibility settings and button tag; bindValue resets each of them.
            bindValue(holder,members.get(position),position);
            holder.btAgree.setOnClickListener(this);
            return convertView;
        }

        private Comparator<MemberRelateApiModel> comparator = new Comparator<MemberRelateApiModel>() {
            @Override
            public int compare(MemberRelateApiModel lhs, MemberRelateApiModel rhs) {
                // Negative when lhs has the lower ST, which gives ascending order by ST.
                return lhs.ST-rhs.ST;
            }
        };

        private void bindValue(NewMemberViewHolder holder,MemberRelateApiModel member,int positon) {
            ImageLoader.loadProfile(member.GPic, holder.head_img);
            holder.tvTitle.setText(member.GName);
            if(TextUtils.isEmpty(member.MName)){
                holder.tvThird.setVisibility(View.GONE);
                holder.tvThird.setText("");
            }else{
                holder.tvThird.setVisibility(View.VISIBLE);
                holder.tvThird.setText(member.MName);
            }
            holder.tvSecond.setVisibility(View.GONE);
            // The row position travels on the button so onClick can find the member. It has to be
            // reset here because a recycled button still carries its old position.
            holder.btAgree.setTag(positon);
            // ST 1 marks a linked record: the join button is hidden and the linked label is shown
            // instead.
            if (member.ST == 1) {
                holder.btAgree.setVisibility(View.GONE);
                holder.tvAgreed.setVisibility(View.VISIBLE);
                holder.tvAgreed.setText("已关联");
            } else {
                holder.tvAgreed.setVisibility(View.GONE);
                holder.btAgree.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_agree:
                    // Uses the position stored by bindValue to pick the member from the current
                    // list.
                    int position = (Integer) v.getTag();
                    relateMember(members.get(position));
                    break;
            }
        }

        private void relateMember(final MemberRelateApiModel member){
            // This one dialog is passed through the request and the group reload, so each later
            // step updates it in place instead of opening a new one.
            SweetAlertDialog dialog = new SweetAlertDialog(context, 3);
            dialog.setContentText("确认关联身份？")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            relateMemberAsync(sDialog,member);
                        }
                    }).setConfirmText("确认")
                    .setCancelText("取消");
            dialog.show();
        }

        private void relateMemberAsync(final SweetAlertDialog dialog,final MemberRelateApiModel member){
            // The confirmed dialog is reused to show that linking is in progress while the request
            // runs.
            dialog.changeAlertType(5);
            dialog.setContentText("正在关联身份...");
            // The member's MID goes in the query string and the request body is empty.
            String url = PBBiz.getSnsCompleteUrl("/Sns/RelateMember?mid="+member.MID,true);
            APIRequest request = new APIRequest(url,
                    "",
                    new Response.Listener<APIResult>() {
                        @Override
                        public void onResponse(APIResult response) {
                            // The row is not marked linked yet. That happens only after the group
                            // reload below succeeds.
                            reloadGroupAndMemberDatas(dialog,member);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AppUtil.toError(dialog,error);
                        }
                    }
            );
            VolleyUtil.addToQueue(context, request);

        }

        private void reloadGroupAndMemberDatas(final SweetAlertDialog dialog,final MemberRelateApiModel member){
            // Reloads the member's group by GID. Each stage callback rewrites the dialog's confirm
            // text, and success or failure ends the dialog through AppUtil.
            GroupReloadHelper reloadHelper = new GroupReloadHelper(member.GID);
            reloadHelper.setListener(new GroupReloadHelper.OnGroupReloadCallBack() {
                @Override
                public void onSuccess() {
                    AppUtil.toSuccess(dialog,"成功关联身份。");
                    onRelateSuccess(member);
                }

                @Override
                public void onMembersLoading() {
                    dialog.setConfirmText("正在获取群组成员信息...");
                }

                @Override
                public void onGroupsLoading() {
                    dialog.setConfirmText("正在获取群组信息...");
                }

                @Override
                public void onError(Exception e) {
                    AppUtil.toError(dialog,e);
                }
            });
            reloadHelper.reload();
        }

        protected void onRelateSuccess(MemberRelateApiModel member){
            // Changes the model object itself, so the row switches to the linked label when the
            // list redraws. The list is not sorted again, so the row keeps its place.
            member.ST = 1;
            notifyDataSetChanged();
            EventCenter.ContactEvent.updateContactEvent();
        }

        private class NewMemberViewHolder {
            private RoundImageView head_img;
            private TextView tvTitle;
            private TextView tvAgreed;
            private TextView tvSecond;
            private TextView tvThird;
            private Button btAgree;
            public void bindView(View convertView) {
                head_img = (RoundImageView) convertView.findViewById(R.id.head_img);
                tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                tvAgreed = (TextView) convertView.findViewById(R.id.tv_agree);
                tvSecond = (TextView) convertView.findViewById(R.id.tv_second);
                tvThird = (TextView) convertView.findViewById(R.id.tv_third);
                btAgree = (Button) convertView.findViewById(R.id.bt_agree);
                // The label is set once per inflated row. Recycled rows keep it because bindValue
                // never changes the button text.
                btAgree.setText("加入");
            }
        }
    }


}
