/*
 * Abstract activity that shows one content fragment under a navigation bar with back, title and
 * more controls. onCreate restores the layout and container ids that onSaveInstanceState wrote,
 * then onCreateActivity sets the layout, and initViews binds the bar, fills its texts from the
 * subclass and puts getContentFragment's fragment into the container. Back finishes the activity
 * and more calls onNavMoreClick. Exceptions thrown during creation, including from super.onCreate,
 * or during those clicks are printed and reported through AppUtil instead of escaping.
 */
package ucux.frame.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import ucux.frame.R;
import ucux.frame.util.AppUtil;

public abstract class BaseReplaceToFragmentActivity2 extends BaseActivityWithSkin {
    /**
     * Default layout and container ids; subclasses may change them, and the values in use survive
     * recreation through the saved state.
     */
    protected int layoutId = R.layout.activity_replace_to_fragment2;
    protected int contentId = R.id.grp_content;

    protected TextView navTitle;
    protected TextView navBack;
    protected TextView navMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Restoring here makes a recreated instance use the same ids the previous instance
            // saved, read under the keys onSaveInstanceState writes.
            if(savedInstanceState != null){
                layoutId = savedInstanceState.getInt("extra_data1");
                contentId = savedInstanceState.getInt("extra_data2");
            }
            onCreateActivity(savedInstanceState, layoutId, contentId);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

    /**
     * Hook for subclasses; the base version ignores savedInstanceState and contentId, sets the
     * layout first and only then builds the views, since initViews looks views up inside that
     * layout.
     */
    protected void onCreateActivity(Bundle savedInstanceState, int layoutId, int contentId){
        setContentView(layoutId);
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("extra_data1", layoutId);
        outState.putInt("extra_data2", contentId);
    }

    protected void setNavigationTitle(String title){
        navTitle.setText(title);
    }

    protected void setNavigationMoreText(String moreText){
        navMore.setText(moreText);
    }

    protected void preInitViews(){
        navTitle = (TextView) findViewById(R.id.navTitle);
        navBack = (TextView) findViewById(R.id.navBack);
        navMore = (TextView) findViewById(R.id.navMore);

        navBack.setOnClickListener(myClickListener);
        navMore.setOnClickListener(myClickListener);
    }

    protected void initViews(){
        // Must come first: the two setters below write into navTitle and navMore, which are null
        // until preInitViews finds them.
        preInitViews();
        setNavigationTitle(getNavigationTitle());
        setNavigationMoreText(getNavigationMoreText());

        Fragment fragment = getContentFragment();
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace, not add: a recreated activity gets back the restored fragment, which is swapped
        // for the one getContentFragment just made (and a subclass may hold), not covered by it.
        ft.replace(contentId, fragment);
        ft.commit();
    }

    protected void onNavBackClick(){
        finish();
    }

    protected abstract Fragment getContentFragment();
    protected abstract String getNavigationTitle();
    protected abstract String getNavigationMoreText();
    protected abstract void onNavMoreClick() throws Exception;

    /**
     * Created with the instance and shared by back and more; it dispatches on the clicked view's
     * id.
     */
    private View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                if(v.getId() == R.id.navBack){
                    onNavBackClick();
                }else  if(v.getId() == R.id.navMore){
                    onNavMoreClick();
                }
            }catch (Exception e){
                e.printStackTrace();
                AppUtil.showExceptionMsg(v.getContext(), e);
            }
        }
    };
}
