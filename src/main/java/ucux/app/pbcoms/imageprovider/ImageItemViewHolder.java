/*
 * Holds the views of one image cell and draws its choice state: an overlay plus either a tag or
 * the 1-based order number of the choice. bindValue loads the thumbnail and asks the listener
 * which display type applies to the row, and for choosable types also its current choice position.
 * A tap on the choice area asks the listener to toggle the item and takes back the new position,
 * after which the cell redraws itself. setChoicePosition lets the owner push a new position in
 * from outside.
 */
package ucux.app.pbcoms.imageprovider;

import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ms.widget.QuickAdapter;

import ucux.app.R;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.util.AppUtil;

public class ImageItemViewHolder extends QuickAdapter.ViewHolder implements View.OnClickListener {
    public static final int HOLDER_TYPE_IMAGE = 0; // 列表
    public static final int HOLDER_TYPE_CHOICE_IMAGE = 1; // 可选择
    public static final int HOLDER_TYPE_CHOICE_TEXT = 2; // 可选择

    public ImageView ivContent;
    public TextView tvChoiceText;
    public ImageView ivChoiceTag;
    public FrameLayout grpChoice;
    public View vOverlay; // 选中时显示

    /**
     * Row index set by bindValue. It is what the listener receives on a tap, so the holder must be
     * bound before its choice area is clicked.
     */
    int position;
    int choicePosition; //－１未选择，否则显示实际 position
    int viewType = HOLDER_TYPE_IMAGE;

    OnImageItemViewHolderListener mListener;

    public ImageItemViewHolder(View itemView, AbsListView.LayoutParams lParams, FrameLayout.LayoutParams fParams, OnImageItemViewHolderListener listener) {
        super(itemView);

        // Starting at -1 means unselected until bindValue or setChoicePosition supplies a
        // position.
        choicePosition = -1;
        mListener = listener;
        mView.setLayoutParams(lParams);

        ivContent = (ImageView) itemView.findViewById(R.id.img_content);
        ivContent.setLayoutParams(fParams);

        tvChoiceText = (TextView) itemView.findViewById(R.id.iv_choice_text);
        ivChoiceTag = (ImageView) itemView.findViewById(R.id.iv_choice_tag);
        grpChoice = (FrameLayout) itemView.findViewById(R.id.grp_choice);
        grpChoice.setOnClickListener(this);

        vOverlay = itemView.findViewById(R.id.v_overlay);
        // Sharing fParams with ivContent gives the overlay the same size as the image it covers.
        vOverlay.setLayoutParams(fParams);

        ivChoiceTag.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        try {
            // The current state is passed as chosen when choicePosition is 0 or more. The listener
            // returns the new position, and any negative result is drawn as unselected.
            choicePosition = mListener.onImageItemChoiceChanged(position, choicePosition >= 0);
            setChoiceState();
            // Only a deselection in numbered-text mode triggers refreshOtherChoiceTags, because
            // only then do the other cells show order numbers that depend on this one. Tag mode
            // shows no number.
            if (choicePosition < 0 && viewType == HOLDER_TYPE_CHOICE_TEXT)
                mListener.refreshOtherChoiceTags();

        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(view.getContext(), e);
        }
    }

    public void bindValue(ImageItem item, int position) {
        this.position = position;
        ImageLoader.loadLocalNoAnim(item.Path, ivContent, R.drawable.ph_square_img);

        // Type and choice are read again on every bind, so the cell reflects the row it is now
        // bound to rather than values left from an earlier bind.
        viewType = mListener.getViewHolderType(position);

        if (viewType != HOLDER_TYPE_IMAGE) {
            grpChoice.setVisibility(View.VISIBLE);
            choicePosition = mListener.getImageItemChoicePosition(this.position);
            setChoiceState();

        } else {
            vOverlay.setVisibility(View.GONE);
            grpChoice.setVisibility(View.GONE);
        }
    }

    public void setChoicePosition(int choicePosition) {
        this.choicePosition = choicePosition;
        setChoiceState();
    }

    private void setChoiceState() {
        // Only HOLDER_TYPE_CHOICE_IMAGE shows the tag; every other type reaching here shows the
        // text.
        if (viewType == HOLDER_TYPE_CHOICE_IMAGE) {
            tvChoiceText.setVisibility(View.GONE);
            ivChoiceTag.setVisibility(View.VISIBLE);
        }
        else {
            tvChoiceText.setVisibility(View.VISIBLE);
            ivChoiceTag.setVisibility(View.GONE);
        }

        if (choicePosition >= 0) {
            vOverlay.setVisibility(View.VISIBLE);
            ivChoiceTag.setEnabled(true);
            tvChoiceText.setEnabled(true);
            // Positions are 0-based but shown 1-based: choicePosition 0 displays "1".
            tvChoiceText.setText(String.valueOf(choicePosition + 1));
        }
        else {
            vOverlay.setVisibility(View.GONE);
            tvChoiceText.setText("");
            tvChoiceText.setEnabled(false);
            ivChoiceTag.setEnabled(false);
        }
    }

    // 需要实现的接口
    public interface OnImageItemViewHolderListener {

        int getViewHolderType(int position);

        int getImageItemChoicePosition(int position);

        int onImageItemChoiceChanged(int position, boolean isChoiced) throws Exception;

        void refreshOtherChoiceTags();//刷新该项以外的对话
    }
}
