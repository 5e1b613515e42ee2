/*
 * Connects a PaymentConfirmActivity to its views. The constructor fills the title, cover, name,
 * author and price fields by id and wires debounced clicks on the buy and back buttons to
 * onBuyClick and onNavBackClick. The two button views are kept so unbind can detach their
 * listeners. unbind may run only once; it clears every field it set, then the target.
 */
package ucux.live.activity.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import ucux.live.R;

public class PaymentConfirmActivity_ViewBinding<T extends PaymentConfirmActivity> implements Unbinder {
    /**
     * Non-null until unbind; null means the bindings were already cleared.
     */
    protected T target;

    private View buyButton;
    private View navBackButton;

    public PaymentConfirmActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        target.navTitle = finder.findRequiredViewAsType(source, R.id.navTitle, "field 'navTitle'", TextView.class);
        target.ivCover = finder.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
        target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvTitle'", TextView.class);
        target.tvDesc = finder.findRequiredViewAsType(source, R.id.tv_autor, "field 'tvDesc'", TextView.class);
        target.tvPrice = finder.findRequiredViewAsType(source, R.id.tv_price_bottom, "field 'tvPrice'", TextView.class);

        // The buy button is bound only as a click target, so it is found as a View without a cast.
        View view = finder.findRequiredView(source, R.id.btn_buy, "method 'onBuyClick'");
        buyButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBuyClick(v);
            }
        });

        view = finder.findRequiredView(source, R.id.navBack, "method 'onNavBackClick'");
        navBackButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNavBackClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws here rather than failing on the already-nulled button views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.navTitle = null;
        target.ivCover = null;
        target.tvTitle = null;
        target.tvDesc = null;
        target.tvPrice = null;

        // Clearing the listeners removes the views' references to the activity held by the
        // anonymous click classes.
        buyButton.setOnClickListener(null);
        buyButton = null;
        navBackButton.setOnClickListener(null);
        navBackButton = null;

        this.target = null;
    }
}
