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
        return f.a(this.a.r());
    }

    @Override
    public void a(Intent intent) {
        this.a.a(intent);
    }

    @Override
    public void a(Intent intent, int requestCode) {
        this.a.a(intent, requestCode);
    }

    @Override
    public void a(e wrapper) {
        this.a.a((View) f.a(wrapper));
    }

    @Override
    public void a(boolean flag) {
        this.a.f(flag);
    }

    @Override
    public Bundle b() {
        return this.a.n();
    }

    @Override
    public void b(e wrapper) {
        this.a.b((View) f.a(wrapper));
    }

    @Override
    public void b(boolean flag) {
        this.a.g(flag);
    }

    @Override
    public int c() {
        return this.a.l();
    }

    @Override
    public void c(boolean flag) {
        this.a.e(flag);
    }

    @Override
    public d d() {
        // Goes through the static factory, so a null from w() comes back as null rather than a
        // wrapper around null.
        return a(this.a.w());
    }

    @Override
    public void d(boolean flag) {
        this.a.h(flag);
    }

    @Override
    public e e() {
        return f.a(this.a.t());
    }

    @Override
    public boolean f() {
        return this.a.G();
    }

    @Override
    public String g() {
        return this.a.m();
    }

    @Override
    public d h() {
        // Same null rule as d(): a null from o() yields null.
        return a(this.a.o());
    }

    @Override
    public int i() {
        return this.a.p();
    }

    @Override
    public boolean j() {
        return this.a.H();
    }

    @Override
    public e k() {
        return f.a(this.a.J());
    }

    @Override
    public boolean l() {
        return this.a.x();
    }

    @Override
    public boolean m() {
        return this.a.y();
    }

    @Override
    public boolean n() {
        return this.a.D();
    }

    @Override
    public boolean o() {
        return this.a.A();
    }

    @Override
    public boolean p() {
        return this.a.z();
    }

    @Override
    public boolean q() {
        return this.a.B();
    }

    @Override
    public boolean r() {
        return this.a.C();
    }
}
