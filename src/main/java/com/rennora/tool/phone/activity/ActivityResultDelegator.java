/*
 * Lets callers start an activity whose result goes to a one-off interceptor.
 */
package com.rennora.tool.phone.activity;

import android.content.Intent;

public interface ActivityResultDelegator {
    void startActivityForResult(Intent intent, int requestCode,
            ActivityResultIntercepter activityResultIntercepter);
}
