// Stand-in for Google Play services' dynamic wrappers (com.google.android.gms.dynamic), which no
// registry here serves. It holds only what h calls; it does not talk to Play services.
package com.google.android.gms.dynamic;

/**
 * An object handed across in a wrapper; f wraps and unwraps it.
 */
public interface e {
}
