/*
 * Gathers the live module's screen launches into static helpers; each builds an Intent for one
 * Activity and starts it from the given Context, Activity or Fragment. Several put their argument
 * under the shared key "extra_data" (the media player also gets "extra_title"), so the target
 * screen has to read the same key with the matching type. Others use the target's own newIntent or
 * getNewIntent factory. Helpers that take a requestCode use startActivityForResult so the answer
 * returns to the caller's onActivityResult.
 */
package ucux.live.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import ucux.live.activity.MediaPlayActivity;
import ucux.live.activity.detail.CourseDetailActivity;
import ucux.live.activity.detail.CourseDetailScoreActivity;
import ucux.live.activity.home.CourseCmtManagerActivity;
import ucux.live.activity.home.CourseListActivity;
import ucux.live.activity.livepush.AddCourseLabelActivity;
import ucux.live.activity.livepush.HistoryLiveCourseActivity;
import ucux.live.activity.livepush.LivePushPlayActivity;
import ucux.live.activity.livepush.SWCodecCameraStreamingActivity;
import ucux.live.activity.livepush.SelectCourseCategoryActivity;
import ucux.live.activity.my.MyFavorCourseListActivity;
import ucux.live.activity.my.MyOrderListActivity;
import ucux.live.activity.my.MyPlayedCourseListActivity;
import ucux.live.activity.my.MySubscribeCourseListActivity;
import ucux.live.activity.raise.CreateNewCourseActivity;
import ucux.live.bean.CourseTag;
import ucux.live.bean.temp.CourseSectionPublish;

/**
 * 列表界面跳转
 */
public class IntentUtl {
    /**
     * CourseTag must be Serializable or Parcelable for this putExtra overload to compile, and the
     * screen reads it back under "extra_data".
     */
    public static void startCourseListActivity(Context context, CourseTag data) {
        Intent it = new Intent(context, CourseListActivity.class);
        it.putExtra("extra_data", data);
        context.startActivity(it);
    }

    public static void startCourseDetailActivity(Context context, long courseId, long sectionId) {
        // The Intent comes from CourseDetailActivity's own factory, which gets no Context here,
        // only the two ids.
        Intent it = CourseDetailActivity.getNewIntent(courseId, sectionId);
        context.startActivity(it);
    }

    public static void startCourseDetailScoreActivity(Context context, long data) {
        Intent it = new Intent(context, CourseDetailScoreActivity.class);
        // data goes in as a long extra, so the target has to read "extra_data" as a long.
        it.putExtra("extra_data", data);
        context.startActivity(it);
    }

    public static void startMyFavorCourseListActivity(Context context) {
        Intent it = new Intent(context, MyFavorCourseListActivity.class);
        context.startActivity(it);
    }

    public static void startMySubscribeCourseListActivity(Context context) {
        Intent it = new Intent(context, MySubscribeCourseListActivity.class);
        context.startActivity(it);
    }

    public static void startMyPlayedCourseListActivity(Context context) {
        Intent it = new Intent(context, MyPlayedCourseListActivity.class);
        context.startActivity(it);
    }

    /**
     * Opens the order list, the same screen CoursePay opens after a WeChat payment.
     */
    public static void startMyOrderCourseListActivity(Context context) {
        Intent it = new Intent(context, MyOrderListActivity.class);
        context.startActivity(it);
    }

    public static void startHistoryLiveCourseActivity(Context context) {
        Intent it = new Intent(context, HistoryLiveCourseActivity.class);
        context.startActivity(it);
    }

    public static void startLivePushActivity(Context context, CourseSectionPublish data) {
        // Pushing goes through SWCodecCameraStreamingActivity's factory with no codec argument,
        // while startLivePushPlayActivity passes a mediaCodec through.
        Intent it = SWCodecCameraStreamingActivity.newIntent(context, data);
        context.startActivity(it);
    }

    public static void startLivePushPlayActivity(Context context, CourseSectionPublish data, int mediaCodec) {
        Intent it = LivePushPlayActivity.newIntent(context, data, mediaCodec);
        context.startActivity(it);
    }

    /**
     * The three startMediaPlayerActivity overloads put the same two extras; this one and the
     * Fragment one return a result under requestCode, and the Context one does not.
     */
    public static void startMediaPlayerActivity(Activity activity, String title, String data, int requestCode) {
        Intent it = new Intent(activity, MediaPlayActivity.class);
        it.putExtra("extra_title", title);
        it.putExtra("extra_data", data);
        activity.startActivityForResult(it, requestCode);
    }

    public static void startMediaPlayerActivity(Fragment fragment, String title, String data, int requestCode) {
        // The Intent is built from fragment.getActivity(), which is null when the fragment is not
        // attached, so the fragment must be attached.
        Intent it = new Intent(fragment.getActivity(), MediaPlayActivity.class);
        it.putExtra("extra_title", title);
        it.putExtra("extra_data", data);
        // Started through the Fragment so the result comes back to the fragment's own
        // onActivityResult.
        fragment.startActivityForResult(it, requestCode);
    }

    public static void startMediaPlayerActivity(Context context, String title, String data) {
        Intent it = new Intent(context, MediaPlayActivity.class);
        it.putExtra("extra_title", title);
        it.putExtra("extra_data", data);
        context.startActivity(it);
    }

    public static void startCourseCmtManagerActivity(Context context) {
        Intent it = new Intent(context, CourseCmtManagerActivity.class);
        context.startActivity(it);
    }

    public static void startCreateNewCourseActivity(Context context) {
        Intent it = new Intent(context, CreateNewCourseActivity.class);
        context.startActivity(it);
    }

    public static void addNewCourseLabelActivity(Activity context, String[] labels, int requestCode) {
        Intent it = new Intent(context, AddCourseLabelActivity.class);
        // The labels are added only when there is at least one; with null or an empty array the
        // screen gets no "extra_data" at all.
        if (labels != null && labels.length > 0)
            it.putExtra("extra_data", labels);

        context.startActivityForResult(it, requestCode);
    }

    public static void selectNewCourseCategoryActivity(Activity context, long[] selectIds, int requestCode) {
        Intent it = new Intent(context, SelectCourseCategoryActivity.class);
        // Unlike the label helper, selectIds is always put, even when null or empty, so the key is
        // always present.
        it.putExtra("extra_data", selectIds);

        context.startActivityForResult(it, requestCode);
    }
}
