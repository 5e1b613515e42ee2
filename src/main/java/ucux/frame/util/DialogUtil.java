package ucux.frame.util;

import android.app.Dialog;
import android.content.Context;

import self.lucio.component.sweetdialog.SweetAlertDialog;

public class DialogUtil {

    /**
     * type is a SweetAlertDialog type (e.g. 3 = WARNING_TYPE); the dialog is not shown yet.
     */
    public static SweetAlertDialog createDialog(Context context, int type) {
        return new SweetAlertDialog(context, type);
    }

    public static void showDialog(Dialog dialog) {
        // A dialog that is already up is left alone, so calling this twice shows it once.
        if (dialog != null && !dialog.isShowing())
            dialog.show();
    }

    /**
     * A null or already closed dialog is ignored, and a failing dismiss (e.g. the window is gone)
     * is swallowed.
     */
    public static void hideDialog(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {
            // The failure is only logged, and the caller carries on as if the dialog were closed.
            e.printStackTrace();
        }
    }
}
