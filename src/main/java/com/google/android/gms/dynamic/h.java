package com.google.android.gms.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Adapter that forwards every call to the one Fragment it holds; it keeps no state of its own
 * beyond that reference.
 */
public final class h extends d.a_2 {
    private Fragment a;

    /**
     * Private, so instances come only from a(Fragment), which never wraps null.
     */
    private h(Fragment fragment) {
        this.a = fragment;
    }

    /**
     * Gives null instead of a wrapper for a null fragment, so callers can test the result for null
     * directly.
     */
    public static h a(Fragment fragment) {
        return fragment != null ? new h(fragment) : null;
    }

    @Override
    public e a() {
        return f.a(this.a.getActivity());
    }

    @Override
    public void a(Intent intent) {
        this.a.startActivity(intent);
    }

    @Override
    public void a(Intent intent, int requestCode) {
        this.a.startActivityForResult(intent, requestCode);
    }

    @Override
    public void a(e wrapper) {
        this.a.registerForContextMenu((View) f.a(wrapper));
    }

    @Override
    public void a(boolean flag) {
        this.a.setHasOptionsMenu(flag);
    }

    @Override
    public Bundle b() {
        return this.a.getArguments();
    }

    @Override
    public void b(e wrapper) {
        this.a.unregisterForContextMenu((View) f.a(wrapper));
    }

    @Override
    public void b(boolean flag) {
        this.a.setMenuVisibility(flag);
    }

    @Override
    public int c() {
        return this.a.getId();
    }

    @Override
    public void c(boolean flag) {
        this.a.setRetainInstance(flag);
    }

    @Override
    public d d() {
        // Goes through the static factory, so a null from getParentFragment() comes back as null
        // rather than a wrapper around null.
        return a(this.a.getParentFragment());
    }

    @Override
    public void d(boolean flag) {
        this.a.setUserVisibleHint(flag);
    }

    @Override
    public e e() {
        return f.a(this.a.getResources());
    }

    @Override
    public boolean f() {
        return this.a.getRetainInstance();
    }

    @Override
    public String g() {
        return this.a.getTag();
    }

    @Override
    public d h() {
        // Same null rule as d(): a null from getTargetFragment() yields null.
        return a(this.a.getTargetFragment());
    }

    @Override
    public int i() {
        return this.a.getTargetRequestCode();
    }

    @Override
    public boolean j() {
        return this.a.getUserVisibleHint();
    }

    @Override
    public e k() {
        return f.a(this.a.getView());
    }

    @Override
    public boolean l() {
        return this.a.isAdded();
    }

    @Override
    public boolean m() {
        return this.a.isDetached();
    }

    @Override
    public boolean n() {
        return this.a.isHidden();
    }

    @Override
    public boolean o() {
        return this.a.isInLayout();
    }

    @Override
    public boolean p() {
        return this.a.isRemoving();
    }

    @Override
    public boolean q() {
        return this.a.isResumed();
    }

    @Override
    public boolean r() {
        return this.a.isVisible();
    }
}
