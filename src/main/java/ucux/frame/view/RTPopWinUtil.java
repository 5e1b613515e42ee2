package ucux.frame.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

/**
 * A popup menu list near the title bar ("RT": right top). create() builds a popup of
 * popWidth x popHeight that holds the list (listWidth x listHeight) placed by a RelativeLayout
 * rule (e.g. 11 = ALIGN_PARENT_RIGHT, 13 = CENTER_IN_PARENT). The callers set the list's adapter
 * and item click listener through getListView(). A tap on the popup outside the list closes it.
 */
public class RTPopWinUtil {

    /**
     * ARGB: black at alpha 0x80, about half transparent.
     */
    private static final int HALF_DIM_COLOR = 0x80000000;

    private final Context mContext;
    private PopupWindow mPopWin;
    private RelativeLayout mRoot;
    private ListView mListView;

    public RTPopWinUtil(Context context) {
        mContext = context;
    }

    public void create(int listWidth, int listHeight, int rule, int popWidth, int popHeight) {
        mRoot = new RelativeLayout(mContext);
        mRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches the list does not handle reach the root. Closing on ACTION_UP and
                // returning true makes a tap beside the list dismiss the popup.
                if (event.getAction() == MotionEvent.ACTION_UP)
                    hide();
                return true;
            }
        });

        mListView = new ListView(mContext);
        GradientDrawable bg = new GradientDrawable();
        // ARGB with alpha 0xF2, a nearly opaque dark grey. The radius is 4dp converted to pixels.
        bg.setColor(0xF2333333);
        bg.setCornerRadius(4 * mContext.getResources().getDisplayMetrics().density);
        mListView.setBackgroundDrawable(bg);
        mListView.setDivider(new ColorDrawable(0xFF555555));
        // One pixel, not dp.
        mListView.setDividerHeight(1);
        // 0 turns off the scrolling cache colour, so the rounded dark background still shows while
        // the list scrolls.
        mListView.setCacheColorHint(0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(listWidth, listHeight);
        lp.addRule(rule);
        mRoot.addView(mListView, lp);

        // Focusable, so the popup takes key input and the back key can close it.
        mPopWin = new PopupWindow(mRoot, popWidth, popHeight, true);
        // A background, even a transparent one, lets outside touches and back close the popup.
        mPopWin.setBackgroundDrawable(new ColorDrawable(0));
        mPopWin.setOutsideTouchable(true);
    }

    public ListView getListView() {
        return mListView;
    }

    /**
     * update and the show methods need create first; before it, mPopWin and mRoot are null.
     */
    public void update() {
        mPopWin.update();
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // The root is reused, so this clears any dim left by an earlier showHalfPopAtLocation.
        mRoot.setBackgroundColor(0);
        mPopWin.showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * Shows the popup over a half-transparent dark background, at the gravity/offsets in parent's window.
     */
    public void showHalfPopAtLocation(View parent, int gravity, int x, int y) {
        mRoot.setBackgroundColor(HALF_DIM_COLOR);
        mPopWin.showAtLocation(parent, gravity, x, y);
    }

    public void hide() {
        // Does nothing before create, or when the popup is not showing.
        if (mPopWin != null && mPopWin.isShowing())
            mPopWin.dismiss();
    }
}
