/*
 * Created with the loaded course detail; the constructor picks the current section and commits the
 * top player fragment, and switchContent then swaps the three tab fragments. mCurrentSectionId is
 * the shared state: onCourseSectionWitch changes it, getCurrentSection looks it up, and
 * onPlaySectionCheck uses that section to request play info. Tab fragments are created on first
 * use and afterwards only shown or hidden, so each keeps its state across tab changes.
 */
package ucux.live.activity.detail;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import java.util.List;

import ms.frame.network.MSApi;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.frame.activity.base.impl.ICompositeSubscription;
import ucux.frame.util.AppUtil;
import ucux.frame.util.ExceptionUtil;
import ucux.live.R;
import ucux.live.api.LiveApi;
import ucux.live.bean.Course;
import ucux.live.bean.CourseDetail;
import ucux.live.bean.CourseSection;
import ucux.live.bean.CourseSectionPlay;
import ucux.live.biz.CourseBiz;

/**
 * Holds the loaded course detail for CourseDetailActivity: puts the top player (live or playback)
 * into grpPlayRoot, switches the tab contents (0 intro, 1 catalogue, 2 Q&A) in grp_content, keeps
 * the current section and runs the play check.
 */
public class CourseDetailManager {

    /**
     * These are both the tab positions and the indices into mContents; createContent rejects any
     * other value.
     */
    static final int INDEX_DETAIL = 0;
    static final int INDEX_SECTION = 1;
    static final int INDEX_COMMENT = 2;

    FragmentManager mFragmentManager;
    public CourseDetail mDetailData;
    long mCurrentSectionId;

    Fragment mTopFragment;
    /**
     * One slot per tab; a slot stays null until that tab is first chosen.
     */
    Fragment[] mContents = new Fragment[3];
    Fragment mCurrentContent;

    public CourseDetailManager(FragmentManager fm, CourseDetail detail) {
        mFragmentManager = fm;
        mDetailData = detail;

        // The first section is the current one until the user picks another in the catalogue.
        List<CourseSection> sections = getCourseSectionList();
        // With a null or empty list the id stays 0 and getCurrentSection returns null, which
        // onPlaySectionCheck reports as nothing to play.
        if (sections != null && sections.size() > 0) {
            mCurrentSectionId = sections.get(0).SectionID;
        }

        // Live or playback is decided once, here; the manager never replaces the top fragment
        // afterwards.
        if (CourseBiz.isLiveCourse(detail.Course)) {
            mTopFragment = CourseDetailTopLivePlayFragment.newInstance();
        } else {
            mTopFragment = CourseDetailTopBackPlayFragment.newInstance();
        }
        // replace removes whatever fragment grpPlayRoot already holds, so the player is swapped in
        // rather than stacked.
        mFragmentManager.beginTransaction().replace(R.id.grpPlayRoot, mTopFragment).commit();
    }

    public void switchContent(int index) {
        // An index outside 0-2 throws ArrayIndexOutOfBoundsException here, before createContent's
        // own check is reached.
        Fragment target = mContents[index];
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // Example: the first tap on tab 2 adds a new comment fragment and hides tab 0; tapping tab
        // 0 again only shows the kept fragment and hides tab 2.
        if (target == null) {
            target = createContent(index);
            mContents[index] = target;
            ft.add(R.id.grp_content, target);
        } else {
            ft.show(target);
        }
        // Choosing the tab that is already current just shows it again without hiding it.
        if (mCurrentContent != null && mCurrentContent != target) {
            ft.hide(mCurrentContent);
        }
        ft.commit();
        // Set right after commit, which runs later, so mCurrentContent names the target before the
        // transaction has executed.
        mCurrentContent = target;
    }

    private Fragment createContent(int index) {
        switch (index) {
            case INDEX_DETAIL:
                return CourseDetailFragment.newInstance(null);
            case INDEX_SECTION:
                return CourseDetailSectionFragment.newInstance();
            case INDEX_COMMENT:
                return CourseDetailCommentFragment.newInstance();
            default:
                throw new IllegalArgumentException("未知的内容项:" + index);
        }
    }

    public CourseDetail getCourseDetailData() {
        return mDetailData;
    }

    public Course getCourse() {
        return mDetailData.Course;
    }

    public long getCourseId() {
        return mDetailData.Course.CourseID;
    }

    public long getCurrentSectionId() {
        return mCurrentSectionId;
    }

    public List<CourseSection> getCourseSectionList() {
        return mDetailData.Sections;
    }

    public CourseSection getCurrentSection() {
        List<CourseSection> sections = getCourseSectionList();
        if (sections != null) {
            for (CourseSection section : sections) {
                // Linear search by id: with duplicate ids the first match wins, and an id that no
                // section has yields null.
                if (section.SectionID == mCurrentSectionId)
                    return section;
            }
        }
        return null;
    }

    /**
     * Makes sectionId the current section and lets the top player switch to it; returns whether
     * the player handled the switch.
     */
    public boolean onCourseSectionWitch(long courseId, long sectionId) {
        // The id is stored even when the player does not handle the switch, so later play checks
        // use the new section either way.
        mCurrentSectionId = sectionId;
        if (mTopFragment instanceof ICourseSectionSwitchListener) {
            return ((ICourseSectionSwitchListener) mTopFragment).onCourseSectionSwitch(courseId, sectionId);
        }
        return false;
    }

    /**
     * The play gate: a charged course must be bought, a free course subscribed. When allowed, the
     * section's play info is fetched from the server and handed to action; otherwise errorAction
     * gets the reason.
     */
    public void onPlaySectionCheck(final Activity activity, final Action1<CourseSectionPlay> action,
                                   final Action1<String> errorAction) {
        Course course = getCourse();
        CourseSection section = getCurrentSection();
        if (section == null) {
            errorAction.call("该课程暂无可播放的章节.");
            return;
        }
        // Charged courses require IsPaid; IsFollow is checked only for free ones, so a paid
        // charged course plays without a subscription.
        if (course.IsCharge) {
            if (!course.IsPaid) {
                errorAction.call("该课程需购买后才能观看.");
                return;
            }
        } else if (!course.IsFollow) {
            errorAction.call("请先订阅该课程.");
            return;
        }

        // Play info is fetched fresh on every check, by the current section's id, through
        // MSApi.ApiSchedulers before subscribing.
        Subscription subs = LiveApi.getSectionPlayUrlAsync(section.SectionID)
                .compose(new MSApi.ApiSchedulers<CourseSectionPlay>())
                .subscribe(new Subscriber<CourseSectionPlay>() {
                    SweetAlertDialog dialog = null;

                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs at subscribe time, so the dialog exists before onNext,
                        // onError or onCompleted dismiss it.
                        dialog = AppUtil.showLoading(activity, "正在获取播放信息,请稍后...");
                    }

                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        errorAction.call("获取播放信息失败:" + ExceptionUtil.getMessage(e));
                    }

                    @Override
                    public void onNext(CourseSectionPlay play) {
                        // A reply without a URL counts as a failure, so action only receives play
                        // info with a non-empty Url.
                        if (play == null || TextUtils.isEmpty(play.Url)) {
                            errorAction.call("未获取到播放地址.");
                        } else {
                            action.call(play);
                        }
                    }
                });
        // The subscription goes to the activity only if it can hold subscriptions; otherwise
        // nothing here keeps a reference to it.
        if (activity instanceof ICompositeSubscription) {
            ((ICompositeSubscription) activity).addSubscription(subs);
        }
    }
}
