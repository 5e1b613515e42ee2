/*
 * Renders a shared message's content inside a list-style container and picks a display by the
 * content's type. Both constructors inflate one layout that holds a title, a description and an
 * image grid. setContent then dispatches to one private display method per type. Image, file and
 * video content each reuse the grid with a one-item adapter, and plain content shows only its
 * description in the title view. Info, web page and vCard content discard the inflated children
 * and add a holder view from InfoHolder instead.
 */
package ucux.app.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ms.view.ExpandedGridView;

import ucux.app.R;
import ucux.app.info.InfoHolder;
import ucux.entity.content.BaseContent;
import ucux.entity.content.FileContent;
import ucux.entity.content.ImageContent;
import ucux.entity.content.InfoContent;
import ucux.entity.content.VCardContent;
import ucux.entity.content.VideoContent;
import ucux.entity.content.WebPageContent;
import ucux.lib.UxException;

public class ShareContentView extends LinearListView{

    TextView titleText;
    TextView descText;
    Context mContext;
    /**
     * Kept only for the image case; the file and video adapters are local variables and are not
     * stored.
     */
    InfoHolder.InfoImageAdapter gridAdapter;
    ExpandedGridView imgGridView;

    public ShareContentView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public ShareContentView(Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;
        initViews();
    }

    private void initViews(){
        // Inflating with this as the root attaches the layout's children directly to this view,
        // which the findViewById lookups below rely on.
        LayoutInflater.from(mContext).inflate(R.layout.layout_share_content_view, this);

        titleText = (TextView) findViewById(R.id.tv_title_content);
        descText = (TextView) findViewById(R.id.tv_desc_content);
        imgGridView = (ExpandedGridView) findViewById(R.id.igv_image);
        setBackgroundColor(getResources().getColor(android.R.color.white));
    }

    /**
     * Each cast assumes the type tag matches the subclass, and a mismatch throws
     * ClassCastException. A null argument fails at getType with a NullPointerException.
     */
    public void setContent(BaseContent baseContent){
        switch (baseContent.getType()){
            case Image:
                showImageView((ImageContent) baseContent);
                break;
            case Info:
                showInfoForwordView((InfoContent) baseContent);
                break;
            case VCard:
                showVcardContentView((VCardContent) baseContent);
                break;
            case Webpage:
            case SingleWebPage:
            case MultiWebpage:
                // The three web page types are converted first. If the conversion throws
                // UxException, it is swallowed and the view keeps whatever it showed before.
                try {
                    showWebpageContentView(WebPageContent.toWebPageContent(baseContent));
                }catch (UxException e){}
                break;
            case Video:
                showVideoView((VideoContent)baseContent);
                break;
            case File:
                showFileView((FileContent)baseContent);
                break;
            // Any type not listed above falls through to the text display.
            default:
                showTextView(baseContent);
                break;
        }
    }

    /**
     * Puts the content's description into the title view and hides the grid and the description
     * view, so only one line of text remains.
     */
    private void showTextView(BaseContent baseContent){
        imgGridView.setVisibility(View.GONE);
        descText.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(baseContent.getDesc());
    }

    private void showImageView(ImageContent baseContent){
        // The grid adapters take lists, so the single item is wrapped in a one-element list.
        List<ImageContent> iContents = new ArrayList<>(1);
        iContents.add(baseContent);
        gridAdapter = new InfoHolder.InfoImageAdapter(mContext, iContents);
        imgGridView.setAdapter(gridAdapter);
    }

    private void showFileView(FileContent fileContent){
        List<FileContent> iContents = new ArrayList<>(1);
        iContents.add(fileContent);
        InfoHolder.InfoFileAdapter file_gridAdapter = new InfoHolder.InfoFileAdapter(mContext, iContents);
        imgGridView.setAdapter(file_gridAdapter);
    }

    private void showVideoView(VideoContent fileContent){
        List<VideoContent> iContents = new ArrayList<>(1);
        iContents.add(fileContent);
        InfoHolder.VideoFileAdapter file_gridAdapter = new InfoHolder.VideoFileAdapter(mContext, iContents);
        imgGridView.setAdapter(file_gridAdapter);
    }

    private void showInfoForwordView(InfoContent infoContent) {
        // Removes every child, including the inflated title, description and grid, so only the
        // holder's view is shown afterwards.
        removeAllViews();
        InfoHolder.InfoPBContentHolder infoHolder = new InfoHolder.InfoPBContentHolder(LayoutInflater.from(mContext));
        infoHolder.bindValue(infoContent);
        addView(infoHolder.mView);
    }

    private void showWebpageContentView(WebPageContent webPageContent) {
        removeAllViews();
        InfoHolder.ThumbHolder holder = new InfoHolder.ThumbHolder(LayoutInflater.from(mContext));
        holder.bindValue(webPageContent);
        addView(holder.mView);
    }

    private void showVcardContentView(VCardContent vCardContent) {
        removeAllViews();
        // Unlike the info and web page paths, this one adds the holder view before bindValue runs.
        // getContext() returns the same context the constructors stored in mContext.
        InfoHolder.ThumbHolder vHolder = new InfoHolder.ThumbHolder(LayoutInflater.from(getContext()));
        addView(vHolder.mView);
        vHolder.bindValue(vCardContent);
    }
}
