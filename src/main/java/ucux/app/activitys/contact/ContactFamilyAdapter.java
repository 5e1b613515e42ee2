/*
 * Shows one row per child in the user's family, each with the child's name, group name and round
 * avatar, plus a nested list of that child's parents. Each row holder owns its own
 * ContactParentAdapter inside an ExpandedListView, which is refilled on every bind. Parent taps,
 * parent long presses and the add button all report to a single ContactFamilyOpListener set by the
 * fragment; while none is set, they do nothing. The fragment calls deleteParent once the server
 * has removed a parent, so the rows change without a reload.
 */
package ucux.app.activitys.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import com.tencent.open.utils.Global;

import easy.utils.ListUtil;

import ms.view.ExpandedListView;
import ms.widget.QuickAdapter;

import ucux.app.R;
import ucux.app.entity.ContactRelationDisplay;
import ucux.entity.relation.user.UserFamilyMember;
import ucux.frame.manager.imageloader.GlideCircleTransform;
import ucux.frame.manager.imageloader.ImageLoader;

/**
 * Rows are ContactRelationDisplay items held in QuickAdapter's mDatas; each pairs one child with
 * that child's parents.
 */
class ContactFamilyAdapter extends QuickAdapter<ContactRelationDisplay, ContactFamilyAdapter.ViewHolder> {
    private final LayoutInflater mLayoutInflater;

    ContactFamilyAdapter(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.adapter_contact_family_out, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ContactFamilyAdapter.ViewHolder viewHolder, int i) {
        ContactRelationDisplay item = getItem(i);
        viewHolder.bindValue(item);
    }

    /**
     * Walks every row whose child MID equals the parent's getChildMID and removes the parent from
     * that row's list. remove uses UserFamilyMember.equals, so only an element equal to the passed
     * parent is dropped. Rows with a null child, or with a null or empty list, are skipped, and
     * notifyDataSetChanged runs even when nothing was removed.
     */
    void deleteParent(UserFamilyMember parent) {
        long childMID = parent.getChildMID();
        for (ContactRelationDisplay contactRelationDisplay : mDatas) {
            if (contactRelationDisplay.getChild() != null &&
                    childMID == contactRelationDisplay.getChild().getMID()) {
                if (!ListUtil.isNullOrEmpty(contactRelationDisplay.getParents())) {
                    contactRelationDisplay.getParents().remove(parent);
                }
            }

        }
        notifyDataSetChanged();
    }

    /**
     * Single receiver for row actions; while null, taps, long presses and the add button do
     * nothing.
     */
    private ContactFamilyOpListener mOpListener;

    void setContactFamilyOpListener(ContactFamilyOpListener opListener) {
        mOpListener = opListener;
    }

    //外部监听者
    interface ContactFamilyOpListener {
        void onParentClick(UserFamilyMember parent);

        void onAddParent(UserFamilyMember child);

        void onPreDeleteParent(UserFamilyMember child, UserFamilyMember parent);
    }

    /**
     * Made once per row view and reused as rows recycle, so listeners set in the constructor look
     * up the current row when the event fires.
     */
    class ViewHolder extends QuickAdapter.ViewHolder {
        private final ImageView imgHead;
        private final TextView tvChildName;
        private final TextView tvChildClass;
        private final ExpandedListView listRelation;
        private final Button btnAddRelation;
        private final ContactParentAdapter mAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
            imgHead = (ImageView) itemView.findViewById(R.id.img_head);
            tvChildName = (TextView) itemView.findViewById(R.id.tv_child_name);
            tvChildClass = (TextView) itemView.findViewById(R.id.tv_child_class);
            listRelation = (ExpandedListView) itemView.findViewById(R.id.list_relation);
            btnAddRelation = (Button) itemView.findViewById(R.id.btn_add_relation);
            // Each row gets its own nested adapter, so rows never share a parent list.
            mAdapter = new ContactParentAdapter(mContext);
            listRelation.setAdapter(mAdapter);

            listRelation.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // getPosition is the outer row this holder is bound to at the time of the
                    // press, so the child and the pressed parent come from the same row.
                    if (mOpListener != null) {
                        mOpListener.onPreDeleteParent(getItem(getPosition()).getChild(),
                                mAdapter.getItem(position));
                    }

                    // Returning true consumes the long press, so the item click listener below
                    // does not also fire for it.
                    return true;
                }
            });
            listRelation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mOpListener != null) {
                        mOpListener.onParentClick(mAdapter.getItem(position));
                    }
                }
            });

        }

        public void bindValue(final ContactRelationDisplay item) {
            tvChildName.setText(item.getChild().getName());
            tvChildClass.setText(item.getChild().getGName());
            // The avatar is cropped to a circle by GlideCircleTransform, with ph_avatar_circle as
            // the placeholder.
            ImageLoader.load(item.getChild().getPic(), imgHead, R.drawable.ph_avatar_circle, new GlideCircleTransform(Global.getContext(), 1, -1));
            // An empty or null parent list clears the nested adapter, so a recycled row shows no
            // parents of an earlier child.
            if (!ListUtil.isNullOrEmpty(item.getParents()))
                mAdapter.replaceAll(item.getParents());
            else
                mAdapter.replaceAll(new ArrayList<UserFamilyMember>());
            // Set again on every bind so the listener captures the current item; a recycled row's
            // button therefore adds to the child it now shows.
            btnAddRelation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOpListener != null) {
                        mOpListener.onAddParent(item.getChild());
                    }
                }
            });
        }

    }


}
