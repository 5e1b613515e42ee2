/*
 * Shows a list of image URLs as fixed-ratio tiles in a RecyclerView and opens an image viewer when
 * one is tapped. The list comes from the constructor or setImgList. Each bind loads one URL into
 * its tile and attaches a click handler. On a tap, the handler builds a ScanEntity over the whole
 * list, starting at the tapped position, and hands it to DelegateManager.
 */
package ucux.app.v4.activitys;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.ui.widgets.RatioImageView;

import ucux.app.R;
import ucux.frame.bean.ScanEntity;
import ucux.frame.bean.ScanItem;
import ucux.frame.delegate.DelegateManager;
import ucux.frame.manager.imageloader.ImageLoader;

/**
 * 图片列表适配器
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {

    /**
     * May be null when the one-argument constructor is used; getItemCount then reports 0, so
     * nothing is bound or clicked until setImgList supplies a list.
     */
    private List<String> mImgList;
    private Context mContext;

    public ImageAdapter(Context context) {
        mContext = context;
    }

    public ImageAdapter(Context context, List<String> imgList) {
        mImgList = imgList;
        mContext = context;
    }

    //绑定数据
    public void setImgList(List<String> imgList) {
        mImgList = imgList;
        // Rebinds every visible tile, since the whole list may have changed.
        notifyDataSetChanged();
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RatioImageView imageView = new RatioImageView(mContext);
        // Width wraps the content and -1 is MATCH_PARENT for the height; the 9/16 ratio below then
        // sizes the tile against that.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,-1);
        imageView.setLayoutParams(params);
        imageView.setBase(1);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);//设置缩放类型
        imageView.setRatio(9f/16f);

        ImageHolder holder = new ImageHolder(imageView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, final int position) {
        holder.bindValue(mImgList.get(position));

        // The listener captures the position this holder was bound at, so a tap opens the viewer
        // on that image.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanImages(position);//图片点击事件
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return mImgList != null ? mImgList.size() : 0;
    }

    static class ImageHolder extends RecyclerView.ViewHolder {

        public ImageHolder(RatioImageView itemView) {
            super(itemView);

        }

        //绑定数据
        public void bindValue(String url) {
            // The default_image drawable is shown while the URL loads or when it cannot be loaded.
            ImageLoader.load(url, (RatioImageView)itemView, R.drawable.default_image);
        }

    }

    //图片浏览事件
    public void scanImages(int position){
        ScanEntity scanEntity = getScanEntity(position);
        DelegateManager.instance().runImageScan(mContext, scanEntity);
    }

    //设置图片文件
    private ScanEntity getScanEntity(int position){
        ScanEntity scanEntity = new ScanEntity();
        scanEntity.setFirstPosition(position);
        scanEntity.setCanDel(false);

        List<String> actions = new ArrayList<>();
        actions.add("保存图片到本地");
        scanEntity.setActions(actions);

        List<ScanItem> items = new ArrayList<>(getItemCount());
        for(String img: mImgList){
            // Each URL fills two ScanItem slots, with a loading placeholder drawable and 0 as the
            // last argument.
            ScanItem scanItem = new ScanItem(R.drawable.ph_img_loading, img, img, 0);
            items.add(scanItem);
        }
        scanEntity.setItems(items);

        return scanEntity;
    }
}
