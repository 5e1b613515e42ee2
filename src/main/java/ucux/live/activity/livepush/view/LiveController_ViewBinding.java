/*
 * Connects a LiveController to ten views found in source and routes clicks on five of them to
 * onCloseClick, onMenuSwitchClick, onScreenOrientationClick, onEmojiIndicatorClick and
 * onSendMenuClick. Each clickable view is kept in its own field so unbind can detach its listener
 * later. The send button is listened to but never stored on the target. The constructor does every
 * lookup in one pass, and the Finder fails there if a required view is absent. unbind clears every
 * target field, removes every listener and drops the target, throwing if it is called twice.
 */
package ucux.live.activity.livepush.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ms.view.TapEditText;

import ucux.frame.emojiutil.EmojiView;
import ucux.live.R;

public class LiveController_ViewBinding<T extends LiveController> implements Unbinder {
  protected T target;

  private View view2131493368;

  private View view2131493364;

  private View view2131493365;

  private View view2131493372;

  private View view2131493370;

  public LiveController_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tvPlayCnt = finder.findRequiredViewAsType(source, R.id.tv_play_cnt, "field 'tvPlayCnt'", TextView.class);
    view = finder.findRequiredView(source, R.id.btn_close, "field 'btnClose' and method 'onCloseClick'");
    target.btnClose = finder.castView(view, R.id.btn_close, "field 'btnClose'", ImageButton.class);
    view2131493368 = view;
    // DebouncingOnClickListener drops a second tap that arrives before it is re-enabled on the
    // main thread, so quick double taps on close reach onCloseClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_menu_switch, "field 'btnMenuSwitch' and method 'onMenuSwitchClick'");
    target.btnMenuSwitch = finder.castView(view, R.id.btn_menu_switch, "field 'btnMenuSwitch'", ImageButton.class);
    view2131493364 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuSwitchClick(p0);
      }
    });
    // The field name and the id differ here: btnRightMenu holds the btn_menu_screen view, and its
    // clicks go to onScreenOrientationClick.
    view = finder.findRequiredView(source, R.id.btn_menu_screen, "field 'btnRightMenu' and method 'onScreenOrientationClick'");
    target.btnRightMenu = finder.castView(view, R.id.btn_menu_screen, "field 'btnRightMenu'", ImageButton.class);
    view2131493365 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScreenOrientationClick(p0);
      }
    });
    target.grpMenuRoot = finder.findRequiredViewAsType(source, R.id.grp_menu_root, "field 'grpMenuRoot'", LinearLayout.class);
    target.grpInputRoot = finder.findRequiredViewAsType(source, R.id.grp_menu_input, "field 'grpInputRoot'", RelativeLayout.class);
    target.etInput = finder.findRequiredViewAsType(source, R.id.et_menu_input, "field 'etInput'", TapEditText.class);
    target.vEmoji = finder.findRequiredViewAsType(source, R.id.v_emoji, "field 'vEmoji'", EmojiView.class);
    view = finder.findRequiredView(source, R.id.iv_emoji_indicator, "field 'ivEmojiIndicator' and method 'onEmojiIndicatorClick'");
    target.ivEmojiIndicator = finder.castView(view, R.id.iv_emoji_indicator, "field 'ivEmojiIndicator'", ImageView.class);
    view2131493372 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmojiIndicatorClick(p0);
      }
    });
    // lvTm is filled from the view with id lv_dm.
    target.lvTm = finder.findRequiredViewAsType(source, R.id.lv_dm, "field 'lvTm'", ListView.class);
    // The send view only gets a listener, so among the stored views only view2131493370 refers to
    // it.
    view = finder.findRequiredView(source, R.id.btn_menu_send, "method 'onSendMenuClick'");
    view2131493370 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendMenuClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvPlayCnt = null;
    target.btnClose = null;
    target.btnMenuSwitch = null;
    target.btnRightMenu = null;
    target.grpMenuRoot = null;
    target.grpInputRoot = null;
    target.etInput = null;
    target.vEmoji = null;
    target.ivEmojiIndicator = null;
    target.lvTm = null;

    // Each stored view is non-null here because the constructor assigns all five before returning;
    // listeners are removed before the references are dropped.
    view2131493368.setOnClickListener(null);
    view2131493368 = null;
    view2131493364.setOnClickListener(null);
    view2131493364 = null;
    view2131493365.setOnClickListener(null);
    view2131493365 = null;
    view2131493372.setOnClickListener(null);
    view2131493372 = null;
    view2131493370.setOnClickListener(null);
    view2131493370 = null;

    this.target = null;
  }
}
