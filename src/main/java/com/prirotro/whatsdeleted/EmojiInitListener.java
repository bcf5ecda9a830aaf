/*
 * Callback for EmojiCompat initialisation that only logs success or failure under the
 * "EmojiCompatApplication" tag; it stores the application it was built for, but neither callback
 * uses it.
 */
package com.prirotro.whatsdeleted;

import android.support.text.emoji.EmojiCompat;
import android.util.Log;

class EmojiInitListener extends EmojiCompat.InitCallback {

    final EmojiCompatApplication application;

    EmojiInitListener(EmojiCompatApplication application) {
        this.application = application;
    }

    @Override
    public void onInitialized() {
        Log.i("EmojiCompatApplication", "EmojiCompat initialized");
    }

    @Override
    public void onFailed(Throwable throwable) {
        Log.e("EmojiCompatApplication", "EmojiCompat initialization failed", throwable);
    }
}
