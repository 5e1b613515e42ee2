/*
 * Collects a custom group's name and category, then hands both to CreateMineGroupCommitActivity.
 * The nav-bar create button is shown only while the name field has text. The category panel is
 * toggled with fade animations whose listeners disable it while animating, and the fade-out also
 * holds isHiding set until it ends. dispatchTouchEvent hides an open panel when a touch lands
 * above or below it, unless a fade-out is already running. Tapping create without a category opens
 * the panel and shows a prompt; with a category, it starts the commit screen for a result, and a
 * RESULT_OK reply finishes this screen as well.
 */
package ucux.app.contact.addmanager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ms.view.ClearEditText;

import ucux.app.R;
import ucux.app.adapters.SingleLineAdapter;
import ucux.app.utils.AppUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.view.RTPopWinUtil;
import ucux.impl.ISingleLine;

/**
 *  创建自定义群组页面，填写群名称并选择群组分类
 */
public class CreateMineGroupActivity extends BaseActivityWithSkin
        implements View.OnClickListener, TextWatcher{

    /**
     * onActivityResult closes this screen only when this request code comes back with RESULT_OK.
     */
    private static final int REQUEST_CODE_CREATE_GROUP = 20500;

    ClearEditText nameEdit;
    TextView allowTypeText;
    LinearLayout socialTypeLayout, socialOrganLayout, socialFavLayout;
    TextView rightText;

    /**
     * Zero means no category chosen yet; the two category rows set it to 1 or 2, and onCommitClick
     * refuses to proceed while it is 0.
     */
    int socialTypeId = 0;
    /**
     * True from the start to the end of the fade-out, so dispatchTouchEvent does not start a
     * second hide during it.
     */
    boolean isHiding = false;
    /**
     * Built lazily on the first onTypeClick call and reused after that.
     */
    RTPopWinUtil popWind = null;

    Animation fadeIn, fadeOut;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_group_create_mine1);
            applyThemeColorStatusBar();
            initViews();
        }catch (Exception e){
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged(){
        applyThemeColorStatusBar();
    }

    private void initViews(){
        findViewById(R.id.navBack).setOnClickListener(this);
        ((TextView)findViewById(R.id.navTitle)).setText("创建群组");
        rightText = (TextView)findViewById(R.id.navMore);
        rightText.setText("创建");
        // The button starts hidden and appears only once onTextChanged sees a non-empty name.
        rightText.setVisibility(View.GONE);
        rightText.setOnClickListener(this);
        nameEdit = (ClearEditText)findViewById(R.id.name_edit);
        nameEdit.addTextChangedListener(this);

        allowTypeText = (TextView)findViewById(R.id.allow_type_text);
        socialTypeLayout = (LinearLayout)findViewById(R.id.lot_social_type);
        socialOrganLayout = (LinearLayout)findViewById(R.id.lot_organ);
        socialOrganLayout.setOnClickListener(this);
        socialFavLayout = (LinearLayout)findViewById(R.id.lot_fav);
        socialFavLayout.setOnClickListener(this);
        findViewById(R.id.allow_type_layout).setOnClickListener(this);

        initAnimations();
    }

    private void initAnimations(){
        fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        // Disabling the panel for the whole fade-in and re-enabling it in onAnimationEnd keeps it
        // from reacting until it is fully shown.
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                socialTypeLayout.setEnabled(false);//禁用，防止多次显示
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                socialTypeLayout.setEnabled(true);
            }
        });

        fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isHiding = true;//标记，防止触摸屏幕关闭
                socialTypeLayout.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isHiding = false;
                socialTypeLayout.setEnabled(true);
                // The panel becomes GONE only when the fade-out ends, so it still counts as
                // VISIBLE during the animation; isHiding is what keeps the touch handler from
                // hiding it again.
                socialTypeLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        try {
            int vId = v.getId();
            if (vId == R.id.navBack) {
                finish();
            } else if (vId == R.id.navMore) {
                onCommitClick();
            } else if (vId == R.id.allow_type_layout) {
                // The toggle checks visibility, so a tap during a fade-out, when the panel is
                // still VISIBLE, calls hide again and restarts the fade-out.
                if (socialTypeLayout.getVisibility() == View.GONE)
                    showSocialTypeLayout();
                else
                    hideSocialTypeLayout();

            } else if (vId == R.id.lot_organ) {
                // Choosing a category records its id, shows its label in allowTypeText, and closes
                // the panel.
                socialTypeId = 1;
                allowTypeText.setText("机构群");
                hideSocialTypeLayout();

            } else if (vId == R.id.lot_fav) {
                socialTypeId = 2;
                allowTypeText.setText("兴趣群");
                hideSocialTypeLayout();
            }
        }catch (Exception e){
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void onCommitClick(){
        if(socialTypeId == 0){
            // The panel is opened only if it is GONE, so a tap while it is showing just shows the
            // toast.
            if(socialTypeLayout.getVisibility() == View.GONE)
                showSocialTypeLayout();

            AppUtil.showTostMsg(this, "请选择群组分类");
        }
        else {
            Intent it = new Intent(this, CreateMineGroupCommitActivity.class);
            // The name is sent trimmed, alongside the chosen category id.
            it.putExtra("extra_string", nameEdit.getText().toString().trim());
            it.putExtra("extra_type", socialTypeId);
            startActivityForResult(it, REQUEST_CODE_CREATE_GROUP);
            AppUtil.startActivityAnim(this);
        }
    }

    private void showSocialTypeLayout(){
        // The panel is made visible before the fade-in starts, otherwise the animation would run
        // on a view that is not drawn.
        socialTypeLayout.setVisibility(View.VISIBLE);
        // Clearing first cancels any fade still running, so the new animation starts from its
        // beginning.
        socialTypeLayout.clearAnimation();
        socialTypeLayout.startAnimation(fadeIn);
    }

    private void hideSocialTypeLayout(){
        socialTypeLayout.clearAnimation();
        socialTypeLayout.startAnimation(fadeOut);
    }

    //隐藏社区选择布局
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if(socialTypeLayout.getVisibility() == View.VISIBLE && !isHiding){
                    // Only the vertical position is tested: with the panel at y 300 and height
                    // 200, a touch at y 250 or 520 hides it, while y 400 does not.
                    if(ev.getY() < socialTypeLayout.getY() || ev.getY()
                            > socialTypeLayout.getY() + socialTypeLayout.getHeight())
                        hideSocialTypeLayout();
                }
            }
        }catch (Exception e){
            AppUtil.uploadError(this, e);
        }
        // The event is always passed on, so the touch that hides the panel still reaches the view
        // under it.
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Builds the popup once, sized from the screen metrics and filled with two category entries
     * through SingleLineAdapter; each call then updates it and shows it anchored on allowTypeText.
     */
    private void onTypeClick(){
        if(popWind == null){
            popWind = new RTPopWinUtil(this);
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            popWind.create(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.CENTER_IN_PARENT, width, height);

            ArrayList<SocialGroupType> datas = new ArrayList<SocialGroupType>(2);
            SocialGroupType data1 = new SocialGroupType("机构群", 1);
            SocialGroupType data2 = new SocialGroupType("兴趣群", 2);
            datas.add(data1);
            datas.add(data2);
            SingleLineAdapter adapter = new SingleLineAdapter(this, datas);
            popWind.getListView().setAdapter(adapter);
            popWind.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
        }
        popWind.update();
        popWind.showHalfPopAtLocation(allowTypeText, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and the request code must match, so results from other requests
        // leave this screen open.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CREATE_GROUP){
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Visibility follows the editor's full current text length, so any character, including a
        // space, shows the create button.
        if(nameEdit.getText().length() == 0)
            rightText.setVisibility(View.GONE);
        else
            rightText.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /********************
     * 内部类-社区类别
     *******************/
    private static class SocialGroupType implements ISingleLine{

        /**
         * The two fields supply the list row's title and primary key through the ISingleLine
         * methods below.
         */
        String namel;
        int id;

        public SocialGroupType(String namel, int id){
            this.namel = namel;
            this.id = id;
        }

        @Override
        public long getPrimaryKey() {
            // The int id is widened to long to fit the ISingleLine key type.
            return id;
        }

        @Override
        public String getTitle() {
            return namel;
        }
    }

}
