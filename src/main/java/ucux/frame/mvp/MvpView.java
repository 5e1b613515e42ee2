package ucux.frame.mvp;

import android.content.Context;

/**
 * Base of the views driven by a BasePresenter.
 */
public interface MvpView {

    void showLoading(String message);

    void hideLoading();

    void showError(String message);

    /**
     * Lets the presenter reach a Context through the view while one is attached.
     */
    Context context();
}
