/*
 * Stacks the organ, group and person fragments into fragment_content_id of the given
 * FragmentManager. Each fragment is created once and gets the event token under "EXTRA_PRIMARY".
 * showOrganFragment has to run before the others, because showFragment hides organFragment. Later
 * group or person requests reuse the existing instance and pass the new group through refreshData.
 * Every add goes onto the back stack, and showPreviosFragment pops one entry only while more than
 * one remains, which keeps the organ entry at the bottom.
 */
package ucux.app.contact;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import ucux.app.R;
import ucux.entity.relation.contact.Groups;

@Deprecated
public class ContactFragmentManager {

    FragmentManager fragManager;
    int eventToken;

    int contentId = R.id.fragment_content_id;

    OrganFragment organFragment;
    GroupFragment groupFragment;
    PersionFragment persionFragment;

    public ContactFragmentManager(FragmentManager fm, int eventToken) {
        this.fragManager = fm;
        this.eventToken = eventToken;
    }

    public void showOrganFragment() {
        if (organFragment == null) {
            organFragment = new OrganFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_PRIMARY", eventToken);
            organFragment.setArguments(bundle);
        }
        // The organ fragment also goes on the back stack, so with it alone the entry count is 1
        // and showPreviosFragment returns false.
        if (!organFragment.isAdded()) {
            FragmentTransaction ft = fragManager.beginTransaction();
            ft.add(contentId, organFragment);
            ft.addToBackStack(null);
            // commitAllowingStateLoss does not throw when state is already saved, but the
            // transaction may be lost if the activity is later restored.
            ft.commitAllowingStateLoss();
        }
    }

    public void showGroupFragment(Groups parentGroup) {
        if (groupFragment == null) {
            groupFragment = new GroupFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_PRIMARY", eventToken);
            bundle.putParcelable("extra_data", parentGroup);
            groupFragment.setArguments(bundle);
        }else{
            groupFragment.refreshData(parentGroup);
        }
        showFragment(groupFragment, true);
    }

    public void showPersonFragment(Groups parentGroup) {
        if (persionFragment == null) {
            persionFragment = new PersionFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_PRIMARY", eventToken);
            bundle.putParcelable("extra_data", parentGroup);
            persionFragment.setArguments(bundle);
        }else{
            persionFragment.refreshData(parentGroup);
        }
        showFragment(persionFragment, true);
    }

    private void showFragment(Fragment fragment, boolean addToBackStack) {
        // If the fragment is already added, nothing is committed and no back-stack entry is added.
        // The refreshData call made by the caller is then the only visible change.
        if (!fragment.isAdded()) {
            FragmentTransaction ft = fragManager.beginTransaction();
            if (addToBackStack) {
                ft.setCustomAnimations(R.anim.start_activity_in, R.anim.start_activity_out);
            }
            ft.add(contentId, fragment);
            // Popping this entry reverses both the add and this hide, which brings the organ
            // fragment back.
            ft.hide(organFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }
    }

    private void replaceFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction ft = fragManager.beginTransaction();
        ft.replace(contentId, fragment);
        if (addToBackStack) {
            ft.addToBackStack(fragment.getClass().getName());
        }
        ft.commitAllowingStateLoss();
    }

    public boolean showPreviosFragment(){
        boolean isFromLeftRight = false;
        // Example: organ plus group gives 2 entries, so group is popped and true is returned.
        // Organ alone gives 1 entry, so nothing is popped and false is returned.
        if(fragManager.getBackStackEntryCount() > 1){
            fragManager.popBackStack();
            isFromLeftRight = true;
        }else{
            isFromLeftRight = false;
        }
        return isFromLeftRight;
    }

}
