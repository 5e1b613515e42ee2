/*
 * Builds the views that show an info post: text with emoji, images, a forwarded item as a
 * thumbnail card, and file attachments, plus list adapters for video, file and image cells.
 * InfoPBContentHolder drives the post view. Its bindValue sets the text, then binds images, the
 * forwarded item and attachments in that order. The image and forward steps reuse an existing
 * child view by reading the holder stored in its tag, or inflate a new holder. Each holder tags
 * its own root view with itself so that a later bind can recover it. The three adapters size their
 * cells from the screen width.
 */
package ucux.app.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.util.TextFormater;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.hxchat.ImageCache;
import ucux.app.managers.uri.UriResolver;
import ucux.app.utils.AppUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.app.views.widgets.FileShareContentView;
import ucux.entity.content.BaseContent;
import ucux.entity.content.FileContent;
import ucux.entity.content.ImageContent;
import ucux.entity.content.VCardContent;
import ucux.entity.content.VideoContent;
import ucux.entity.content.WebPageContent;
import ucux.frame.bean.ScanEntity;
import ucux.frame.bean.ScanItem;
import ucux.frame.emojiutil.EmojiUtil;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.view.UxLinkFixedTextView;
import ucux.impl.IInfoPBContent;
import ucux.lib.util.ViewUtil;

public class InfoHolder {
    /**
     * A card with a square thumbnail, a title and a description. A click opens the bound content's
     * link, and the action depends on the content type.
     */
    public static class ThumbHolder {
        public View mView;

