/*
 * Shows one circle topic as a list header, followed by its comments, with pull-to-refresh paging
 * and a quick input bar for replying to the topic or to a single comment. The activity starts in
 * one of two scenes. Given a topic ID, it fetches the topic before building any views; given a
 * parceled Topic, it builds the views at once. Building the views schedules a first-page load, and
 * pulling up asks for further pages after the last loaded comment's ID. Sending posts a comment
 * and appends the returned one to the adapter. The isChanged flag makes finish re-fetch the topic
 * and broadcast an update event.
 */
package ucux.app.circle;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ms.tool.DeviceUtil;
import ms.tool.ResourceUtil;
import ms.view.RoundImageView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.biz.FBlogBiz;
import ucux.app.components.CommentManager;
import ucux.app.components.CommentReplyBitmapSpan;
import ucux.app.components.HeadHolder;
import ucux.app.contact.detail.DetailType;
import ucux.app.info.InfoHolder;
import ucux.app.managers.ComparatorManager;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.app.views.widgets.QuickInputLayout;
import ucux.entity.content.InfoCmtContent;
import ucux.entity.session.Comment;
import ucux.entity.session.blog.Topic;
import ucux.enums.ContentType;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.FBlogApi;
import ucux.frame.emojiutil.EmojiUtil;
import ucux.frame.manager.EventCenter;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.lib.UxException;
import ucux.lib.util.DateFormater;
import ucux.lib.util.JsonUtil;

/**
 * Acts as the single click listener for the back button, send button, header reply text and every
 * row's reply text, and as the refresh listener for both pull directions of the list.
 */
