/*
 * Supplies the shared form screen for entering a course: cover image, name, category tags, price,
 * free-text labels and description. Clicks on each row open a picker or editor activity with a
 * distinct request code, and onActivityResult routes each successful result into mLabels, mTags,
 * mInfo or imgUri and refreshes the matching text view. The next button validates the form and
 * then hands off to the subclass through onNextClickWithCheckParams, which can build a CourseSave
 * with genCourseSaveBen. Subclasses must supply prepareScence, which runs at the end of onCreate
 * once views are bound.
 */
package ucux.live.activity.raise;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.ImageCoverProvider;
import ucux.frame.util.AppUtil;
import ucux.frame.util.ExceptionUtil;
import ucux.frame.util.FrameIntentUtil;
import ucux.lib.util.JsonUtil;
import ucux.live.R;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseDisplay;
import ucux.live.bean.CourseTag;
import ucux.live.bean.temp.CourseCtgTag;
import ucux.live.bean.temp.CourseExtTag;
import ucux.live.bean.temp.CourseSave;
import ucux.live.util.IntentUtl;

public abstract class BaseCreateOrUpdateCourseActivity extends BaseActivityWithSkin {

    /**
     * Kept so the anonymous image listener can reach the activity as a Context without qualifying
     * this.
     */
    protected Activity mActivity = this;

    @BindView(R.id.navTitle)
    protected TextView navTitle;

    @BindView(R.id.navMore)
    protected ImageView navMore;

    @BindView(R.id.scrollView)
    NestedScrollView mScrollView;

    @BindView(R.id.iv_cover)
    protected ImageView ivCover;

    @BindView(R.id.et_name)
    protected EditText etName;

    @BindView(R.id.tv_category)
    protected TextView tvCategory;

    @BindView(R.id.et_price)
    protected EditText etPrice;

    @BindView(R.id.tv_info)
    protected TextView tvInfo;

    @BindView(R.id.tv_tag)
    protected TextView tvTag;

    @BindView(R.id.grp_cover)
    protected LinearLayout grpAddCover;
    @BindView(R.id.grp_section)
    protected RelativeLayout grpSection;

