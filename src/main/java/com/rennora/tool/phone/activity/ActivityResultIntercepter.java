/*
 * Callback receiving a single activity result in place of onActivityResult.
 */
package com.rennora.tool.phone.activity;

import android.content.Intent;

public interface ActivityResultIntercepter {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
