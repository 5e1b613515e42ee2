/*
 * Shows one notice above a list of its comments and lets the user comment on the notice or reply
 * to a comment. onCreate resolves the notice in initExtras, builds the notice header, requests the
 * first page of comments from the server and prepares the reply popup. The popup reads the notice
 * through getInfo and hands a sent comment back to sendQuickCommentSuccess, which appends it to
 * the list. Both ways of writing are blocked when the notice does not allow comments.
 */
package ucux.app.info.content;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.biz.PBBiz;
import ucux.app.info.InfoDetailQuickReplyPop;
import ucux.app.info.InfoHolder;
import ucux.app.network.APIListTRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.entity.session.Comment;
import ucux.entity.session.sd.Info;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.manager.uri.UriBiz;
import ucux.lib.UxException;
import ucux.lib.util.DateFormater;
import ucux.mgr.db.DBManager;

/**
 * One notice with its comments (留言). Opened with the Info itself, or by the ucux://info/detail
 * link with gid and id, in which case the notice is read from the local notice table. Writing a
 * comment, or a reply on a tapped comment, goes through InfoDetailQuickReplyPop.
 */
public class InfoDetailActivity extends BaseActivityWithSkin implements View.OnClickListener,
        AdapterView.OnItemClickListener, InfoDetailQuickReplyPop.IOnInfoQuickReplyListener {
    private static final int COMMENT_PAGE_SIZE = 20;

    /**
     * Builds the in-app intent. The notice travels as a Parcelable in "extra_data" and the group
     * in "EXTRA_PRIMARY", and showReply opens the reply popup as soon as the screen is created.
     */
    public static Intent newIntent(Context context, Info info, long gid, boolean showReply) {
        Intent it = new Intent(context, InfoDetailActivity.class);
        it.putExtra("extra_data", info);
        it.putExtra("EXTRA_PRIMARY", gid);
        it.putExtra("extra_boolean", showReply);
        return it;
    }

    /**
     * Builds the link form. initExtras resolves it from the URI's gid and id through the local
     * notice table instead of from extras.
     */
    public static Intent newIntent(long gid, long infoId) {
        return UriBiz.genUxIntent(UriBiz.genInfoDetailUri(gid, infoId));
    }

    long mGid;
    Info mInfo;
    ListView mListView;
    CommentAdapter mAdapter;
    InfoDetailQuickReplyPop mReplyPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure while building the screen, including initExtras finding no notice, goes to
        // screenLoadError.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_info_detail);
            applyThemeColorStatusBar();
            // This must run before the title and header are set, because both read mInfo.
            initExtras();
            findViewById(R.id.navBack).setOnClickListener(this);
            ((TextView) findViewById(R.id.navTitle)).setText(mInfo.getInfoTypeName());
            findViewById(R.id.reply_btn).setOnClickListener(this);
            mListView = (ListView) findViewById(R.id.list_view);
            // The header is added before setAdapter, which older Android versions require. It also
            // shifts each comment's list position by the header count, which onItemClick undoes.
            mListView.addHeaderView(createHeaderView());
            mAdapter = new CommentAdapter();
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
            mReplyPop = new InfoDetailQuickReplyPop(this, this);
            // The comment request runs in the background, so the popup below may open before the
            // comments arrive.
            loadCommentsAsync();
            if (getIntent().getBooleanExtra("extra_boolean", false)) {
                mReplyPop.show();
            }
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    private void initExtras() throws UxException {
        Uri data = getIntent().getData();
        // A URI means the screen was opened through the link, and the intent extras are ignored.
        if (data != null) {
            try {
                // Long.parseLong throws NumberFormatException both for a missing parameter (null)
                // and for a non-number, so either case becomes the data-error exception.
                mGid = Long.parseLong(data.getQueryParameter("gid"));
                long infoId = Long.parseLong(data.getQueryParameter("id"));
                // load returns null when no row has this id, and the null check below turns that
                // into the not-found exception.
                mInfo = DBManager.instance().getDaoSession().getInfoDao().load(infoId);
            } catch (NumberFormatException e) {
                throw new UxException("数据错误");
            }
        } else {
            // Without these extras the group is 0 and the notice is null, so the null check below
            // fails.
            mGid = getIntent().getLongExtra("EXTRA_PRIMARY", 0);
            mInfo = getIntent().getParcelableExtra("extra_data");
        }
        if (mInfo == null) {
            throw new UxException("该信息不存在或已被删除。");
        }
    }

    @Override
    public void finish() {
        // AppUtil.finishActivityAnim runs right after super.finish, so every way of leaving the
        // screen, including navBack, goes through it.
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    private View createHeaderView() {
        View view = getLayoutInflater().inflate(R.layout.header_info_detail, mListView, false);
        ImageLoader.loadProfile(mInfo.getPic(), (ImageView) view.findViewById(R.id.user_pic));
        ((TextView) view.findViewById(R.id.user_name)).setText(mInfo.getAuthor());
        ((TextView) view.findViewById(R.id.date_text)).setText(DateFormater.toFriendlyString(mInfo.getDate()));
        InfoHolder.InfoPBContentHolder contentHolder = new InfoHolder.InfoPBContentHolder(getLayoutInflater());
        contentHolder.bindValue(mInfo.getInfoContent());
        ((ViewGroup) view.findViewById(R.id.content_container)).addView(contentHolder.mView);
        return view;
    }

    private void loadCommentsAsync() {
        // Only the first page is requested: minID=0 and at most COMMENT_PAGE_SIZE (20) comments.
        // This class asks for no later page.
        String url = PBBiz.getInfoCompleteUrl(String.format("/Info/GetCommentList?infoID=%d&minID=0&pSize=%d",
                mInfo.getInfoID(), COMMENT_PAGE_SIZE), true);
        APIListTRequest<Comment> request = new APIListTRequest<Comment>(url, null, Comment.class,
                new Response.Listener<List<Comment>>() {
                    @Override
                    public void onResponse(List<Comment> response) {
                        mAdapter.changeDatas(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.showTostMsg(InfoDetailActivity.this, error);
            }
        });
        VolleyUtil.start(this, request);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.reply_btn) {
                if (!mInfo.getAllowComm()) {
                    AppUtil.showTostMsg(this, "此信息不允许留言");
                    return;
                }
                // Clears any comment set by an earlier item tap before the popup is shown.
                mReplyPop.setComment(null);
                mReplyPop.show();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For example, with one header view, a tap on the first comment arrives as position 1 and
        // gives index 0. A tap on the header gives -1 and is ignored, as is any position past the
        // comments.
        int index = position - mListView.getHeaderViewsCount();
        if (index < 0 || index >= mAdapter.getCount() || !mInfo.getAllowComm()) return;
        mReplyPop.setComment(mAdapter.getItem(index));
        mReplyPop.show();
    }

    @Override
    public Info getInfo() {
        return mInfo;
    }

    @Override
    public void sendQuickCommentSuccess(Comment c) {
        // addData ignores a null comment. Otherwise the comment is added at the end of the list
        // and the list is redrawn.
        mAdapter.addData(c);
    }

    private class CommentAdapter extends BaseAdapter {
        List<Comment> mComments = new ArrayList<>();

        void changeDatas(List<Comment> comments) {
            // A null response shows an empty list. Otherwise the response list itself is kept, and
            // addData later appends to it.
            mComments = comments == null ? new ArrayList<Comment>() : comments;
            notifyDataSetChanged();
        }

        void addData(Comment comment) {
            if (comment == null) return;
            mComments.add(comment);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mComments.size();
        }

        @Override
        public Comment getItem(int position) {
            return mComments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mComments.get(position).getCommID();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_info_detail_comment, parent, false);
            }
            Comment comment = getItem(position);
            ImageLoader.loadProfile(comment.getUPic(), (ImageView) convertView.findViewById(R.id.user_pic));
            String name = comment.getUName();
            // A positive parent comment id marks a reply, which is shown as the writer's name, the
            // reply marker and the name of the person replied to.
            if (comment.getPCommID() > 0) {
                name = name + " 回复 " + comment.getPUName();
            }
            ((TextView) convertView.findViewById(R.id.user_name)).setText(name);
            ((TextView) convertView.findViewById(R.id.date_text)).setText(DateFormater.toFriendlyString(comment.getDate()));
            ((TextView) convertView.findViewById(R.id.content_text)).setText(
                    comment.getInfoCmtContent() == null ? "" : comment.getInfoCmtContent().getDesc());
            return convertView;
        }
    }
}
