/*
 * Hosts a stack of organ, group and person fragments and moves between them in response to
 * EventBus events tagged with the CONTACT_EVENT constants. In onCreate it registers on the default
 * bus and takes its hashCode as a token. It passes that token into ContactFragmentManager, and
 * each handler acts only on a DataHolder that carries the same token, so events carrying another
 * token are ignored. Back navigation pops one level while more than one back-stack entry remains.
 */
package ucux.app.contact;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Random;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.entity.relation.contact.Groups;

@Deprecated
public class ContactFragment extends Fragment {

    public final static String CONTACT_EVENT_CLICK_BACK = "CONTACT_EVENT_CLICK_BACK";
    public final static String CONTACT_EVENT_CLICK_ORGAN = "CONTACT_EVENT_CLICK_ORGAN";
    public final static String CONTACT_EVENT_CLICK_GROUP = "CONTACT_EVENT_CLICK_GROUP";

    private int eventbusToken = 0;
    View mRootView;
    ContactFragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The token is set in onCreate, before onCreateView hands it to ContactFragmentManager.
        eventbusToken = this.hashCode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
        // After destroy the token becomes a random int. Late events carrying the old token then
        // stop matching, unless the random value happens to equal it.
        eventbusToken = new Random().nextInt();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view, manager and first fragment are created once. Later calls reuse the cached
        // view and detach it from its old parent, because a view can have only one parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_contact_container, null);
            // Uses the activity's fragment manager, so the child fragments share the activity's
            // back stack.
            fragmentManager = new ContactFragmentManager(getActivity().getSupportFragmentManager(),eventbusToken);
            fragmentManager.showOrganFragment();
        } else {
            if (mRootView.getParent() != null) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Subscriber(tag = CONTACT_EVENT_CLICK_BACK)
    public void onBackClick(DataHolder<Integer> data) {
        if(data.getEventToken() == eventbusToken)
        {fragmentManager.showPreviosFragment();}
    }

    @Subscriber(tag = CONTACT_EVENT_CLICK_ORGAN)
    public void onOrganClick(DataHolder<Groups> data) {
        if(data.getEventToken() == eventbusToken)
        {fragmentManager.showGroupFragment(data.getData());}
    }

    @Subscriber(tag = CONTACT_EVENT_CLICK_GROUP)
    public void onGroupClick(DataHolder<Groups> data) {
        if(data.getEventToken() == eventbusToken)
        {fragmentManager.showPersonFragment(data.getData());}
    }

    public boolean onBackPressed(){
        // Returns false at the root level, so the caller handles back itself.
        return fragmentManager.showPreviosFragment();
    }

    /**
     * Pairs an event payload with the token of the ContactFragment it is meant for.
     */
    public static class DataHolder<T> {
        int eventToken;
        T data;

        public DataHolder(int eventToken, T data) {
            this.eventToken = eventToken;
            this.data = data;
        }

        public int getEventToken() {
            return eventToken;
        }

        public void setEventToken(int eventToken) {
            this.eventToken = eventToken;
        }

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }
    }
}
