/*
 * Starts a new course. The shared form is shown without sections or the more menu, and the next
 * button passes the form to the section manager instead of saving. A cover image is required, and
 * its local file path goes along in PicLocalPath. When the section manager returns RESULT_OK for
 * request code 400, this screen finishes.
 */
package ucux.live.activity.raise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ms.tool.UriUtil;

import ucux.frame.util.AppUtil;
import ucux.live.bean.temp.CourseSave;

public class CreateNewCourseActivity extends BaseCreateOrUpdateCourseActivity {
    public static Intent newInstance(Context context) {
        Intent it = new Intent(context, CreateNewCourseActivity.class);
        // Marks the launch as the create case through "extra_type" 1.
        it.putExtra("extra_type", 1);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void prepareScence() {
        navTitle.setText("创建新课程");
        grpSection.setVisibility(View.GONE);
        navMore.setVisibility(View.INVISIBLE);
        btnNext.setText("下一步");
    }

    @Override
    protected void onNextClickWithCheckParams() {
        if (imgUri == null) {
            AppUtil.showToast(mActivity, "请设置课程封面.");
        } else {
            CourseSave bean = genCourseSaveBen(null, null);
            bean.PicLocalPath = UriUtil.getPath(this, imgUri);
            Intent it = SectionManagerActivity.newIntent(this, bean);
            startActivityForResult(it, 400);
        }
    }

    @Override
    protected void onActivityOtherResult(int requestCode, int resultCode, Intent data) {
        super.onActivityOtherResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 400) {
            finish();
        }
    }
}
