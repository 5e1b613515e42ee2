/*
 * Binds a list of UserFamilyMember items to rows inflated from adapter_contact_family_in.
 * onCreateViewHolder inflates one row per holder, and onBindViewHolder passes the item at that
 * position to ViewHolder.bindValue. bindValue writes the member's title and phone number into the
 * row's text views and has ImageLoader fill the round avatar.
 */
package ucux.app.activitys.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ms.view.RoundImageView;
import ms.widget.QuickAdapter;

import ucux.app.R;
import ucux.entity.relation.user.UserFamilyMember;
import ucux.frame.manager.imageloader.ImageLoader;

public class ContactParentAdapter extends QuickAdapter<UserFamilyMember, ContactParentAdapter.ViewHolder> {

    private final LayoutInflater mLayoutInflater;

    public ContactParentAdapter(Context context) {
        super(context);
        // The inflater is created once from the constructor's context and reused for every row.
        mLayoutInflater = LayoutInflater.from(context);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false inflates the row against the parent for layout parameters without
        // attaching it, as RecyclerView-style adapters expect.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.adapter_contact_family_in, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserFamilyMember item = getItem(position);
        holder.bindValue(item);
    }

    public class ViewHolder extends QuickAdapter.ViewHolder {

        public final RoundImageView imgHead;
        public final TextView tvParentName;
        public final TextView tvPhone;

        public ViewHolder(View itemView) {
            super(itemView);
            imgHead = (RoundImageView) itemView.findViewById(R.id.img_head);
            tvParentName = (TextView) itemView.findViewById(R.id.tv_parent_name);
            tvPhone = (TextView) itemView.findViewById(R.id.tv_phone);
        }

        public void bindValue(UserFamilyMember item) {
            tvParentName.setText(item.getTitle());
            tvPhone.setText(item.getTel());
            // skin_ph_avatar is the placeholder image given to ImageLoader for the avatar.
            ImageLoader.load(item.getPic(), imgHead, R.drawable.skin_ph_avatar);
        }
    }
}
