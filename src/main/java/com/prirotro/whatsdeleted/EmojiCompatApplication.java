package com.prirotro.whatsdeleted;

import android.content.Context;

public class EmojiCompatApplication extends a.b.f.b_2
{

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // attachBaseContext runs before any content provider starts and before onCreate, so this
        // setup is in place before either.
        a.b.f.a_2.a(this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        //use a downloadable font for EmojiCompat
        final a.b.i.e.a_2 fontRequest = new a.b.i.e.a_2(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                "Noto Color Emoji Compat",
                R.array.com_google_android_gms_fonts_certs);

        // Built from the application context, so it is not tied to an activity's lifetime.
        final a.b.g.a.b_2.c_2 config = new a.b.g.a.f(getApplicationContext(), fontRequest);
        config.a(true);
        config.a(new EmojiInitListener(this));
        a.b.g.a.b_2.a(config);
    }
}
