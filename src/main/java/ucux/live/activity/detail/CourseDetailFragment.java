/*
 * Shows the details of one course, taken from the host listener (mListener, from the base class),
 * and handles the actions offered on it. initViews binds the views, then setUiValues copies
 * mCourseDetail into the title, lecturer, score, related-course grid and bottom bar. The click
 * handlers read the same mCourseDetail. After a successful server call they update its IsFollow or
 * IsFav flag and redraw only the part that changed. Free courses toggle a subscription through
 * LiveApi, paid ones open a payment confirmation screen, and share builds a schema URL from the
 * listener's course and section ids.
 */
package ucux.live.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import easy.utils.ListUtil;

import ms.frame.network.MSApi;
import ms.view.ExpandedGridView;

import rx.Subscriber;
import rx.Subscription;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.entity.content.WebPageContent;
import ucux.frame.delegate.DelegateManager;
import ucux.frame.delegate.ShareConfig;
import ucux.frame.manager.uri.UriBiz;
import ucux.frame.util.AppUtil;
import ucux.frame.util.ExceptionUtil;
import ucux.live.R;
import ucux.live.activity.LectureDetailActivity3;
import ucux.live.adapter.CourseGridAdapter;
import ucux.live.adapter.holder.ImageLine2Holder;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseDetail;
import ucux.live.bean.CourseDisplay;
import ucux.live.bean.impl.ICourseDisplay;
import ucux.live.bean.temp.CoursePayConfirmInfo;
import ucux.live.biz.CourseBiz;
import ucux.live.manager.LiveEvent;
import ucux.live.util.IntentUtl;

public class CourseDetailFragment extends BaseCourseDetailFragment {

    @BindView(R.id.tv_course_title)
    TextView tvCourseName;
    @BindView(R.id.tv_course_desc)
    TextView tvCourseDesc;
    @BindView(R.id.grp_lecture_desc)
    ViewGroup grpLecture;

    /**
     * 评分部分
     */
    @BindView(R.id.rb_score)
    RatingBar rbScore;
    @BindView(R.id.tv_score_value)
    TextView tvScoreValue;
    @BindView(R.id.grp_score_content)
    RelativeLayout grpScoreContent;
    @BindView(R.id.tv_tip_no_score)
    TextView tvTipNoScore;
    @BindView(R.id.tv_score_desc)
    TextView tvScoreDesc;


    @BindView(R.id.gv_relate_course)
    ExpandedGridView gvRelate;
    @BindView(R.id.tv_relate_course_title)
    TextView tvRelateTitle;
    @BindView(R.id.grp_relate)
    RelativeLayout grpRelate;

    @BindView(R.id.grp_favor_root)
    LinearLayout grpFavorRoot;
    @BindView(R.id.grp_download_root)
    ViewGroup grpDownloadRoot;
    @BindView(R.id.iv_favor)
    ImageView ivFavor;
    @BindView(R.id.btn_buy_now)
    Button btnFocus;
    @BindView(R.id.iv_cny_tag)
    ImageView ivCnyTag;
    @BindView(R.id.tv_price)
    TextView tvPrice;

    static final int REQUEST_CODE_BUY=210;
    /**
     * Filled from mListener in setUiValues. Every handler dereferences it, so it must be set by
     * initViews before any click arrives.
     */
    private CourseDetail mCourseDetail;
    /**
     * Created only when the course has related courses; the grid item click reads items back from
     * it by position.
     */
    CourseGridAdapter mRelateAdapter;

    public CourseDetailFragment() {

    }

