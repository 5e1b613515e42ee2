/*
 * Base fragment that holds a skin delegate only while attached and a subscription delegate made on
 * first request, and lets both release their work on detach. onDestroyView hands the view to the
 * skin delegate unless the view is cached, and the startActivity helpers follow each explicit
 * start with AppUtil's opening animation.
 */
package ucux.frame.activity.base.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ms.widget.CacheViewFragment;

import ucux.frame.util.AppUtil;

public abstract class UxFragment extends CacheViewFragment implements IBaseFragment {

    ISubscription mSubsDelegate;
    ISkinFragment mSkinDelegate;

    @Override
    public ISubscription getSubsDelegate() {
        // Created lazily, so a fragment that never asks for it has none, and onDetach then skips
        // it.
        if(mSubsDelegate == null){
            mSubsDelegate = SubscriptionImpl.newInstance();
        }
        return mSubsDelegate;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new skin delegate for each attach; onDetach nulls it, so getSkinDelegate returns null
        // while the fragment is detached.
        mSkinDelegate = SkinFragmentImpl.newInstance();
        mSkinDelegate.onFragmentAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mSkinDelegate.onFragmentDetach();
        mSkinDelegate = null;

        if(mSubsDelegate != null){
            mSubsDelegate.onSubscriptionDetach();
        }
    }

    @Override
    public void onDestroyView() {
        // Only a view that is not cached goes to the skin delegate; this runs before
        // super.onDestroyView.
        if(!isCacheView()){
            mSkinDelegate.onFragmentDestroyView(this.getView());
        }

        super.onDestroyView();
    }

    public ISkinFragment getSkinDelegate(){
        return mSkinDelegate;
    }

    protected void startActivity(Class cls) {
        Intent it = new Intent(getActivity(), cls);
        startActivity(it);
        AppUtil.startActivityAnim(getActivity());
    }

    protected void startActivity(Class cls, int requestCode) {
        Intent it = new Intent(getActivity(), cls);
        startActivityForResult(it, requestCode);
        AppUtil.startActivityAnim(getActivity());
    }

    protected void startActivity(Class cls, Bundle bundle) {
        Intent it = new Intent(getActivity(), cls);
        it.putExtras(bundle);
        startActivity(it);
        AppUtil.startActivityAnim(getActivity());
    }

    protected void startActivity(Class cls, Bundle bundle, int requestCode) {
        Intent it = new Intent(getActivity(), cls);
        it.putExtras(bundle);
        startActivityForResult(it, requestCode);
        AppUtil.startActivityAnim(getActivity());
    }
}
