/*
 * Shows each picture's thumbnail in a square, center-cropped cell and, on a tap, hands every
 * picture of the list to the image viewer. The adapter is its own click listener: onBindViewHolder
 * stores each cell's position in the R.id.tag_data tag, and onClick reads it back to choose the
 * viewer's starting picture. refreshList swaps the list that the other methods read.
 */
package ucux.app.info;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.entity.content.ImageContent;
import ucux.frame.bean.ScanEntity;
import ucux.frame.bean.ScanItem;
import ucux.frame.manager.imageloader.ImageLoader;

/**
 * Square thumbnails of a notice's or topic's pictures in the three-column grid of InfoImageHoder;
 * a tap opens the image viewer on all pictures, starting at the tapped one.
 */
public class MultiImageAdapter extends RecyclerView.Adapter<MultiImageAdapter.ImageHolder> implements View.OnClickListener {
    private Context mContext;
    private List<ImageContent> mDatas = new ArrayList<>();
    private int mItemSize;
    private int mSpacing;

    public MultiImageAdapter(Context context) {
        mContext = context;
        // the same cell size as InfoImageHoder: two ninths of the screen width
        mItemSize = context.getResources().getDisplayMetrics().widthPixels * 2 / 9;
        mSpacing = context.getResources().getDimensionPixelSize(R.dimen.spacing_small);
    }

    /**
     * Replaces the pictures; with notify the grid is redrawn at once.
     */
    public void refreshList(List<ImageContent> datas, boolean notify) {
        // The given list is kept as it is, not copied. A null list becomes an empty one, so
        // getItemCount and onBindViewHolder never see null.
        mDatas = datas == null ? new ArrayList<ImageContent>() : datas;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(mItemSize, mItemSize);
        lp.bottomMargin = mSpacing;
        imageView.setLayoutParams(lp);
        imageView.setOnClickListener(this);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        // Rebinding a recycled view overwrites this tag, so onClick always reads the position of
        // the picture the cell currently shows.
        holder.imageView.setTag(R.id.tag_data, position);
        ImageLoader.load(mDatas.get(position).getThumbImg(), holder.imageView, R.drawable.ph_square_img);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onClick(View v) {
        try {
            // A view without the tag makes the unboxing throw, which the catch below turns into a
            // message.
            int position = (Integer) v.getTag(R.id.tag_data);
            // Tapping the third cell (position 2) starts the viewer at 3, and deleting is turned
            // off.
            ScanEntity scanEntity = new ScanEntity();
            // the viewer counts from 1
            scanEntity.setFirstPosition(position + 1);
            scanEntity.setCanDel(false);
            List<String> actions = new ArrayList<>();
            actions.add("保存图片到本地");
            scanEntity.setActions(actions);
            // Every picture goes to the viewer in list order with its thumbnail and large URL, so
            // the viewer's positions match the adapter's.
            List<ScanItem> items = new ArrayList<>(mDatas.size());
            for (ImageContent img : mDatas) {
                items.add(new ScanItem(R.drawable.ph_square_img, img.getThumbImg(), img.getLUrl(), 0));
            }
            scanEntity.setItems(items);
            PBIntentUtl.runImageScan(v.getContext(), scanEntity);
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(v.getContext(), ex);
        }
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ImageHolder(ImageView itemView) {
            super(itemView);
            imageView = itemView;
        }
    }
}
