package com.prirotro.whatsdeleted;

import android.content.Context;

public class EmojiCompatApplication extends android.support.multidex.MultiDexApplication
{

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // attachBaseContext runs before any content provider starts and before onCreate, so this
        // setup is in place before either.
        android.support.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        //use a downloadable font for EmojiCompat
        final android.support.v4.provider.FontRequest fontRequest = new android.support.v4.provider.FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                "Noto Color Emoji Compat",
                R.array.com_google_android_gms_fonts_certs);

        // Built from the application context, so it is not tied to an activity's lifetime.
        final android.support.text.emoji.EmojiCompat.Config config = new android.support.text.emoji.FontRequestEmojiCompatConfig(getApplicationContext(), fontRequest);
        config.setReplaceAll(true);
        config.registerInitCallback(new EmojiInitListener(this));
        android.support.text.emoji.EmojiCompat.init(config);
    }
}