public class CircleCommentListActivity extends BaseActivityWithSkin
        implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Scene values are read from the "extra_type" extra; SCENCE_ID is the default and means
     * "extra_data" holds a long topic ID, while any other value makes "extra_data" be read as a
     * parcelable Topic.
     */
    public static final int SCENCE_ID = 1;
    public static final int SCENCE_ENTITY = 2;

    PullToRefreshListView mListView;
    CircleCommentAdapter mAdapter;
    EditText etInput;
    QuickInputLayout quickInputLayout;
    /**
     * Null until initExtras or the topic fetch assigns it; the header, both refreshes and sending
     * all dereference it, which is why views are only built after it is set.
     */
    Topic mainTopic;
    /**
     * The comment being replied to; null means a send is a plain comment on the topic, and it is
     * reset to null after a successful send.
     */
    Comment targetComment;

    /**
     * Timestamp of the latest ACTION_DOWN, compared on ACTION_UP in dispatchTouchEvent to detect
     * taps shorter than 350 ms.
     */
    long downTime;
    /**
     * Read from "EXTRA_PRIMARY"; if that extra is absent (-1) the screen fails to load.
     */
    long roomID;
    /**
     * Set true after a successful first-page load or a successful send; finish reads it to decide
     * whether to publish a topic update.
     */
    boolean isChanged = false;
    private int scenceType;
    private TextPaint replyPaint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A UxException from bad or missing extras is turned into the load-error screen through
        // AppUtil.screenLoadError instead of crashing.
        try {
            super.onCreate(savedInstanceState);
            initExtras();
        } catch (UxException e) {
            AppUtil.screenLoadError(CircleCommentListActivity.this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        // A skin change only re-applies the themed status bar colour; the rest of the layout is
        // left as is.
        applyThemeColorStatusBar();
    }

    /**
     * In the ID scene no layout is set here: setContentUI runs later from the fetch callback, so
     * until the topic arrives the activity has no list or input bar.
     */
    private void initExtras() throws UxException {
        scenceType = getIntent().getIntExtra("extra_type", SCENCE_ID);
        roomID = getIntent().getLongExtra("EXTRA_PRIMARY", -1);
        if (roomID == -1)
            throw new UxException("数据异常。");
        if (scenceType == SCENCE_ID) {
            long topicId = getIntent().getLongExtra("extra_data", -1);
            if (topicId == -1) {
                throw new UxException("数据异常。");
            }
            getTopicAsync(topicId);
        } else {
            // In the entity scene the Topic must come parceled in the intent; a missing one
            // throws, which onCreate shows as a load error.
            mainTopic = getIntent().getParcelableExtra("extra_data");
            if (roomID == -1 || mainTopic == null) {
                throw new UxException("数据异常。");
            }
            setContentUI();
        }
    }

    /**
     * The layout must be set before the status bar is themed and before initViews looks up view
     * IDs, and mainTopic must already be non-null because initViews builds the header from it.
     */
    private void setContentUI() {
        setContentView(R.layout.activity_circle_cmmt_list);
        applyThemeColorStatusBar();
        initViews();
    }

    private void initViews() {
        findViewById(R.id.navBack).setOnClickListener(this);
        findViewById(R.id.img_btn).setVisibility(View.GONE);
        quickInputLayout = findViewById(R.id.lot_quick_input);
        etInput = quickInputLayout.getInputEditText();
        // LinkMovementMethod lets clickable spans inside the input text receive touches.
        etInput.setMovementMethod(LinkMovementMethod.getInstance());
        quickInputLayout.setSendClickListener(this);
        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        // The header is added before setAdapter, because ListView on older Android versions
        // rejects addHeaderView once an adapter is set.
        initHeaderView();
        mAdapter = new CircleCommentAdapter(this, new ArrayList<Comment>());
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);
        // The first load starts 100 ms after the views are built: it shows the refresh indicator
        // and calls onPullDownToRefresh directly to request page one.
        UXApp.instance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setRefreshing(true);
                onPullDownToRefresh(mListView);
            }
        }, 100);
    }

    /**
     * Reuses the circle list row layout to show the topic itself as the list header. It hides the
     * divider and like count and shows the floor number, so floor 3 reads "3楼". It turns the leave
     * text into a reply-to-topic button, which onClick routes through the leave_text ID.
     */
    private void initHeaderView() {
        View headerView = getLayoutInflater().inflate(R.layout.adapter_circle_list, null);
        headerView.findViewById(R.id.divider_view).setVisibility(View.GONE);
        RoundImageView headImg = headerView.findViewById(R.id.user_pic);
        ImageLoader.loadProfile(mainTopic.getPic(), headImg);
        TextView nameText = headerView.findViewById(R.id.user_name);
        nameText.setText(mainTopic.getName());
        TextView dateText = headerView.findViewById(R.id.date_text);
        dateText.setText(mainTopic.getDateString());
        if (mainTopic.isHotArtical()) {
            headerView.findViewById(R.id.hot_tag_img).setVisibility(View.VISIBLE);
        } else {
            headerView.findViewById(R.id.hot_tag_img).setVisibility(View.GONE);
        }
        TextView indexText = headerView.findViewById(R.id.index_text);
        indexText.setText(mainTopic.getFloorNo() + "楼");
        indexText.setVisibility(View.VISIBLE);
        headerView.findViewById(R.id.zan_text).setVisibility(View.GONE);
        TextView leavText = headerView.findViewById(R.id.leave_text);
        leavText.setText("回复");
        leavText.setOnClickListener(this);
        // InfoPBContentHolder renders the topic's content body into the header's content views.
        new InfoHolder.InfoPBContentHolder(getLayoutInflater(), headerView).bindValue(mainTopic.getContent());
        // An 8 dp bottom margin, converted to pixels by ResourceUtil, separates the topic body
        // from the first comment row.
        LinearLayout contentLayout = headerView.findViewById(R.id.root_content_layout);
        ((LinearLayout.LayoutParams) contentLayout.getLayoutParams()).bottomMargin = (int) ResourceUtil.getUnitValue(this, TypedValue.COMPLEX_UNIT_DIP, 8);
        mListView.getRefreshableView().addHeaderView(headerView);
    }

    /**
     * Shows a loading dialog while fetching. A failure or a null topic turns the dialog into an
     * error whose only button, "退出", finishes the activity. A success stores the topic and builds
     * the screen.
     */
    private void getTopicAsync(long topicId) {
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在获取帖子信息，请稍后...");
        Subscription subscribe = FBlogApi.getTopicAsync(topicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Topic>() {
                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, "获取帖子信息失败：" + ExceptionUtil.getMessage(e),
                                new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        CircleCommentListActivity.this.finish();
                                    }
                                },
                                "退出", false);
                    }
                    @Override
                    public void onNext(Topic response) {
                        // Any exception while building the views on success is also turned into
                        // the exit-only error dialog rather than leaving a half-built screen.
                        try {
                            if (response == null) {
                                AppUtil.toError(dialog, "获取帖子信息失败：帖子不存在或已被删除",
                                        new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                CircleCommentListActivity.this.finish();
                                            }
                                        }, "退出", false);
                            } else {
                                mainTopic = response;
                                // The views are built only once; if quickInputLayout already
                                // exists, a later emission just replaces mainTopic without
                                // inflating the layout again.
                                if (quickInputLayout == null)
                                    setContentUI();
                                // The dialog is dismissed only after the views exist, so the user
                                // never sees an empty activity behind it.
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            AppUtil.toError(dialog, "处理帖子信息失败：" + ExceptionUtil.getMessage(e),
                                    new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            CircleCommentListActivity.this.finish();
                                        }
                                    },
                                    "退出", false);
                        }
                    }
                });
        addSubscription(subscribe);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        try {
            AppUtil.finishActivityAnim(this);
            if (isChanged) {
                FBlogApi.getTopicAsync(mainTopic.getTopicID())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DefaultSubscriber<Topic>() {
                            @Override
                            public void onNext(Topic topic) {
                                super.onNext(topic);
                                if (topic != null)
                                    EventCenter.CircleEvent.postTopicUpdateEvent(topic);
                            }
                        });
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();
            if (vid == R.id.navBack) {
                finish();
            } else if (vid == R.id.send_btn) {
                onSendClick();
            } else if (vid == R.id.tv_leave) {
                int position = (int) v.getTag();
                replyCommet((Comment) mAdapter.getItem(position));
            } else if (vid == R.id.leave_text) {
                replyTopic();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * Switches the reply target back to the topic. It empties the input, and if a comment was
     * targeted, it drops it and clears the quick input content, removing its reply span, before
     * showing the keyboard.
     */
    private void replyTopic() {
        quickInputLayout.getInputEditText().setText("");
        DeviceUtil.showSoftInput(this, quickInputLayout.getInputEditText());
        if (targetComment != null) {
            targetComment = null;
            quickInputLayout.clearContent();
        } else {
            if (quickInputLayout.getInputEditText().getText().length() <= 0) {
                quickInputLayout.getInputEditText().setText("");
            }
        }
        DeviceUtil.showSoftInput(this, quickInputLayout.getInputEditText());
    }

    /**
     * The input is cleared only when switching from the topic or from a different comment. For
     * example, tapping reply on comment 5 twice keeps the typed text, and then tapping comment 7
     * clears it. After that, CommentManager inserts the reply span for the new target.
     */
    private void replyCommet(Comment comment) {
        if (targetComment == null || targetComment.getCommID() != comment.getCommID())
            quickInputLayout.clearContent();
        targetComment = comment;
        CommentManager.createCommonReplySpan(quickInputLayout.getInputEditText(), targetComment);
    }

    /**
     * Rejects empty input with a toast. Otherwise it wraps the full input text as an
     * InfoCmtContent desc, serialised to JSON. It builds a reply to targetComment when the input
     * holds a reply span for that same comment ID, or a plain topic comment when there is no span,
     * then sends it.
     */
    private void onSendClick() {
        if (etInput.getText().length() == 0) {
            AppUtil.showTostMsg(this, "请输入内容");
            return;
        }
        String content = etInput.getText().toString();
        InfoCmtContent tContent = new InfoCmtContent();
        tContent.setDesc(content);
        Comment comment = null;
        Editable editabble = quickInputLayout.getInputEditText().getEditableText();
        if (editabble != null) {
            // Searches the whole input text for reply spans; only the first one found is checked
            // against targetComment.
            CommentReplyBitmapSpan[] usedSpans = editabble
                    .getSpans(0, quickInputLayout.getInputEditText().getText().length(),
                            CommentReplyBitmapSpan.class);
            if (usedSpans != null && usedSpans.length > 0) {
                if (usedSpans[0].getComment() != null
                        && targetComment.getCommID() == usedSpans[0].getComment().getCommID()) {
                    comment = FBlogBiz.createComment(mainTopic, targetComment, JsonUtil.toJson(tContent), ContentType.InfoCmt);
                }
            } else {
                comment = FBlogBiz.createComment(mainTopic, JsonUtil.toJson(tContent), ContentType.InfoCmt);
            }
        } else {
            comment = FBlogBiz.createComment(mainTopic, JsonUtil.toJson(tContent), ContentType.InfoCmt);
        }
        // A loading dialog stays up until the send either succeeds or fails.
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在发送...");
        Subscription subscribe = FBlogApi.addCommentAsync(comment)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Comment>() {
                    @Override
                    public void onNext(Comment response) {
                        super.onNext(response);
                        try {
                            // On success the returned comment is appended at the end of the list.
                            // The input and the reply target are then cleared, so the next send
                            // goes to the topic.
                            isChanged = true;
                            dialog.dismiss();
                            mAdapter.addItem(response);
                            etInput.setText("");
                            AppUtil.showTostMsg(CircleCommentListActivity.this, "发送成功");
                            targetComment = null;
                        } catch (Exception e) {
                            AppUtil.showTostMsg(CircleCommentListActivity.this, "发送失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the text and the reply target are kept, so the user can send
                        // again without retyping.
                        dialog.dismiss();
                        AppUtil.showTostMsg(CircleCommentListActivity.this, "发送失败");
                    }
                });
        addSubscription(subscribe);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Down time is recorded for every gesture so the ACTION_UP branch can measure tap
            // length.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downTime = System.currentTimeMillis();
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                // A quick tap above the input area closes the plugin panel and the keyboard
                if (quickInputLayout.isPlugShowing()
                        && System.currentTimeMillis() - downTime < 350 && ev.getY() < quickInputLayout.getTop()) {
                    quickInputLayout.hidePlugin();
                    DeviceUtil.hideSoftInput(CircleCommentListActivity.this);
                    // The event is rewritten as ACTION_CANCEL so the view under the tap does not
                    // also treat it as a click.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    return super.dispatchTouchEvent(ev);
                }
            }
        } catch (Exception e) {
            // Exceptions, for example when quickInputLayout is still null before the topic fetch
            // completes in the ID scene, are reported through uploadError, and the event is still
            // dispatched normally below.
            AppUtil.uploadError(this, e);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            Subscription subscribe = FBlogApi.getTopicCommentListAsync(mainTopic.getTopicID(), 0)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultSubscriber<List<Comment>>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            mListView.onRefreshComplete();
                            AppUtil.showExceptionMsg(CircleCommentListActivity.this, e);
                        }

                        @Override
                        public void onNext(List<Comment> response) {
                            super.onNext(response);
                            if (response == null) {
                                response = new ArrayList<>();
                            }
                            mAdapter.changeItems(response);
                            if (response.size() < 20) {
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            mListView.onRefreshComplete();
                            isChanged = true;
                        }
                    });
            addSubscription(subscribe);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            Subscription subscribe = FBlogApi
                    .getTopicCommentListAsync(mainTopic.getTopicID(), mAdapter.getMaxId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultSubscriber<List<Comment>>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            mListView.onRefreshComplete();
                            AppUtil.showExceptionMsg(CircleCommentListActivity.this, e);
                        }

                        @Override
                        public void onNext(List<Comment> response) {
                            super.onNext(response);
                            if (response == null) {
                                response = new ArrayList<>();
                            }
                            if (response.size() > 0)
                                mAdapter.addItems(response);
                            if (response.size() < 20) {
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            mListView.onRefreshComplete();
                        }
                    });
            addSubscription(subscribe);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * Holds the comment rows. The list is sorted with ID_ASC_COMPARATOR when constructed and on
     * changeItems, while addItem and addItems append without sorting.
     */
    private class CircleCommentAdapter extends BaseAdapter {
        Activity mActivity;
        List<Comment> mComments;

        public CircleCommentAdapter(Activity activity, List<Comment> comments) {
            mActivity = activity;
            mComments = comments;
            Collections.sort(mComments, ComparatorManager.ID_ASC_COMPARATOR);
        }

        public void addItem(Comment comment) {
            mComments.add(comment);
            notifyDataSetChanged();
        }

        public void addItems(List<Comment> comments) {
            mComments.addAll(comments);
            notifyDataSetChanged();
        }

        public void changeItems(List<Comment> comments) {
            // The adapter adopts the given list object itself, so later addItem and addItems calls
            // modify that same list.
            mComments = comments;
            Collections.sort(mComments, ComparatorManager.ID_ASC_COMPARATOR);
            notifyDataSetChanged();
        }

        /**
         * Returns the primary ID of the last element as the paging cursor, or 0 when there are no
         * comments, which the server call also receives for the first page.
         */
        public long getMaxId() {
            if (mComments == null || mComments.size() == 0)
                return 0;
            return mComments.get(mComments.size() - 1).getPrimaryId();
        }

        @Override
        public int getCount() {
            return mComments.size();
        }

        @Override
        public Object getItem(int position) {
            return mComments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as item IDs, so IDs are not stable across data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.adapter_circle_commet, null);
                holder.bindView(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.bindValue(mComments.get(position), position);
            return convertView;
        }

        /**
         * headName, setUID, setGID, prepareHeadClickListener and setDetailScanType come from
         * HeadHolder; this subclass adds the content, date, delete and reply views of a comment
         * row.
         */
        private class ViewHolder extends HeadHolder {
            public TextView tvContent;
            public TextView tvDate;
            public TextView tvDelete;
            public TextView tvLeave;

            public void bindView(View convertView) {
                headName = convertView.findViewById(R.id.tv_name);
                prepareHeadClickListener();
                setDetailScanType(DetailType.FBlog);
                tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
                // Rows never offer deletion on this screen; the delete view is hidden once at bind
                // time.
                tvDelete.setVisibility(View.GONE);
                tvLeave = (TextView) convertView.findViewById(R.id.tv_leave);
                // All row reply buttons share the activity's listener, which recognises them by
                // the tv_leave ID.
                tvLeave.setOnClickListener(CircleCommentListActivity.this);
            }

            /**
             * Runs on every getView call, including recycled rows, so the reply button's position
             * tag is always refreshed to the row's current position.
             */
            public void bindValue(Comment comment, int position) {
                setUID(comment.getUID());
                setGID(comment.getGID());
                tvLeave.setTag(position);
                headName.setText(comment.getUName());
                // The displayed text is the desc of the comment's InfoCmtContent, with emoji codes
                // converted by EmojiUtil.
                tvContent.setText(EmojiUtil.instances().transferEmoji(mActivity, comment.getInfoCmtContent().getDesc()));
                // A comment without a date shows "-" instead of a friendly relative date.
                if (comment.getDate() != null)
                    tvDate.setText(DateFormater.toFriendlyString(comment.getDate()));
                else
                    tvDate.setText("-");
            }
        }
    }
}