        public ThumbHolder(LayoutInflater inflater) {
            mView = inflater.inflate(R.layout.holder_thumb, null);
            thumbImg = (ImageView) mView.findViewById(R.id.thumb_img);
            ViewGroup.LayoutParams imgLp = thumbImg.getLayoutParams();
            // The thumbnail side is 20% of the screen width, so a 1080 px wide screen gives a
            // 216x216 image.
            imgLp.width = (int) (thumbImg.getResources().getDisplayMetrics().widthPixels * .2);
            imgLp.height = imgLp.width;
            thumbImg.setLayoutParams(imgLp);

            thumbTitle = (TextView) mView.findViewById(R.id.thumb_title);
            thumbDes = (TextView) mView.findViewById(R.id.thumb_desc);
            // The listener reads baseContent, which is set by bindValue. With nothing bound, the
            // failure is caught below and shown through showExceptionMsg.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // All three web page types go through resolverForLink with the page URL. A
                        // VCard goes through resolver with its URL. Any other type does nothing.
                        switch (baseContent.getType()) {
                            case Webpage:
                            case SingleWebPage:
                            case MultiWebpage:
                                WebPageContent wpc = WebPageContent.toWebPageContent(baseContent);
                                String url = wpc.getUrl();
                                UriResolver.INSTANCE.resolverForLink(v.getContext(), url);
                                break;
                            case VCard:
                                // The cast relies on VCard-typed content being a VCardContent
                                // instance. A ClassCastException lands in the catch below.
                                VCardContent vCardContent = (VCardContent) baseContent;
                                UriResolver.INSTANCE.resolver(v.getContext(),vCardContent.getUrl());
                                break;
                        }
                    } catch (Exception ex) {
                        AppUtil.showExceptionMsg(v.getContext(), ex);
                    }
                }
            });
            // The tag lets InfoPBContentHolder.bindForwordValue recover this holder from the
            // container's first child.
            mView.setTag(this);
        }

        public ImageView thumbImg;
        public TextView thumbTitle, thumbDes;
        BaseContent baseContent;

        /**
         * Loads the thumbnail with ph_square_img as the placeholder. It keeps the content so the
         * click listener can act on it.
         */
        public void bindValue(BaseContent content) {
            ImageLoader.load(content.getThumbImg(), thumbImg, R.drawable.ph_square_img);
            thumbTitle.setText(content.getTitle());
            thumbDes.setText(content.getDesc());
            this.baseContent = content;
        }

        public void setRootViewOnLongClickListener(View.OnLongClickListener l) {
            mView.setOnLongClickListener(l);
        }

        /**
         * Resets the card before reuse. Resource id 0 leaves no drawable, and dropping baseContent
         * detaches the click action from the previous item.
         */
        public void clear() {
            thumbTitle.setText("");
            thumbDes.setText("");
            thumbImg.setImageResource(0);
            baseContent = null;
        }
    }

    /***
     * 视频
     */
    public static class VideoFileAdapter extends BaseAdapter {

        private Context mContext;
        private List<VideoContent> mDatas;
        private LayoutInflater mInflater;
        /**
         * A single LayoutParams instance shared by every cell this adapter inflates.
         */
        AbsListView.LayoutParams lp;

        public VideoFileAdapter(Context context, List<VideoContent> list) {
            mContext = context;
            // A null list becomes an empty list so getCount never sees null. A non-null list is
            // held by reference, not copied.
            mDatas = list == null ? new ArrayList<VideoContent>() : list;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // itemWidth is 2/9 of the screen width, and each cell is a square twice that size. For
            // example, 1080 px gives itemWidth 240 and a 480x480 cell.
            int itemWidth = context.getResources().getDisplayMetrics().widthPixels * 2 / 9;
            lp = new AbsListView.LayoutParams(itemWidth * 2, itemWidth * 2);
        }

        public List<VideoContent> getDatas() {
            return mDatas;
        }

        public void setDatas(List<VideoContent> list) {
            mDatas = list == null ? new ArrayList<VideoContent>() : list;
            notifyDataSetChanged();
        }

        public void clear() {
            mDatas = new ArrayList<>();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            // Inflates and looks up the child views once per recycled cell. It caches them in a
            // GroupViewHolder stored in the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.holder_video_content, null);
                convertView.setLayoutParams(lp);
                holder = new GroupViewHolder();
                holder.holer_video_iv = (ImageView) convertView.findViewById(R.id.holer_video_iv);
                holder.holer_video_descripe = (TextView) convertView.findViewById(R.id.holer_video_descripe);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            VideoContent item = mDatas.get(position);
            // The thumbnail source is chosen in order: a local thumbnail path read through
            // ImageCache, then a remote thumbnail URL loaded with the company placeholder, else
            // the square placeholder.
            if (!TextUtils.isEmpty(item.getLocalThumb())) {
                Bitmap bitmap = ImageCache.getInstance().get(item.getLocalThumb());
                holder.holer_video_iv.setImageBitmap(bitmap);
            } else if (!TextUtils.isEmpty(item.getThumbnailUrl())) {
                ImageLoader.load(item.getThumbnailUrl(), holder.holer_video_iv, R.drawable.skin_ph_home_company);
            } else {
                holder.holer_video_iv.setImageResource(R.drawable.ph_square_img);
            }
            // The label is the video length plus a downloaded or not-downloaded suffix. The suffix
            // depends only on whether a local URL is set.
            if (!TextUtils.isEmpty(item.getLocalUrl())) {
                holder.holer_video_descripe.setText(item.getVideoFileLength() + " 已下载");
            } else {
                holder.holer_video_descripe.setText(item.getVideoFileLength() + " 未下载");
            }
            return convertView;
        }

        class GroupViewHolder {
            ImageView holer_video_iv;
            TextView holer_video_descripe;
        }
    }

    /***
     * 文件
     */
    public static class InfoFileAdapter extends BaseAdapter {

        private Context mContext;
        private List<FileContent> mDatas;
        private LayoutInflater mInflater;
        AbsListView.LayoutParams lp;

        public InfoFileAdapter(Context context, List<FileContent> list) {
            mContext = context;
            // A null list is swapped for an empty one. A non-null list is kept by reference.
            mDatas = list == null ? new ArrayList<FileContent>() : list;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int itemWidth = context.getResources().getDisplayMetrics().widthPixels * 2 / 9;
            // Cells are four itemWidths wide and one tall. On a 1080 px screen, itemWidth is 240,
            // so each cell is 960x240.
            lp = new AbsListView.LayoutParams(itemWidth * 4, itemWidth);
        }

        public List<FileContent> getDatas() {
            return mDatas;
        }

        public void setDatas(List<FileContent> list) {
            mDatas = list == null ? new ArrayList<FileContent>() : list;
            notifyDataSetChanged();
        }

        public void clear() {
            mDatas = new ArrayList<>();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            // The standard recycle pattern: inflate with fixed layout params only when convertView
            // is null, otherwise reuse the cached holder from the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.holder_file_content, null);
                convertView.setLayoutParams(lp);
                holder = new GroupViewHolder();
                holder.holer_file_iv = (ImageView) convertView.findViewById(R.id.holer_file_iv);
                holder.holer_file_title = (TextView) convertView.findViewById(R.id.holer_file_title);
                holder.holer_file_descripe = (TextView) convertView.findViewById(R.id.holer_file_descripe);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            FileContent item = mDatas.get(position);
            item.getThumbImg();
            // Every file row shows the same generic file icon, whatever the file type.
            holder.holer_file_iv.setImageResource(R.drawable.chat_item_file);
            holder.holer_file_title.setText(item.getTitle());
            // The size text comes from TextFormater.getDataSize(FileSize). The suffix reflects
            // whether LocalFileUrl is non-empty.
            if (!TextUtils.isEmpty(item.LocalFileUrl)) {
                holder.holer_file_descripe.setText(TextFormater.getDataSize(item.FileSize) + " 已下载");
            } else {
                holder.holer_file_descripe.setText(TextFormater.getDataSize(item.FileSize) + " 未下载");
            }
            return convertView;
        }

        class GroupViewHolder {
            ImageView holer_file_iv;
            TextView holer_file_title;
            TextView holer_file_descripe;
        }
    }

    /***
     * 图片
     */
    public static class InfoImageAdapter extends BaseAdapter {

        private Context mContext;
        private List<ImageContent> mDatas;
        AbsListView.LayoutParams lp;

        /**
         * Both short constructors default the square cell side to 2/9 of the screen width. The
         * three-argument form takes an explicit side in pixels.
         */
        public InfoImageAdapter(Context context) {
            this(context, null, context.getResources().getDisplayMetrics().widthPixels * 2 / 9);
        }

        public InfoImageAdapter(Context context, List<ImageContent> datas) {
            this(context, datas, context.getResources().getDisplayMetrics().widthPixels * 2 / 9);
        }

        public InfoImageAdapter(Context context, List<ImageContent> list, int itemWidth) {
            mContext = context;
            mDatas = list == null ? new ArrayList<ImageContent>() : list;
            lp = new AbsListView.LayoutParams(itemWidth, itemWidth);
        }

        public List<ImageContent> getDatas() {
            return mDatas;
        }

        public void setDatas(List<ImageContent> list) {
            mDatas = list == null ? new ArrayList<ImageContent>() : list;
            notifyDataSetChanged();
        }

        public void clear() {
            mDatas = new ArrayList<>();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are plain center-cropped ImageViews, created only when there is no view to
            // recycle.
            if (convertView == null) {
                convertView = new ImageView(mContext);
                convertView.setLayoutParams(lp);
                ((ImageView) convertView).setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            ImageView imgV = (ImageView) convertView;
            ImageContent item = mDatas.get(position);
            // The thumbnail URL is preferred. An empty one falls back to the schema path, and both
            // load with the square placeholder.
            String url = item.getThumbImg();
            if (TextUtils.isEmpty(url)) {
                ImageLoader.load(item.getSchemaPath(), imgV, R.drawable.ph_square_img);
            } else {
                ImageLoader.load(url, imgV, R.drawable.ph_square_img);
            }
            return convertView;
        }
    }

    /**
     * Shows an image list either as one ImageView sized to the image's proportions or as a
     * three-column grid. A click on the single image opens an image viewer for it.
     */
    public static class InfoImageHoder implements View.OnClickListener {
        public View mView;
        private RecyclerView imgGrid;
        private NestedScrollView nestedImageLayout;
        protected InfoImageAdapter adapter;

        /**
         * supportSingle decides whether a list of exactly one image uses ivSingle instead of the
         * grid.
         */
        public InfoImageHoder(LayoutInflater inflater, boolean supportSingle) {
            mView = inflater.inflate(R.layout.holder_info_image, null);
            imgGrid = (RecyclerView) mView.findViewById(R.id.img_content_grid);
            nestedImageLayout=(NestedScrollView)mView.findViewById(R.id.layout_nested_image);
            ivSingle = (ImageView) mView.findViewById(R.id.iv_single);
            ivSingle.setOnClickListener(this);
            isSupportSingleImage = supportSingle;
            initGridView();
        }

        int itemWidth = 0;
        /**
         * Screen aspect ratio, width over height. bindValue compares each image's ratio against it
         * to pick the dimension that drives sizing.
         */
        float scale = 1f;

        /**
         * Derives the size bounds from the screen. For a 1080x1920 screen: max 432x768, min
         * 216x384, scale 0.5625 and itemWidth 240. The floors of 180 and 100 px only matter on
         * small screens.
         */
        private void initGridView() {
            DisplayMetrics dm = mView.getResources().getDisplayMetrics();
            ivMaxWidth = (int) Math.max(dm.widthPixels * 2f / 5, 180);
            ivMaxHeight = (int) Math.max(dm.heightPixels * 2f / 5, 180);
            ivMinWidth = (int) Math.max(dm.widthPixels * 1f / 5, 100);
            ivMinHeight = (int) Math.max(dm.heightPixels * 1f / 5, 100);
            scale = dm.widthPixels * 1f / dm.heightPixels;
            itemWidth = dm.widthPixels * 2 / 9;
            int spacing = mView.getResources().getDimensionPixelSize(R.dimen.spacing_small);
            // The grid container spans three cells plus two gaps. With itemWidth 240 and spacing
            // s, that is 720 + 2s pixels.
            int width = itemWidth * 3 + spacing * 2;
            // Caps the single image at two cell widths in each direction.
            ivSingle.setMaxHeight(itemWidth * 2);
            ivSingle.setMaxWidth(itemWidth * 2);

            ViewGroup.LayoutParams lp=new RelativeLayout.LayoutParams(width,ViewGroup.LayoutParams.WRAP_CONTENT);
            nestedImageLayout.setLayoutParams(lp);
            imgGrid.setLayoutManager(new GridLayoutManager(imgGrid.getContext(), 3));
            ViewUtil.fixNestedScroll(imgGrid);
            MultiImageAdapter multiImageAdapter = new MultiImageAdapter(imgGrid.getContext());
            imgGrid.setAdapter(multiImageAdapter);
            // The tag lets InfoPBContentHolder.bindImageValue find this holder again from the
            // container's first child.
            mView.setTag(this);
        }

        ImageView ivSingle;
        boolean isSupportSingleImage;
        int ivMinWidth, ivMinHeight, ivMaxWidth, ivMaxHeight;

        /**
         * datas must be non-null because its size is read directly. Without single-image support,
         * every list, even one with a single image, goes to the grid.
         */
        public void bindValue(List<ImageContent> datas) {
            if (isSupportSingleImage) {
                if (datas.size() == 1) {
                    imgGrid.setVisibility(View.GONE);
                    ivSingle.setVisibility(View.VISIBLE);
                    // Stores the image on the view so onClick can read back which image was
                    // tapped.
                    ivSingle.setTag(R.id.tag_data, datas.get(0));
                    // Clamping both sides to at least 1 keeps the ratio finite when the content
                    // reports zero width or height.
                    int bWidth = Math.max(datas.get(0).getWidth(), 1);
                    int bHeight = Math.max(datas.get(0).getHeight(), 1);
                    float bScal = bWidth * 1f / bHeight;
                    // An image relatively wider than the screen is sized by width, otherwise by
                    // height. Only the driving side is clamped between min and max, and the other
                    // follows from the ratio. On 1080x1920, a 2000x1000 image (ratio 2) becomes
                    // 432x216, and a 100x100 image becomes 216x216.
                    if (bScal > scale) {//宽为基准
                        if (bWidth > ivMaxWidth) {
                            bWidth = ivMaxWidth;
                            bHeight = (int) (bWidth / bScal);
                        } else {
                            if (bWidth < ivMinWidth) {
                                bWidth = ivMinWidth;
                                bHeight = (int) (bWidth / bScal);
                            }
                        }
                    } else {
                        // Height drives sizing here. On 1080x1920, a 300x1200 image (ratio 0.25)
                        // exceeds the 768 max height and becomes 192x768.
                        if (bHeight > ivMaxHeight) {
                            bHeight = ivMaxHeight;
                            bWidth = (int) (bHeight * bScal);
                        } else {
                            if (bHeight < ivMinHeight) {
                                bHeight = ivMinHeight;
                                bWidth = (int) (bHeight * bScal);
                            }
                        }
                    }
                    ViewGroup.LayoutParams lp = ivSingle.getLayoutParams();
                    lp.width = bWidth;
                    lp.height = bHeight;
                    ivSingle.setLayoutParams(lp);
                    ImageLoader.load(datas.get(0).getThumbImg(), ivSingle, R.drawable.ph_square_img);
                } else {
                    ivSingle.setVisibility(View.GONE);
                    imgGrid.setVisibility(View.VISIBLE);
                    // The grid's adapter is the MultiImageAdapter installed in initGridView. The
                    // cast relies on nothing else replacing it.
                    MultiImageAdapter adapter = (MultiImageAdapter) imgGrid.getAdapter();
                    adapter.refreshList(datas, true);
                }
            } else {
                MultiImageAdapter adapter = (MultiImageAdapter) imgGrid.getAdapter();
                adapter.refreshList(datas, true);
            }
        }

        public void clear() {

        }

        /**
         * Opens the image viewer for the tapped single image. It builds a ScanEntity with one
         * ScanItem (placeholder, thumbnail, getLUrl, 0), deletion disabled and a single
         * save-to-device action. A missing tag or any failure is reported through
         * showExceptionMsg.
         */
        @Override
        public void onClick(View v) {
            try {
                ScanEntity scanEntity = new ScanEntity();
                scanEntity.setFirstPosition(1);
                scanEntity.setCanDel(false);
                List<String> actions = new ArrayList<>();
                actions.add("保存图片到本地");
                scanEntity.setActions(actions);
                List<ScanItem> items = new ArrayList<>(1);
                // Reads the ImageContent stored under tag_data by bindValue.
                ImageContent img = (ImageContent) v.getTag(R.id.tag_data);
                ScanItem scanItem = new ScanItem(R.drawable.ph_square_img,
                        img.getThumbImg(), img.getLUrl(), 0);
                items.add(scanItem);
                scanEntity.setItems(items);
                PBIntentUtl.runImageScan(v.getContext(), scanEntity);
            } catch (Exception ex) {
                AppUtil.showExceptionMsg(v.getContext(), ex);
            }
        }
    }

    /**
     * Binds an IInfoPBContent into the common content layout. Child holders are cached inside the
     * layout's containers so repeated binds reuse them.
     */
    public static class InfoPBContentHolder {
        public static final String TAG = "InfoPBContentHolder";
        public View mView;
        LayoutInflater mInflater;
        public UxLinkFixedTextView contentText;
        public RelativeLayout forwordContainer, contentContainer;
        public LinearLayout attachContainer;

        /**
         * Inflates a fresh layout and keeps it in mView.
         */
        public InfoPBContentHolder(LayoutInflater inflater) {
            mInflater = inflater;
            mView = inflater.inflate(R.layout.holder_info_commom_content, null);
            bindViews(mView);
        }

        /**
         * Binds to a view the caller already has. mView stays null here, so the caller keeps using
         * convertView.
         */
        public InfoPBContentHolder(LayoutInflater inflater, View convertView) {
            mInflater = inflater;
            bindViews(convertView);
        }

        private void bindViews(View contentView) {
            contentText = (UxLinkFixedTextView) contentView.findViewById(R.id.content_text);
            forwordContainer = (RelativeLayout) contentView.findViewById(R.id.container_forword);
            attachContainer = (LinearLayout) contentView.findViewById(R.id.container_attach);
            contentContainer = (RelativeLayout) contentView.findViewById(R.id.container_content);
        }

        /**
         * The text goes through emoji transfer first. Images, the forwarded item and attachments
         * are then bound in turn, and each step shows or hides its own container.
         */
        public void bindValue(IInfoPBContent pbContent) {
            contentText.setText(
                    EmojiUtil.instances()
                            .transferEmoji(contentText.getContext(), pbContent.getContent()));
            bindImageValue(pbContent);
            bindForwordValue(pbContent);
            bindAttachValue(pbContent);
        }

        /**
         * A null or empty list hides the image container. Otherwise the holder tagged on the first
         * child is reused, or a new one with single-image support is created and added.
         */
        private void bindImageValue(IInfoPBContent pbContent) {
            if (pbContent.getImageList() == null || pbContent.getImageList().size() <= 0) {
                contentContainer.setVisibility(View.GONE);
                return;
            }
            contentContainer.setVisibility(View.VISIBLE);
            int i = 0;
            InfoImageHoder imageHoder = null;
            if (contentContainer.getChildCount() > 0) {
                View imgView = contentContainer.getChildAt(0);
                // Reuse assumes the first child is an InfoImageHoder root view, since that holder
                // tags its root with itself.
                imageHoder = (InfoImageHoder) imgView.getTag();
            } else {
                if (i == 0) {
                    imageHoder = new InfoImageHoder(mInflater, true);
                    contentContainer.addView(imageHoder.mView);
                }
            }
            imageHoder.bindValue(pbContent.getImageList());
        }

        /**
         * Shows or hides the forwarded-item card. When content exists, the ThumbHolder on the
         * first child is reused after clear(). When no content exists, the old card is cleared and
         * all children are removed.
         */
        private void bindForwordValue(IInfoPBContent pbContent) {
            ThumbHolder thumbHolder;
            if (pbContent.getForwordTContent() != null) {
                forwordContainer.setVisibility(View.VISIBLE);
                if (forwordContainer.getChildCount() > 0) {
                    try {
                        View imgView = forwordContainer.getChildAt(0);
                        thumbHolder = (ThumbHolder) imgView.getTag();
                        if (thumbHolder != null) {
                            thumbHolder.clear();
                        }
                    } catch (Exception ex) {
                        forwordContainer.removeAllViews();
                        thumbHolder = new ThumbHolder(mInflater);
                        forwordContainer.addView(thumbHolder.mView);
                    }
                } else {
                    thumbHolder = new ThumbHolder(mInflater);
                    forwordContainer.addView(thumbHolder.mView);
                }
                // A first child with no tag leaves thumbHolder null. In that case the container is
                // rebuilt so binding always has a card.
                if (thumbHolder == null) {
                    forwordContainer.removeAllViews();
                    thumbHolder = new ThumbHolder(mInflater);
                    forwordContainer.addView(thumbHolder.mView);
                }
                // A NullPointerException from binding is only logged, so the card may stay blank
                // instead of the whole bind failing.
                try {
                    thumbHolder.bindValue(pbContent.getForwordTContent());
                } catch (NullPointerException ex) {
                    Log.d("dd", ex.getMessage());
                }
            } else {
                // With no forwarded content, the old card is cleared and then removed, leaving the
                // container empty for the next bind.
                forwordContainer.setVisibility(View.GONE);
                if (forwordContainer.getChildCount() > 0) {
                    try {
                        View imgView = forwordContainer.getChildAt(0);
                        thumbHolder = (ThumbHolder) imgView.getTag();
                        if (thumbHolder != null) {
                            thumbHolder.clear();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    forwordContainer.removeAllViews();
                }
            }
        }

        /**
         * Attachments are rebuilt from scratch on every bind. Only FileContent items get a
         * FileShareContentView, and other types are skipped. A null or empty list hides the
         * container.
         */
        private void bindAttachValue(IInfoPBContent infoContent) {
            List<BaseContent> attachList = infoContent.getAttachContent();
            attachContainer.removeAllViews();
            if (attachList == null || attachList.size() == 0) {
                attachContainer.setVisibility(View.GONE);
                return;
            }
            attachContainer.setVisibility(View.VISIBLE);
            for (BaseContent item : attachList) {
                if (item instanceof FileContent) {
                    FileShareContentView fileView = new FileShareContentView(attachContainer.getContext());
                    fileView.bindValue((FileContent) item);
                    attachContainer.addView(fileView);
                }
            }
        }
    }
}
