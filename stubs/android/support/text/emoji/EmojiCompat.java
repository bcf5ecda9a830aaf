/*
 * Stand-in for the support library's EmojiCompat (android.support.text.emoji), whose
 * support-emoji artifact is not served here. init() loads the configured font and tells the
 * registered InitCallbacks how that went; it does no emoji processing.
 */
package android.support.text.emoji;

import java.util.ArrayList;
import java.util.List;

public class EmojiCompat {

    private EmojiCompat() {
    }

    /**
     * Loads and calls back before returning, on the caller's thread. The support library's init
     * returns the instance and loads in the background.
     */
    public static void init(Config config) {
        Throwable failure = null;
        try {
            config.load();
        } catch (Throwable t) {
            failure = t;
        }
        for (InitCallback callback : config.initCallbacks) {
            if (failure == null) {
                callback.onInitialized();
            } else {
                callback.onFailed(failure);
            }
        }
    }

    public abstract static class Config {

        final List<InitCallback> initCallbacks = new ArrayList<>();

        public Config setReplaceAll(boolean replaceAll) {
            return this;
        }

        public Config registerInitCallback(InitCallback initCallback) {
            initCallbacks.add(initCallback);
            return this;
        }

        /** Loads the emoji font; throws when it can't be had. */
        abstract void load() throws Exception;
    }

    public abstract static class InitCallback {

        public void onInitialized() {
        }

        public void onFailed(Throwable throwable) {
        }
    }
}
