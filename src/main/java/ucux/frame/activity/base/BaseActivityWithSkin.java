/*
 * Skin-aware base activity that registers itself with FrameApp while alive, tracks whether it is
 * in the foreground, and owns a lazily built CompositeSubscription that onDestroy tears down.
 * Every activity start and every finish is followed by an AppUtil transition animation call.
 * Status-bar helpers either colour the bar from the active skin or make it transparent.
 */
package ucux.frame.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import easy.skin.SkinManager;
import easy.skin.base.BaseSkinActivity;
import easy.widget.StatusBarCompat;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import ucux.frame.FrameApp;
import ucux.frame.R;
import ucux.frame.activity.base.impl.ICompositeSubscription;
import ucux.frame.util.AppUtil;
import ucux.lib.util.SkinUtil;

/**
 * 基础活动类，支持换肤
 */
public class BaseActivityWithSkin extends BaseSkinActivity implements ICompositeSubscription{
    /**
     * Set to this in the constructor, giving subclasses and inner classes a typed reference to the
     * activity.
     */
    protected Activity mActivity;
    /**
     * True only between onResume and onPause, so it tells whether this activity is currently in
     * the foreground.
     */
    protected boolean isFocus = false;

    private CompositeSubscription mCompositeSubscription;

    public BaseActivityWithSkin(){
        mActivity = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameApp.Companion.instance().addActivity(this);
    }

    @Override
    public void addSubscription(Subscription s) {
        // In RxJava 1 an unsubscribed CompositeSubscription unsubscribes anything added to it at
        // once, so a fresh one is built after onDestroy has cleared the old one or if it was
        // unsubscribed elsewhere.
        if (this.mCompositeSubscription == null
                || this.mCompositeSubscription.isUnsubscribed()) {
            this.mCompositeSubscription = new CompositeSubscription();
        }
        this.mCompositeSubscription.add(s);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFocus = true;
        FrameApp.Companion.instance().onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFocus = false;
    }

    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    public void applyThemeColorStatusBar(){
        // The colour id is turned into its entry name, and the skin resource manager looks that
        // name up, so the bar takes the current skin's value of skin_color_primary.
        String colorName = SkinUtil.getResourceEntryName(this, R.color.skin_color_primary);
        int color = SkinManager.getInstance().getResourceManager().getColor(colorName);
        StatusBarCompat.setStatusBarColor(this, color);
    }

    public void applyTransparentStatusBar(View ...offsetViews){
        StatusBarCompat.setTransparentBarForImage(this, offsetViews);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate.
        FrameApp.Companion.instance().removeActivity(this);

        // Unsubscribing cancels every subscription added through addSubscription; nulling the
        // field lets a later addSubscription start a new composite.
        if (this.mCompositeSubscription != null) {
            this.mCompositeSubscription.unsubscribe();
            this.mCompositeSubscription = null;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        AppUtil.startActivityAnim(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        AppUtil.startActivityAnim(this);
    }

    /**
     * These helpers build an explicit Intent for cls and go through the overridden start methods
     * above.
     */
    protected void startActivity(Class cls) {
        Intent it = new Intent(this, cls);
        startActivity(it);
        AppUtil.startActivityAnim(this);
    }

    protected void startActivity(Class cls, int requestCode) {
        Intent it = new Intent(this, cls);
        startActivityForResult(it, requestCode);
        AppUtil.startActivityAnim(this);
    }

    protected void startActivity(Class cls, Bundle bundle) {
        Intent it = new Intent(this, cls);
        it.putExtras(bundle);
        startActivity(it);
        AppUtil.startActivityAnim(this);
    }

    protected void startActivity(Class cls, Bundle bundle, int requestCode) {
        Intent it = new Intent(this, cls);
        it.putExtras(bundle);
        startActivityForResult(it, requestCode);
        AppUtil.startActivityAnim(this);
    }
}
