/*
 * Shows a full-screen image overlay that closes on any tap. On closing it stores the optional key
 * as seen through HelpDialogHelper.setValue and then calls the listener, so setShowKey must run
 * before the tap for the flag to be saved.
 */
package ucux.app.views.alerts;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ucux.app.R;

public class HelpDialog extends Dialog implements View.OnClickListener{


    int imgRes;
    String key;
    OnHelpDialogListener listener;

    public HelpDialog(Context context,int imgRes,OnHelpDialogListener listener) {
        super(context, R.style.TranslucentDialog);
        this.imgRes = imgRes;
        this.listener = listener;
    }

    public HelpDialog setShowKey(String key)
    {
        this.key = key;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 is MATCH_PARENT for both width and height, so the image fills the whole dialog
        // window.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -1);
        ImageView imageView = new ImageView(getContext());
        // FIT_XY stretches the image to the view's bounds without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        setContentView(imageView, lp);
        imageView.setImageResource(imgRes);
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            dismiss();
            // A null or empty key skips the write, so the overlay is not marked as seen and can
            // show again.
            if(!TextUtils.isEmpty(key)){
                HelpDialogHelper.setValue(key,true);
            }
            if(listener!=null)
            {
                listener.onHelpDialogDissmiss();
            }
        } catch (Exception ex) {
        }
    }

    public interface OnHelpDialogListener{
        void onHelpDialogDissmiss();
    }
}
