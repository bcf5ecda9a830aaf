package com.prirotro.whatsdeleted;

import android.util.Log;

/**
 * This overload logs success, and the Throwable one logs failure with its stack trace.
 */
class EmojiInitListener extends a.b.g.a.b_2.d {

    final EmojiCompatApplication application;

    EmojiInitListener(EmojiCompatApplication application) {
        this.application = application;
    }

    @Override
    public void a() {
        Log.i("EmojiCompatApplication", "EmojiCompat initialized");
    }

    @Override
    public void a(Throwable throwable) {
        Log.e("EmojiCompatApplication", "EmojiCompat initialization failed", throwable);
    }
}
