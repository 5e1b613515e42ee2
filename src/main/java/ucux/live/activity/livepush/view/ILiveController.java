package ucux.live.activity.livepush.view;

import android.view.View;
import android.widget.ImageButton;

import java.util.List;

/**
 * The screen hosting a LiveController: it handles the close and right-hand buttons and supplies
 * the buttons of the middle menu.
 */
public interface ILiveController {

    void onCloseButtonClick();

    void onRightButtonClick(View view);

    /**
     * Called once, while the controller is being built. The buttons are added to the menu in list
     * order.
     */
    List<ImageButton> getMidControllerMenus();
}
