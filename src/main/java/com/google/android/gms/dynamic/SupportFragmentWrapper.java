/*
 * Exposes a support-library Fragment through the IFragmentWrapper binder interface by forwarding
 * each interface method to the one wrapped fragment. Object results such as the activity,
 * resources and view are boxed with ObjectWrapper.wrap. Fragment results go through wrap, so a
 * missing fragment comes back as null. View arguments are unboxed with ObjectWrapper.unwrap and
 * cast. Ints, booleans, the Bundle and the tag pass through unchanged.
 */
package com.google.android.gms.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public final class SupportFragmentWrapper extends IFragmentWrapper.Stub {
    /**
     * Assigned only in the constructor and never changed, so every call reads the same fragment's
     * live state.
     */
    private Fragment fragment;

    /**
     * Private, so instances come only from wrap(Fragment), which never wraps null.
     */
    private SupportFragmentWrapper(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Null in gives null out rather than a wrapper, so callers check the result instead of
     * catching a failure later.
     */
    public static SupportFragmentWrapper wrap(Fragment fragment) {
        return fragment != null ? new SupportFragmentWrapper(fragment) : null;
    }

    @Override
    public IObjectWrapper getActivity() {
        return ObjectWrapper.wrap(this.fragment.getActivity());
    }

    @Override
    public void startActivity(Intent intent) {
        this.fragment.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        this.fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void registerForContextMenu(IObjectWrapper wrapper) {
        // The unwrapped object must be a View; anything else makes this cast throw
        // ClassCastException.
        this.fragment.registerForContextMenu((View) ObjectWrapper.unwrap(wrapper));
    }

    @Override
    public void setHasOptionsMenu(boolean flag) {
        this.fragment.setHasOptionsMenu(flag);
    }

    @Override
    public Bundle getArguments() {
        // A Bundle is Parcelable, so it is returned as it is instead of being boxed like the
        // activity.
        return this.fragment.getArguments();
    }

    @Override
    public void unregisterForContextMenu(IObjectWrapper wrapper) {
        // Same cast rule as registerForContextMenu: a wrapper around a non-View throws here.
        this.fragment.unregisterForContextMenu((View) ObjectWrapper.unwrap(wrapper));
    }

    @Override
    public void setMenuVisibility(boolean flag) {
        this.fragment.setMenuVisibility(flag);
    }

    @Override
    public int getId() {
        return this.fragment.getId();
    }

    @Override
    public void setRetainInstance(boolean flag) {
        this.fragment.setRetainInstance(flag);
    }

    @Override
    public IFragmentWrapper getParentFragment() {
        // Goes through the static factory, so a null from getParentFragment() comes back as null
        // rather than a wrapper around null.
        return wrap(this.fragment.getParentFragment());
    }

    @Override
    public void setUserVisibleHint(boolean flag) {
        this.fragment.setUserVisibleHint(flag);
    }

    @Override
    public IObjectWrapper getResources() {
        return ObjectWrapper.wrap(this.fragment.getResources());
    }

    @Override
    public boolean getRetainInstance() {
        return this.fragment.getRetainInstance();
    }

    @Override
    public String getTag() {
        return this.fragment.getTag();
    }

    @Override
    public IFragmentWrapper getTargetFragment() {
        // Same null rule as getParentFragment(): a null from getTargetFragment() yields null.
        return wrap(this.fragment.getTargetFragment());
    }

    @Override
    public int getTargetRequestCode() {
        return this.fragment.getTargetRequestCode();
    }

    @Override
    public boolean getUserVisibleHint() {
        return this.fragment.getUserVisibleHint();
    }

    @Override
    public IObjectWrapper getView() {
        // The other side gets back the View by passing this box to ObjectWrapper.unwrap, as the
        // context-menu methods do.
        return ObjectWrapper.wrap(this.fragment.getView());
    }

    @Override
    public boolean isAdded() {
        return this.fragment.isAdded();
    }

    @Override
    public boolean isDetached() {
        return this.fragment.isDetached();
    }

    @Override
    public boolean isHidden() {
        return this.fragment.isHidden();
    }

    @Override
    public boolean isInLayout() {
        return this.fragment.isInLayout();
    }

    @Override
    public boolean isRemoving() {
        return this.fragment.isRemoving();
    }

    @Override
    public boolean isResumed() {
        return this.fragment.isResumed();
    }

    @Override
    public boolean isVisible() {
        // Each state query reads the fragment at call time, so two calls can differ as its
        // lifecycle moves on.
        return this.fragment.isVisible();
    }
}
