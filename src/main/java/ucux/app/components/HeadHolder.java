/*
 * Turns a head image and name view into a tap target that opens the contact detail screen for UID
 * and GID, using scanType as the detail kind. Callers fill UID, GID and the views, then either
 * call prepareHeadClickListener so this object handles taps, or pass their own listener to
 * setHeadClickListener.
 */
package ucux.app.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ucux.app.biz.ContactsBiz;
import ucux.app.contact.detail.ContactDetailMgr;
import ucux.app.contact.detail.DetailType;
import ucux.app.utils.AppUtil;

public class HeadHolder implements View.OnClickListener {

    /**
     * Defaults to 0 and is passed unchanged to both the permission check and the detail screen.
     */
    public long GID = 0;

    public long UID;

    public DetailType scanType = DetailType.USER;

    public ImageView headImage;

    public TextView headName;

    /**
     * Views still null are skipped, so only the views already bound get this object as listener.
     */
    protected void prepareHeadClickListener() {
        if (headImage != null)
            headImage.setOnClickListener(this);
        if (headName != null)
            headName.setOnClickListener(this);
    }

    public void setHeadClickListener(View.OnClickListener onClickListener) {
        if (headImage != null)
            headImage.setOnClickListener(onClickListener);
        if (headName != null)
            headName.setOnClickListener(onClickListener);
    }

    public void setUID(long uid) {
        UID = uid;
    }

    public void setGID(long gid) {
        GID = gid;
    }

    protected boolean canSeeDetail() {
        return ContactsBiz.canSeeUserDetail(UID, GID);
    }

    /**
     * Returning false means onClick skips the canSeeDetail check unless a subclass overrides this.
     */
    protected boolean isCheckAuth() {
        return false;
    }

    public void setDetailScanType(DetailType detailScanType) {
        this.scanType = detailScanType;
    }

    @Override
    public void onClick(View v) {
        try {
            if (isCheckAuth() && !canSeeDetail())
                return;

            // A UID of 0 has no detail to open, so a toast is shown instead of starting the
            // screen.
            if(UID==0){
                AppUtil.showTostMsg(v.getContext(),"\u8be5\u7528\u6237\u6682\u672a\u5f00\u901a\u4f18\u4fe1(\u77ed\u4fe1\u7528\u6237).");
            }else{
                ContactDetailMgr.runContactDetailActivity(v.getContext(), GID, UID,scanType);
            }
        } catch (Exception e) {
            // Errors from the check or from starting the screen are shown to the user instead of
            // escaping the click handler.
            AppUtil.showExceptionMsg(v.getContext(), e);
        }
    }
}