    @BindView(R.id.tv_section)
    TextView tvSection;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.tv_state)
    TextView tvState;

    @BindView(R.id.grp_course_heart_tip)
    RelativeLayout grpState;

    /**
     * Labels are free text, and each entry carries only a Name. Null when none are chosen.
     */
    protected List<CourseExtTag> mLabels;
    /**
     * Category tags from the category screen; only each TagID is sent back when that screen is
     * reopened. After a category result with no data this can be an empty list rather than null.
     */
    protected List<CourseCtgTag> mTags;
    /**
     * Course description last returned by the text editor; it is also the editor's starting text
     * next time.
     */
    protected String mInfo;

    /**
     * These codes must stay distinct from each other and from ImageCoverProvider's codes, because
     * onActivityResult tells results apart by code alone.
     */
    static final int REQUEST_CODE_LABEL = 100;
    static final int REQUEST_CODE_CATEGORY = 200;
    static final int REQUEST_CODE_INFO = 300;
    static final int REQUEST_CODE_SECTION = 400;

    /**
     * Local URI of the picked cover image, set by imgListener; protected so subclasses can read
     * it.
     */
    protected Uri imgUri;

    /**
     * Created lazily on the first cover click or the first image result, so it can be null until
     * then.
     */
    ImageCoverProvider imageProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Order matters: the layout must be set before ButterKnife.bind can find views,
            // initViews needs ivCover bound, and prepareScence runs last so subclasses see bound
            // views. Any exception goes to AppUtil.onActivityLoadError instead of escaping
            // onCreate.
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_create_new_course);

            applyThemeColorStatusBar();

            ButterKnife.bind(this);

            initViews();

            prepareScence();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }

    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    protected void initViews() {
        // Sizes the cover to full screen width with a height of 0.6 of that width; on a
        // 1080-pixel-wide screen this gives 1080 by 648.
        ViewGroup.LayoutParams coverLp = ivCover.getLayoutParams();
        coverLp.width = getResources().getDisplayMetrics().widthPixels;
        coverLp.height = (int) (getResources().getDisplayMetrics().widthPixels * 0.6);
        ivCover.setLayoutParams(coverLp);
    }

    @OnClick(R.id.grp_course_label)
    void onCourseLabelClick(View v) {
        try {
            // Passes the current label names to the label screen, or null when there are none, so
            // that screen starts from the current selection.
            String[] labels = null;
            if (mLabels != null && mLabels.size() > 0) {
                labels = new String[mLabels.size()];
                for (int i = 0; i < mLabels.size(); i++) {
                    CourseExtTag label = mLabels.get(i);
                    labels[i] = label.Name;
                }
            }

            IntentUtl.addNewCourseLabelActivity(this, labels, REQUEST_CODE_LABEL);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(v.getContext(), e);
        }
    }

    @OnClick(R.id.grp_course_category)
    void onCategoryClick(View v) {
        try {
            // Same pattern as for labels, but only the TagID of each selected tag is passed.
            long[] tagIds = null;
            if (mTags != null && mTags.size() > 0) {
                tagIds = new long[mTags.size()];
                for (int i = 0; i < mTags.size(); i++) {
                    CourseCtgTag ctgTag = mTags.get(i);
                    tagIds[i] = ctgTag.TagID;
                }
            }

            IntentUtl.selectNewCourseCategoryActivity(this, tagIds, REQUEST_CODE_CATEGORY);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(v.getContext(), e);
        }
    }

    @OnClick(R.id.grp_course_info)
    void onInfoClick(View v) {
        try {
            // Opens the shared multi-line editor seeded with mInfo; its result comes back under
            // REQUEST_CODE_INFO with the key "extra_string".
            FrameIntentUtil.runChangeMultiStrActivity(this,
                    REQUEST_CODE_INFO,
                    "课程信息",
                    mInfo,
                    500);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(v.getContext(), e);
        }
    }

    @OnClick(R.id.grp_section)
    void onSectionClick(View v) {

    }

    @OnClick(R.id.navMore)
    void onNavMoreClick(View v) {

    }

    @OnClick(R.id.navBack)
    void onNavBackClick(View v) {
        finish();
    }

    @OnClick({R.id.grp_cover, R.id.iv_cover})
    protected void onImageCoverClick(View v) {
        try {
            // The provider is built once and reused, and imgListener receives the chosen image.
            if (imageProvider == null)
                imageProvider = new ImageCoverProvider(this,
                        getSupportFragmentManager(),
                        imgListener, 5, 3, 300, 180, false);

            imageProvider.showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @OnClick(R.id.btn_next)
    void onNextButtonClick(View v) {
        try {
            // Checks run in order and stop at the first failure with a toast: name present and at
            // most 20 characters, at least one category, price present, description present. For
            // example, a 21-character name shows the length message and the subclass hook is never
            // called.
            String cName = etName.getText().toString();
            if (TextUtils.isEmpty(cName)) {
                AppUtil.showToast(this, "请输入课程名称.");
                return;
            } else {
                if (cName.length() > 20) {
                    AppUtil.showToast(this, String.format("课程名称不能超过%d个字", 20));
                    return;
                }
            }

            if (mTags == null || mTags.size() == 0) {
                AppUtil.showToast(this, "请选择课程分类.");
                return;
            }

            String price = etPrice.getText().toString();
            if (TextUtils.isEmpty(price)) {
                AppUtil.showToast(this, "请输入课程价格.");
                return;
            }

            // The description is read from tvInfo, not mInfo, so it counts only once the editor
            // result has set the text.
            String desc = tvInfo.getText().toString();
            if (TextUtils.isEmpty(desc)) {
                AppUtil.showToast(this, "请输入课程信息.");
                return;
            }

            // Reached only when every check passes.
            onNextClickWithCheckParams();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private ImageCoverProvider.OnImageProvideListener imgListener = new ImageCoverProvider.OnImageProvideListener() {
        @Override
        public void onImageProvideBack(Bitmap bitmap) {

        }

        @Override
        public void onImageProvideBack(Uri imgUri) {
            try {
                // Stores the URI before loading it, so subclasses see the new cover even if the
                // load fails.
                BaseCreateOrUpdateCourseActivity.this.imgUri = imgUri;
                // Glide keeps no disk copy of this local image, and the placeholder also serves as
                // the error image.
                Glide.with(mActivity)
                        .load(BaseCreateOrUpdateCourseActivity.this.imgUri)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.ph_square_img)
                        .error(R.drawable.ph_square_img)
                        .dontAnimate()
                        .into(ivCover);

                // Hides the add-cover prompt once an image is shown.
                grpAddCover.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(mActivity, ExceptionUtil.getMessage(e));
            }

        }
    };


    protected void setLabelText(List<CourseExtTag> labels) {
        // Puts a space before each label name, so ["A","B"] gives " A B"; null or an empty list
        // clears the text.
        String labelText = "";

        if (labels != null && labels.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (CourseExtTag item : labels)
                sb.append(" " + item.Name);

            labelText = sb.toString();
        }
        tvTag.setText(labelText);
    }

    /**
     * Builds a save bean from the form. When old is given, its CourseID, Type, ST, RejectMsg,
     * Sections and PicLocalPath carry over; the remaining fields always come from the current
     * views and fields. The price text must parse as a double, so non-numeric text throws
     * NumberFormatException. Tags and ExtTags share the activity's lists rather than copies.
     */
    protected CourseSave genCourseSaveBen(@Nullable CourseSave old, String pic) {
        CourseSave bean = new CourseSave();

        if (old != null) {
            bean.CourseID = old.CourseID;
            bean.Type = old.Type;
            bean.ST = old.ST;
            bean.RejectMsg = old.RejectMsg;
            bean.Sections = old.Sections;
            bean.PicLocalPath = old.PicLocalPath;
        }

        bean.Desc = tvInfo.getText().toString();
        bean.Title = etName.getText().toString();
        bean.Price = Double.parseDouble(etPrice.getText().toString());
        bean.Tags = mTags;
        bean.ExtTags = mLabels;
        bean.Pic = pic;

        return bean;
    }

    private Observable<CourseDisplay> genObservable(String coverUrl) {
        CourseSave bean = genCourseSaveBen(null, coverUrl);

        return LiveApi.addCourseAsync(bean);
    }

    protected void setCourseTagText(List<CourseCtgTag> tags) {
        // Joins category names with single spaces only between them, so ["A","B"] gives "A B";
        // null or an empty list clears the text.
        String tagText = "";

        if (tags != null && tags.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < tags.size(); i++) {
                if (i != 0)
                    sb.append(" ");
                sb.append(tags.get(i).Name);
            }

            tagText = sb.toString();
        }

        tvCategory.setText(tagText);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; cancelled results, image picks included, leave the state
        // unchanged.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == REQUEST_CODE_LABEL) {
                    // A label result with no data, no key or an empty array resets mLabels to
                    // null, so the label row is cleared.
                    if (data != null && data.getExtras().containsKey("extra_data")) {
                        String[] labels = data.getStringArrayExtra("extra_data");
                        if (labels != null && labels.length > 0) {
                            mLabels = new ArrayList<>(labels.length);
                            for (String label : labels) {
                                CourseExtTag extLabel = new CourseExtTag();
                                extLabel.Name = label;

                                mLabels.add(extLabel);
                            }
                        } else
                            mLabels = null;
                    } else
                        mLabels = null;

                    setLabelText(mLabels);
                } else if (requestCode == REQUEST_CODE_CATEGORY) {

                    // Existing tags are cleared in place before parsing, so a result without JSON
                    // leaves an empty list, and the category check in onNextButtonClick then
                    // fails.
                    if (mTags != null)
                        mTags.clear();

                    if (data != null && data.getExtras().containsKey("extra_data")) {
                        String json = data.getStringExtra("extra_data");

                        if (!TextUtils.isEmpty(json)) {
                            // The JSON is parsed as CourseTag objects and appended to mTags.
                            List<CourseTag> tags = JsonUtil.parseArray(json, CourseTag.class);
                            if (mTags == null)
                                mTags = new ArrayList<>();

                            mTags.addAll(tags);
                        }
                    }

                    setCourseTagText(mTags);
                } else if (requestCode == REQUEST_CODE_INFO) {
                    // A result without the key keeps the previous description.
                    if (data != null && data.getExtras().containsKey("extra_string")) {
                        mInfo = data.getStringExtra("extra_string");
                        tvInfo.setText(mInfo);
                    }
                } else if (requestCode == ImageCoverProvider.REQUEST_CAPTURE
                        || requestCode == ImageCoverProvider.REQUEST_ALBUMS
                        || requestCode == ImageCoverProvider.REQUEST_CROP) {
                    // After the activity is recreated, imageProvider has to be created again here.
                    if (imageProvider == null)
                        imageProvider = new ImageCoverProvider(this,
                                getSupportFragmentManager(),
                                imgListener, 5, 3, 300, 180, false);
                    // Forwards the result so the provider can continue its capture, album or crop
                    // step and hand the image to imgListener.
                    imageProvider.onActivityResult(requestCode, resultCode, data);
                } else {
                    // Any other request code goes to the subclass hook.
                    onActivityOtherResult(requestCode, resultCode, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(this, e);
            }
        }

    }

    /**
     * Does nothing by default; subclasses override it to handle their own request codes, and it
     * receives only RESULT_OK results.
     */
    protected void onActivityOtherResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Called only after the next button's checks pass.
     */
    protected abstract void onNextClickWithCheckParams();

    /**
     * Called at the end of onCreate, after views are bound and the cover is sized.
     */
    protected abstract void prepareScence();
}
