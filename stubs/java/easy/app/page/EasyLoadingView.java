// Stand-in for the unserved easy.app library's EasyLoadingView: the loading page, a centred progress spinner.
package easy.app.page;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class EasyLoadingView extends EasyPageView {

    public EasyLoadingView(Context context) {
        super(context, buildView(context), TYPE_LOADING);
    }

    private static FrameLayout buildView(Context context) {
        FrameLayout layout = new FrameLayout(context);
        layout.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return layout;
    }
}
