/*
 * Callback that reports a single success or failure flag to the caller.
 */
package com.pelvonix.listener;

public interface BooleanCallback{
        void onResult(boolean isSuccess);
}
