/*
 * Application class that installs multidex support as soon as the base context is attached. In
 * onCreate it starts emoji compatibility backed by a downloadable font, registering a listener
 * that is told how the font load turns out.
 */
package com.prirotro.whatsdeleted;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.text.emoji.EmojiCompat;
import android.support.text.emoji.FontRequestEmojiCompatConfig;
import android.support.v4.provider.FontRequest;

public class EmojiCompatApplication extends MultiDexApplication
{

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Installing right after the base context is attached lets classes in secondary dex files
        // load before onCreate or any component runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        //use a downloadable font for EmojiCompat
        final FontRequest fontRequest = new FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                "Noto Color Emoji Compat",
                R.array.com_google_android_gms_fonts_certs);

        final EmojiCompat.Config config = new FontRequestEmojiCompatConfig(getApplicationContext(), fontRequest);
        // Replaces every emoji with the downloaded font's glyphs, not only the ones the system
        // font lacks.
        config.setReplaceAll(true);
        // init only starts the font load asynchronously, and EmojiInitListener is told whether it
        // succeeded or failed.
        config.registerInitCallback(new EmojiInitListener(this));
        EmojiCompat.init(config);
    }
}
