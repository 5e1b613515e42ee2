/*
 * Binds ImageItem cells of one square size in pixels and forwards every selection question to an
 * OnImageChoiceListener, which owns the selected list. A choice change on a cell reaches the
 * listener through onImageItemChoiceChanged. refreshOtherChoiceTags then asks again for the index
 * of every visible cell, since picking or unpicking one item can shift the indexes of the others.
 */
package ucux.app.pbcoms.imageprovider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import java.util.List;

import ms.widget.QuickAdapter;

import ucux.app.R;

/**
 * Square cells of local images; the selection state of each cell is asked of the listener.
 */
public class ImageItemGridAdapter extends QuickAdapter<ImageItem, ImageItemViewHolder>
        implements ImageItemViewHolder.OnImageItemViewHolderListener {

    /**
     * Both params use itemWidth for width and height, so every cell and its content are square;
     * the same two objects are handed to every holder.
     */
    private final AbsListView.LayoutParams itemParams;
    private final FrameLayout.LayoutParams contentParams;
    private final OnImageChoiceListener mListener;
    private ViewGroup mParent;

    public ImageItemGridAdapter(Context context, List<ImageItem> datas, int itemWidth, OnImageChoiceListener listener) {
        super(context, datas);
        mListener = listener;
        itemParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
        contentParams = new FrameLayout.LayoutParams(itemWidth, itemWidth);
    }

    public List<ImageItem> getImageDatas() {
        return mDatas;
    }

    @Override
    public ImageItemViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // The grid is remembered so refreshOtherChoiceTags can reach its visible children; it
        // stays null until the first cell is created, and the refresh does nothing before then.
        mParent = parent;
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_image_item_grid, null);
        return new ImageItemViewHolder(view, itemParams, contentParams, this);
    }

    @Override
    public void onBindViewHolder(ImageItemViewHolder holder, int position) {
        holder.bindValue(getItem(position), position);
    }

    @Override
    public int getViewHolderType(int position) {
        // Every cell gets the same holder type, chosen by the listener rather than by position.
        return mListener.getViewHolderType();
    }

    @Override
    public int getImageItemChoicePosition(int position) {
        return mListener.containsChoiceItem(getItem(position));
    }

    @Override
    public int onImageItemChoiceChanged(int position, boolean isChoiced) throws Exception {
        // isChoiced is not used; the listener toggles the item from its own selection and returns
        // the new index, or -1 when it is now unpicked.
        return mListener.changeAlbumItemChoice(getItem(position));
    }

    @Override
    public void refreshOtherChoiceTags() {
        if (mParent == null) return;
        for (int i = 0; i < mParent.getChildCount(); i++) {
            // Only children tagged with an ImageItemViewHolder are updated, each by the position
            // it was last bound to.
            Object tag = mParent.getChildAt(i).getTag();
            if (tag instanceof ImageItemViewHolder) {
                ImageItemViewHolder holder = (ImageItemViewHolder) tag;
                holder.setChoicePosition(mListener.containsChoiceItem(getItem(holder.getPosition())));
            }
        }
    }

    public interface OnImageChoiceListener {

        /**
         * @return the index of the item in the selection, or -1
         */
        int containsChoiceItem(ImageItem data);

        /**
         * One of the ImageItemViewHolder.HOLDER_TYPE_* values.
         */
        int getViewHolderType();

        /**
         * @return the new index of the item in the selection, or -1 when unselected
         */
        int changeAlbumItemChoice(ImageItem data) throws Exception;
    }
}