    public static CourseDetailFragment newInstance(String json) {
        CourseDetailFragment fragment = new CourseDetailFragment();
        return fragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_detail, container, false);
    }

    @Override
    protected void initViews(View rootView) {
        // Binding must come first, because every setter called from setUiValues writes to fields
        // that stay null until ButterKnife fills them.
        ButterKnife.bind(this,rootView);

        setUiValues();

    }

    /**
     * Reads the detail from the listener again and redraws every section. Because it is public, it
     * can also be called later to redraw from the listener's current data.
     */
    public void setUiValues(){
        mCourseDetail= mListener.getCourseDetailData();
        tvCourseName.setText(mCourseDetail.Course.Title);
        tvCourseDesc.setText(mCourseDetail.Course.Desc);

        setLectureInfo();
        setScoreInfo();
        setMarkScoreInfo();
        setRelateCourse();
        setBottomMenuInfo();
    }

    private void setLectureInfo(){
        ImageLine2Holder holder=new ImageLine2Holder(grpLecture);
        holder.bindValue(mCourseDetail.Course.Lecturer);
    }

    private void setScoreInfo(){
        // When marking is not allowed, only the no-score tip is shown. The rating group is hidden,
        // and with it the click that opens the score screen.
        if(mCourseDetail.Course.IsAllowMark){
            grpScoreContent.setVisibility(View.VISIBLE);
            tvTipNoScore.setVisibility(View.GONE);

            // Sets the bar's progress range to 0..10; the mapping from Score to progress is done
            // by CourseBiz.setRatingScoreValue.
            rbScore.setMax(10);
            CourseBiz.setRatingScoreValue(rbScore,mCourseDetail.Course.Score);
            // %d requires MarkCnt to be an integral type; the count is shown in parentheses before
            // the ratings suffix.
            tvScoreDesc.setText(String.format("(%d人评价)",mCourseDetail.Course.MarkCnt));
            // A score below 0.001 counts as no score yet. For example, Score 0.0 hides the bar and
            // shows the not-enough-ratings message, while 4.5 shows the bar and the text "4.5".
            if(mCourseDetail.Course.Score<0.001){
                rbScore.setVisibility(View.GONE);
                tvScoreValue.setText("暂未收集到足够多的评价，平均分暂不显示");
            }
            else {
                rbScore.setVisibility(View.VISIBLE);
                tvScoreValue.setText(String.valueOf(mCourseDetail.Course.Score));
            }
        }
        else{
            tvTipNoScore.setVisibility(View.VISIBLE);
            grpScoreContent.setVisibility(View.GONE);
        }
    }

    private void setMarkScoreInfo(){

    }

    private void setRelateCourse(){

       // A null list and an empty list are handled the same way: the grid and its title are both
       // hidden and no adapter is created.
       if(null == mCourseDetail.RelatedCourses || mCourseDetail.RelatedCourses.size()==0){
           gvRelate.setVisibility(View.GONE);
           tvRelateTitle.setVisibility(View.GONE);
       }
        else{
           gvRelate.setVisibility(View.VISIBLE);
           tvRelateTitle.setVisibility(View.VISIBLE);
           // The related courses are passed through ListUtil.changeToSuperList typed as
           // ICourseDisplay for the adapter; the item click handler casts items back to
           // CourseDisplay.
           mRelateAdapter =new CourseGridAdapter(getActivity(), ListUtil.changeToSuperList(ICourseDisplay.class,mCourseDetail.RelatedCourses));
           gvRelate.setAdapter(mRelateAdapter);
       }


    }

    private void setBottomMenuInfo(){
        setFavorImageIcon(mCourseDetail.Course.IsFav);
        setChargeInfo();
        // While the live session is starting, the download group is removed from layout (GONE).
        // Otherwise it is INVISIBLE: hidden, but still taking up its space in the bottom bar.
        if(CourseBiz.isLiveStarting(mCourseDetail.Course)) {
            grpDownloadRoot.setVisibility(View.GONE);
        }
        else {
            grpDownloadRoot.setVisibility(View.INVISIBLE);
        }
    }


    private void setFavorImageIcon(boolean isFavor){
        // The current favourite state is stored as a tag on the favourite group; onFavorClick
        // reads it back from the clicked view to decide whether to add or remove.
        grpFavorRoot.setTag(R.id.tag_data,isFavor);
        if(isFavor){
            ivFavor.setImageResource(R.drawable.ic_collection_focus);
        }
        else {
            ivFavor.setImageResource(R.drawable.ic_collection);
        }
    }

    private void setChargeInfo(){
        // Both branches reuse btnFocus, so the meaning of its label and of its click depends on
        // IsCharge.
        if(mCourseDetail.Course.IsCharge){
            //charged
            setChargeInfoUi(mCourseDetail.Course.IsPaid,mCourseDetail.Course.Price);
        }
        else{
            //free
            setFreeInfoUi(mCourseDetail.Course.IsFollow);
        }
    }

    private void setChargeInfoUi(boolean isbuyed, double price){
        ivCnyTag.setVisibility(View.VISIBLE);

        // Price is shown with two decimals, for example 9.9 becomes "9.90"; String.format uses the
        // default locale.
        tvPrice.setText(String.format("%.2f",price));
        if(isbuyed){
            btnFocus.setText("已购买");
        }
        else
        {
            btnFocus.setText("立即购买");
        }

        // Once bought, the button is disabled so the purchase flow cannot be started again.
        btnFocus.setEnabled(!isbuyed);
    }

    /**
     * The button stays enabled in both states, because tapping a subscribed course asks to
     * unsubscribe; only the text and background colour change.
     */
    private void setFreeInfoUi(boolean isSubs){
        ivCnyTag.setVisibility(View.GONE);
        tvPrice.setText("免费");
        if(isSubs){
            btnFocus.setText("已订阅");
            btnFocus.setBackgroundResource(R.color.light_gray_text);
        }
        else {
            btnFocus.setText("立即订阅");
            btnFocus.setBackgroundResource(R.color.orange);
        }
    }


    /**
     * Branches on IsCharge at click time, matching how setChargeInfo set up the button. Exceptions
     * from either path are shown to the user instead of propagating.
     */
    @OnClick(R.id.btn_buy_now)
    void onFocusButtonClick(View btnView){
        try {
            if(mCourseDetail.Course.IsCharge){
                handleCourseCharge();
            }
            else {
                handleCourseFollow();
            }
        }catch (Exception e){
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    void handleCourseFollow(){

        // Unsubscribing asks for confirmation first and calls the server only if the user
        // confirms; subscribing calls it directly.
        if(mCourseDetail.Course.IsFollow){//取消订阅
            AppUtil.showAlertMsg(getActivity(), "确定取消订阅该课程？", "确定", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    setCourseFollowAsync();
                }
            }).setCancelText("取消");
        }
        else //订阅
        {
            setCourseFollowAsync();
        }
    }



    /**
     * Requests the opposite of the current IsFollow. The local flag is flipped only in onNext,
     * after the server accepted the change. The button is then redrawn and a subscription-changed
     * event is posted.
     */
    private void setCourseFollowAsync(){
        LiveApi.setCourseFollowAsync(mCourseDetail.Course.CourseID, !mCourseDetail.Course.IsFollow)
                .compose(new MSApi.ApiSchedulers<>())
                .subscribe(new Subscriber<Object>() {

                    SweetAlertDialog dialog=null;

                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs at subscribe time, before any result arrives, so the dialog
                        // exists before onCompleted dismisses it or onError hands it to
                        // AppUtil.toError.
                        dialog= AppUtil.showLoading(getActivity(),"正在处理,请稍后...");
                    }

                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog,e);
                    }

                    @Override
                    public void onNext(Object o) {
                        // Flipping the flag, rather than assigning the requested value, relies on
                        // IsFollow not changing between the request and this callback.
                        mCourseDetail.Course.IsFollow= !mCourseDetail.Course.IsFollow;
                        setFreeInfoUi(mCourseDetail.Course.IsFollow);
                        LiveEvent.postCourseSubscribeChanged();
                    }
                });

    }

    void handleCourseCharge(){
        // Builds the confirmation data from the listener's course and opens PaymentConfirmActivity
        // with startActivity, so no result is delivered back to this fragment.
        CoursePayConfirmInfo info= CourseBiz.toConfirmInfo(mListener.getCourse());
        Intent it= PaymentConfirmActivity.newIntent(getActivity(),info);
        startActivity(it);

    }

    @OnItemClick(R.id.gv_relate_course)
    void onRelateGridItemClick(AdapterView<?> parent, View view, int position, long id){
        try{
            // The cast to CourseDisplay gives access to CourseID and DefaultSctID, which open the
            // related course at its default section; a failed cast is caught and shown.
            CourseDisplay item= (CourseDisplay)mRelateAdapter.getItem(position);
            IntentUtl.startCourseDetailActivity(getActivity(),item.CourseID,item.DefaultSctID);
        }catch (Exception e){
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    @OnClick(R.id.grp_score_content)
    void onMarkScoreClick(View markView){
        // Reachable only when marking is allowed, because setScoreInfo hides this group otherwise.
        IntentUtl.startCourseDetailScoreActivity(getActivity(),mCourseDetail.Course.CourseID);
    }

    @OnClick(R.id.grp_lecture_desc)
    void onLectureDetailClick(View btnLectureView){
        try{
            Intent it= LectureDetailActivity3.newIntent(mCourseDetail.Course.Lecturer);
                startActivity(it);

        }catch (Exception e){
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    @OnClick(R.id.grp_favor_root)
    void onFavorClick(View btnLectureView){
        try{
            //isFavor表示是否已收藏
            grpFavorRoot.setEnabled(false);
            // Reads the state stored by setFavorImageIcon. Unboxing it in !isFavor requires the
            // tag to be set, which setBottomMenuInfo does during initViews.
            Boolean isFavor=(Boolean)btnLectureView.getTag(R.id.tag_data);

            //当前点击事件的意义是:收藏/取消收藏
            Subscription sub= LiveApi.setCourseFavorAsync(mCourseDetail.Course.CourseID,!isFavor).compose(new MSApi.ApiSchedulers<>())
            .subscribe(new Subscriber<Object>() {
                    // Here the loading dialog is created when the subscriber object is
                    // constructed, before subscribe is called, not in onStart.
                    SweetAlertDialog dialog= AppUtil.showLoading(getActivity(),"正在处理请稍后...");
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {
                        grpFavorRoot.setEnabled(true);
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        grpFavorRoot.setEnabled(true);
                        AppUtil.toError(dialog, ExceptionUtil.getMessage(e));
                    }

                    @Override
                    public void onNext(Object result) {
                        // isFavor is the value captured at click time, so the new state is its
                        // negation. For example, tag false sends a request for true, then sets
                        // IsFav to true and shows the focused icon.
                        mCourseDetail.Course.IsFav=!isFavor;
                        setFavorImageIcon(!isFavor);
                    }
                });
            addSubscription(sub);
        }catch (Exception e){
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    @OnClick(R.id.grp_share_root)
    void onShareClick(View shareView){
        try{
            WebPageContent shareContent=new WebPageContent();
            shareContent.setTitle(mCourseDetail.Course.Title);
            shareContent.setDesc(mCourseDetail.Course.Desc);
            shareContent.setThumbImg(mCourseDetail.Course.Pic);
            // The link uses the listener's course id and current section, so it points at the
            // section being viewed. The wrapped URL is used both as the content URL and as the
            // share call's last argument.
            String schemaPath= UriBiz.getCourseDetailSchema(mListener.getCourseId(),mListener.getCurrentSectionId());
            String url= UriBiz.genSchemaUrlWrapper(schemaPath);
            shareContent.setUrl(url);
            DelegateManager.instance().shareContent(getActivity(),shareContent, ShareConfig.ShareType.All,url);
        }catch (Exception e){
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), e);
        }


    }
}
