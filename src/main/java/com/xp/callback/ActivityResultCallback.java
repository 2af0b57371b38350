/*
 * Callback that receives the Intent handed back as an activity's result data.
 */
package com.xp.callback;

import android.content.Intent;

public interface ActivityResultCallback {
    void forResult(Intent data);
}
