/*
 * Shows a circle topic with its replies. onCreate checks the intent and either uses the Topic
 * passed in or fetches it by id; only after that does setContentUI build the layout and a
 * SubTopicListFragment for the current sort order. The fragment gets its header by calling back
 * getHeaderView, which renders the topic itself. Tapping the title-bar button cycles the sort
 * order and replaces the fragment. Event-bus messages about sent or deleted replies go to the
 * current fragment, so registering in onCreate is paired with unregistering in onDestroy.
 */
package ucux.app.circle;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import ms.view.RoundImageView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.info.InfoHolder;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.entity.session.blog.Topic;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.FBlogApi;
import ucux.frame.manager.EventCenter;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.lib.UxException;

/**
 * One circle topic with its replies (sub-topics) below it. "extra_type" 1 carries the topic id in
 * "extra_data" (the topic is fetched first), 2 the Topic itself; the room id is in
 * "EXTRA_PRIMARY". The title bar switches the reply order: in sequence, reversed, or only the
 * topic author's replies.
 */
public class CircleListDetailActivity extends BaseActivityWithSkin implements
        SubTopicListFragment.ISupTopicFragInteraction, View.OnClickListener {

    /**
     * Sort orders for the replies. Each value is also the index of its label in SORT_NAMES and is
     * what the fragment receives.
     */
    public enum TopicSortType {
        SEQUENCE(0), REVERSE(1), FloorHost(2);

        private final int value;

        TopicSortType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unknown values fall back to SEQUENCE; for example, 5 gives SEQUENCE.
         */
        public static TopicSortType valueOf(int value) {
            for (TopicSortType type : values()) {
                if (type.value == value) return type;
            }
            return SEQUENCE;
        }
    }

    /**
     * Labels in enum value order: index 0 is SEQUENCE, 1 is REVERSE and 2 is FloorHost. The array
     * length also sets how many steps the cycle in onClick takes.
     */
    private static final String[] SORT_NAMES = {"顺序", "倒序", "只看楼主"};

    long mRoomId;
    Topic mTopic;
    TopicSortType mSortType = TopicSortType.SEQUENCE;
    TextView sortText;
    SubTopicListFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            AppUtil.registEventBus(this);
            // -1 marks a missing id. Both the room id and the topic id are checked against it, and
            // the throw lets screenLoadError report the bad intent.
            mRoomId = getIntent().getLongExtra("EXTRA_PRIMARY", -1);
            if (mRoomId == -1) throw new UxException("数据异常。");
            // Any type other than 2, including a missing extra, is treated as the id form.
            if (getIntent().getIntExtra("extra_type", 1) == 2) {
                mTopic = getIntent().getParcelableExtra("extra_data");
                if (mTopic == null) throw new UxException("数据异常。");
                setContentUI();
            } else {
                long topicId = getIntent().getLongExtra("extra_data", -1);
                if (topicId == -1) throw new UxException("数据异常。");
                // In the id form, no layout is set until the fetch succeeds.
                getTopicAsync(topicId);
            }
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    private void getTopicAsync(long topicId) {
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在获取帖子信息，请稍后...");
        Subscription subscription = FBlogApi.getTopicAsync(topicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Topic>() {
                    @Override
                    public void onError(Throwable e) {
                        // On failure the dialog's confirm button closes the screen, since there is
                        // no topic to show.
                        AppUtil.toError(dialog, "获取帖子信息失败：" + ExceptionUtil.getMessage(e),
                                new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        CircleListDetailActivity.this.finish();
                                    }
                                }, "确定", false);
                    }

                    @Override
                    public void onNext(Topic topic) {
                        dialog.dismiss();
                        mTopic = topic;
                        setContentUI();
                    }
                });
        addSubscription(subscription);
    }

    private void setContentUI() {
        setContentView(R.layout.activity_circle_list_detail);
        applyThemeColorStatusBar();
        findViewById(R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.navTitle)).setText("帖子详情");
        sortText = (TextView) findViewById(R.id.navMore);
        sortText.setOnClickListener(this);
        showFragment();
    }

    /**
     * Reuses the topic list row layout, hides its divider and its like and reply counters, and
     * fills it from mTopic. mTopic must be set, which holds once setContentUI has run.
     */
    private View createHeaderView() {
        View view = getLayoutInflater().inflate(R.layout.adapter_circle_list, null);
        view.findViewById(R.id.divider_view).setVisibility(View.GONE);
        view.findViewById(R.id.zan_text).setVisibility(View.GONE);
        view.findViewById(R.id.leave_text).setVisibility(View.GONE);
        view.findViewById(R.id.hot_tag_img).setVisibility(mTopic.isHotArtical() ? View.VISIBLE : View.GONE);
        ImageLoader.loadProfile(mTopic.getPic(), (RoundImageView) view.findViewById(R.id.user_pic));
        ((TextView) view.findViewById(R.id.user_name)).setText(mTopic.getName());
        ((TextView) view.findViewById(R.id.date_text)).setText(mTopic.getDateString());
        // The topic content is rendered by the shared info-holder binder.
        new InfoHolder.InfoPBContentHolder(getLayoutInflater(), view).bindValue(mTopic.getContent());
        return view;
    }

    /**
     * A new fragment per sort order; each one asks for its own header view.
     */
    private void showFragment() {
        // The label shows the order in force now, not the next one.
        sortText.setText(SORT_NAMES[mSortType.getValue()]);
        mFragment = SubTopicListFragment.getInstance(mRoomId, mTopic.getTopicID(), mTopic.getUID(), mSortType);
        // replace drops the previous fragment, so the replies load afresh in the new order.
        // commitAllowingStateLoss lets this also run from the async fetch callback after state has
        // been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, mFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public View getHeaderView() {
        return createHeaderView();
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.navMore) {
                // Cycles 0 → 1 → 2 → 0. From FloorHost (2), (2+1) % 3 = 0 gives SEQUENCE.
                mSortType = TopicSortType.valueOf((mSortType.getValue() + 1) % SORT_NAMES.length);
                showFragment();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = EventCenter.CircleEvent.EVENT_TOPIC_SEND_SUCCESS)
    public void onTopicSendSuccess(Topic topic) {
        // Events that arrive before the layout is built, while mFragment is still null, are
        // dropped.
        if (mFragment != null) mFragment.onTopicSendSuccess(topic);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = EventCenter.CircleEvent.EVENT_DELETE_SUB_TOPIC)
    public void onSubTopicDelete(Topic topic) {
        if (mFragment != null) mFragment.deleteTopic(topic);
    }
}
