// Stand-in for the unserved easy.app library's EasyErrorView: the error page, an icon over a message.
package easy.app.page;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EasyErrorView extends EasyPageView {

    public EasyErrorView(Context context, int iconRes, String message) {
        super(context, buildView(context, iconRes, message), TYPE_ERROR);
    }

    private static LinearLayout buildView(Context context, int iconRes, String message) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        layout.addView(icon);
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(message);
        layout.addView(text);
        return layout;
    }
}
