// Stand-in for Google Play services' dynamic wrappers (com.google.android.gms.dynamic), which no
// registry here serves. It holds only what h calls and overrides; it does not talk to Play
// services.
package com.google.android.gms.dynamic;

import android.content.Intent;
import android.os.Bundle;

/**
 * A wrapped fragment. a_2 declares the calls a wrapper forwards to its fragment.
 */
public interface d {

    abstract class a_2 implements d {
        public abstract e a();

        public abstract void a(Intent intent);

        public abstract void a(Intent intent, int requestCode);

        public abstract void a(e wrapper);

        public abstract void a(boolean flag);

        public abstract Bundle b();

        public abstract void b(e wrapper);

        public abstract void b(boolean flag);

        public abstract int c();

        public abstract void c(boolean flag);

        public abstract d d();

        public abstract void d(boolean flag);

        public abstract e e();

        public abstract boolean f();

        public abstract String g();

        public abstract d h();

        public abstract int i();

        public abstract boolean j();

        public abstract e k();

        public abstract boolean l();

        public abstract boolean m();

        public abstract boolean n();

        public abstract boolean o();

        public abstract boolean p();

        public abstract boolean q();

        public abstract boolean r();
    }
}
