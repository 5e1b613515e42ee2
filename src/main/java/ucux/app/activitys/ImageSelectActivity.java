/*
 * Runs an image picker that first lists photo folders and, once one is picked, shows that folder's
 * images in a grid fragment, with a bottom strip of the images chosen so far. The picked images,
 * the cap on how many may be picked and the folder list are all held by the ImageSelectManager
 * singleton, which is set up from the launching intent. EventBus messages tagged
 * "EVENT_TAG_FOLDER_CLICK" swap in the grid, and messages tagged "EVENT_TAG_BOTTOM_CHANGE" refresh
 * the OK button text and the strip. OK returns the chosen list under "extra_data" with RESULT_OK,
 * while the cancel label closes the screen without setting a result.
 */
package ucux.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import ucux.app.R;
import ucux.app.adapters.ImgGridAdapter;
import ucux.app.fragments.ImageSelectGridFragment;
import ucux.app.fragments.ImageSelectListFragment;
import ucux.app.managers.ImageSelectManager;
import ucux.app.utils.AppUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.bean.ImageItem;

public class ImageSelectActivity extends BaseActivityWithSkin
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Cap used when the launching intent carries no "extra_integer".
     */
    public static final int MAX_CNT_4 = 4;
    public static final int MAX_CNT_9 = 9;

    private TextView navBack;
    private TextView appTitle;
    private GridView bottomGrid;
    private Button okBtn;

    /**
     * Read in onCreate before the views are built, because initBottomGrid sizes the strip from it.
     */
    int maxImgCnt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            EventBus.getDefault().register(this);
            setContentView(R.layout.activity_img_select);
            applyThemeColorStatusBar();
            // Must be read before initViews, since the width and column count of the bottom strip
            // depend on it.
            maxImgCnt = getIntent().getIntExtra("extra_integer", MAX_CNT_4);

            findViews();
            initViews();
            // onOkBtnStrChange dereferences okBtn and bottomGrid, so the views are looked up
            // before the manager is initialised.
            initExtras();

        } catch (Exception e) {
            // Any failure during setup, including the unregistered-view casts, is reported through
            // AppUtil.screenLoadError.
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initExtras() {
        // With "extra_data" present, the images picked earlier seed the manager; otherwise it
        // starts with only the cap.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("extra_data")) {
            ArrayList<ImageItem> imgs = getIntent().getParcelableArrayListExtra("extra_data");
            ImageSelectManager.instance().init(maxImgCnt, imgs);
        } else {
            ImageSelectManager.instance().init(maxImgCnt);
        }
    }

    @Override
    protected void onDestroy() {
        AppUtil.unregistEventBus(this);
        super.onDestroy();
    }

    private void findViews() {
        navBack = (TextView) findViewById(R.id.navBack);
        navBack.setOnClickListener(this);

        appTitle = (TextView) findViewById(R.id.navTitle);
        appTitle.setText("相册");

        final TextView headRightTxt = (TextView) findViewById(R.id.navMore);
        headRightTxt.setText("取消");
        headRightTxt.setOnClickListener(this);
    }

    private void initViews() {
        initBottomGrid();

        okBtn = (Button) findViewById(R.id.okBtn);
        okBtn.setOnClickListener(this);

        showContentFragment(new ImageSelectListFragment(), false);
    }

    private void initBottomGrid() {
        bottomGrid = (GridView) findViewById(R.id.bottomGrid);

        // One cell per allowed image in a single row; e.g. widthPixels 1080 gives itemWidth 180,
        // and maxImgCnt 4 gives allWidth 4*180 + 3*8 = 744 and a height of 188.
        int itemWidth = getResources().getDisplayMetrics().widthPixels / 6;
        int allWidth = maxImgCnt * itemWidth + (maxImgCnt - 1)*8;
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(allWidth, itemWidth + 8);
        bottomGrid.setLayoutParams(lllp);
        bottomGrid.setNumColumns(maxImgCnt);
        bottomGrid.setColumnWidth(itemWidth);
        bottomGrid.setVerticalSpacing(8);
        bottomGrid.setHorizontalSpacing(8);

        bottomGrid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on empty cells past the picked count do nothing; a removal is announced through the
        // manager, and the open grid is redrawn so its marks match.
        if(position < ImageSelectManager.instance().getSelectedDatas().size()) {
            ImageSelectManager.instance().getSelectedDatas().remove(position);
            ImageSelectManager.instance().onSelectedCntChange();
            if(gridFrag != null && gridFrag.isVisible())
                gridFrag.refresh();
        }
    }

    /**
     * Created on the first bottom-change event and bound to the manager's picked list; later
     * events only notify it.
     */
    ImgGridAdapter bottomAdapter;

    @Subscriber(tag = "EVENT_TAG_BOTTOM_CHANGE")
    private void onOkBtnStrChange(String okStr) {
        okBtn.setText(okStr);
        if(bottomAdapter == null) {
            int itemWidth = getResources().getDisplayMetrics().widthPixels / 6;
            bottomAdapter = new ImgGridAdapter(this, ImageSelectManager.instance().getSelectedDatas(), itemWidth, false);
            bottomGrid.setAdapter(bottomAdapter);
        }
        else
            bottomAdapter.notifyDataSetChanged();
    }

    /**
     * Kept across folder taps so one grid fragment is reused rather than rebuilt.
     */
    ImageSelectGridFragment gridFrag;

    @Subscriber(tag = "EVENT_TAG_FOLDER_CLICK")
    private void onFolderClick(int position) {
        try {
            appTitle.setText(ImageSelectManager.instance().getFolders().get(position).getName());
            navBack.setText("相册");

            if (gridFrag == null) {
                Bundle bundle = new Bundle();
                bundle.putInt("extra_integer", position);
                gridFrag = (ImageSelectGridFragment) Fragment.instantiate(this, ImageSelectGridFragment.class.getName(), bundle);
            } else {
                gridFrag.updateData(position);
            }
            showContentFragment(gridFrag, true);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * Replaces whatever is in contentLot; with addToStack set, back returns to the folder list.
     */
    private void showContentFragment(Fragment fragment, boolean addToStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fs = fm.beginTransaction();
        fs.replace(R.id.contentLot, fragment);
        if(addToStack)
            fs.addToBackStack(null);
        fs.commit();
    }

    @Override
    public void onBackPressed() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            // A popped grid means the folder list is showing again, so the title bar is reset;
            // with nothing to pop, the default back closes the screen.
            if (fm.popBackStackImmediate()) {
                navBack.setText("返回");
                appTitle.setText("相册");
            } else
                super.onBackPressed();
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if(v.getId() == R.id.navBack) {
                // Routed through onBackPressed so that inside a folder the back label returns to
                // the list instead of closing.
                onBackPressed();
            }
            else if(v.getId() == R.id.okBtn) {
                Intent it = new Intent();
                // Uses the same "extra_data" key as the input, so the result can be passed back in
                // to preselect images.
                it.putParcelableArrayListExtra("extra_data",
                        (ArrayList<? extends Parcelable>) ImageSelectManager.instance().getSelectedDatas());
                setResult(RESULT_OK, it);
                finish();
            }
            else if(v.getId() == R.id.navMore) {
                finish();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }
}
