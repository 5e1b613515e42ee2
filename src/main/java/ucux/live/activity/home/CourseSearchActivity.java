/*
 * Hosts a CourseSearchFragment inside the search screen set up by BaseSearchActivity. When the
 * search view is clicked, it passes the typed keyword to that fragment.
 */
package ucux.live.activity.home;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import butterknife.OnClick;

import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.activity.base.BaseSearchActivity;

public class CourseSearchActivity extends BaseSearchActivity {

    CourseSearchFragment mFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Failures in either the base setup or fragment placement are reported through
            // onActivityLoadError.
            initViews();
        }catch (Exception ex){
            ex.printStackTrace();
            AppUtil.onActivityLoadError(this, ex);
        }
    }

    private void initViews() {
        // Kept in a field so that search clicks reach the same fragment instance that was placed
        // in the container.
        mFragment=new CourseSearchFragment();
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        ft.replace(contentId, mFragment);
        ft.commit();
    }

    @OnClick(R.id.nav_search)
    void onSearchViewClick(View view) {
        try{
            String keyword=navInput.getText().toString();
            // An empty keyword such as "" is ignored, and the previous results stay on screen.
            if(!TextUtils.isEmpty(keyword)){
                mFragment.doSearch(keyword);
            }
        }catch (Exception ex){
            ex.printStackTrace();
            AppUtil.showExceptionMsg(this,ex);
        }
    }

}
