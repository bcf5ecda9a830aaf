/*
 * Wraps one SessionHandle and forwards each call to it, adding a fixed boolean in three of them:
 * storeBundle gets false from store and true from fetch, and putValue always gets true. Instances
 * come from the constructor or from open, which obtains a handle from the given arguments and
 * returns the wrapper that handle supplies. No state is kept here besides the delegate reference.
 */
package app.session;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.internal.SessionHandle;

import java.util.List;
import java.util.Map;

public class SessionWrapper {

    /**
     * The only state. It is set once in the constructor and never replaced, so every method acts
     * on the same handle.
     */
    private final SessionHandle delegate;

    public SessionWrapper(SessionHandle sessionHandle) {
        this.delegate = sessionHandle;
    }

    /**
     * Builds no wrapper itself. The result is whatever the obtained handle's getWrapper returns,
     * which need not be a fresh instance.
     */
    public static SessionWrapper open(Context context, String path, String source, String version, Bundle data) {
        return SessionHandle.obtain(context, path, source, version, data).getWrapper();
    }

    public long getTimestamp() {
        return this.delegate.getTimestamp();
    }

    public List<Bundle> queryBundles(String collection, String key) {
        return this.delegate.queryBundles(collection, key);
    }

    public Map<String, Object> queryMap(String collection, String key, boolean isFromHub) {
        return this.delegate.queryMap(collection, key, isFromHub);
    }

    public void showInActivity(Activity activity, String type, String key) {
        this.delegate.showInActivity(activity, type, key);
    }

    /**
     * store and fetch both call the same storeBundle method and differ only in the flag. Here it
     * is false and the result is dropped; fetch passes true and returns the result.
     */
    public void store(Bundle bundle) {
        this.delegate.storeBundle(bundle, false);
    }

    public void removeKey(String key) {
        this.delegate.removeKey(key);
    }

    public void put(String wrapperId, String type, Bundle data) {
        this.delegate.put(wrapperId, type, data);
    }

    /**
     * The fourth argument is always true, so callers cannot choose that flag through this wrapper.
     */
    public void putValue(String wrapperId, String type, Object value) {
        this.delegate.putValue(wrapperId, type, value, true);
    }

    public Bundle fetch(Bundle options) {
        return this.delegate.storeBundle(options, true);
    }

    public String getId() {
        return this.delegate.getId();
    }

    /**
     * Goes to the handle's deleteKey, which is a separate method from the removeKey used above.
     */
    public void deleteKey(String name) {
        this.delegate.deleteKey(name);
    }

    public void putBundle(String wrapperId, String type, Bundle data) {
        this.delegate.putBundle(wrapperId, type, data);
    }

    public int getCount(String type) {
        return this.delegate.getCount(type);
    }

    public String getName() {
        return this.delegate.getName();
    }

    public void save(Bundle data) {
        this.delegate.save(data);
    }

    public String getSource() {
        return this.delegate.getSource();
    }

    public String getPath() {
        return this.delegate.getPath();
    }

    public String getKey() {
        return this.delegate.getKey();
    }
}
