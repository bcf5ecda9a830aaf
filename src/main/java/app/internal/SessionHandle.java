/*
 * Keeps one SessionHandle per path in a static registry and files bundles and values inside each
 * one. obtain is the only way to get a handle. Three nested maps run side by side, each keyed by
 * collection and then by key: lists of bundles, plain values, and a flag per value telling whether
 * it came from the hub. collection() creates inner maps on demand, and every method that reads or
 * writes them is synchronized on the handle. queryMap merges what one key holds into a single map,
 * which showInActivity prints.
 */
package app.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import app.session.SessionWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * An in-memory session, one per path. Bundles and values are filed under a collection (type) and
 * a key (wrapperId); the session's own data is the bundle last stored or saved.
 */
public class SessionHandle {

    /**
     * Keyed by path alone and never cleared, so a handle lasts as long as the class is loaded, and
     * the source, version and data of a later obtain for the same path are dropped.
     */
    private static final Map<String, SessionHandle> SESSIONS = new HashMap<>();

    private final long timestamp = System.currentTimeMillis();
    private final String id = UUID.randomUUID().toString();
    private final String path;
    private final String source;
    private final String version;
    private final SessionWrapper wrapper;
    private Bundle data;

    /** collection → key → the bundles filed there. */
    private final Map<String, Map<String, List<Bundle>>> bundles = new LinkedHashMap<>();
    /** collection → key → the value filed there. */
    private final Map<String, Map<String, Object>> values = new LinkedHashMap<>();
    /** collection → key → whether that value came from the hub. */
    private final Map<String, Map<String, Boolean>> fromHub = new LinkedHashMap<>();

    private SessionHandle(String path, String source, String version, Bundle data) {
        this.path = path;
        this.source = source;
        this.version = version;
        this.data = data;
        this.wrapper = new SessionWrapper(this);
    }

    /**
     * The session of that path: made on the first call, the same one on later calls.
     */
    public static synchronized SessionHandle obtain(Context context, String path, String source, String version, Bundle data) {
        SessionHandle handle = SESSIONS.get(path);
        // Example: obtain with path "sessions/main" and source "app" finds nothing and builds a
        // handle; a second call with the same path and source "other" returns that handle, still
        // with source "app".
        if (handle == null) {
            handle = new SessionHandle(path, source, version, data);
            SESSIONS.put(path, handle);
        }
        return handle;
    }

    public SessionWrapper getWrapper() {
        return wrapper;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getId() {
        return id;
    }

    /** The last part of the path. */
    public String getName() {
        return new File(path).getName();
    }

    public String getPath() {
        return path;
    }

    public String getSource() {
        return source;
    }

    /** Names the session by its source, path and version. */
    public String getKey() {
        return source + ":" + path + "@" + version;
    }

    /** Files the bundle under the key, in place of what was there. */
    public synchronized void put(String wrapperId, String type, Bundle bundle) {
        // A fresh one-item list replaces the old one, so after two putBundle calls and one put the
        // key holds a single bundle.
        List<Bundle> list = new ArrayList<>();
        list.add(bundle);
        collection(bundles, type).put(wrapperId, list);
    }

    /** Adds the bundle to those under the key. */
    public synchronized void putBundle(String wrapperId, String type, Bundle bundle) {
        List<Bundle> list = collection(bundles, type).get(wrapperId);
        if (list == null) {
            list = new ArrayList<>();
            // The list is filed before the add, and collection() returns the same inner map both
            // times, so the bundle lands in the stored list.
            collection(bundles, type).put(wrapperId, list);
        }
        list.add(bundle);
    }

    public synchronized void putValue(String wrapperId, String type, Object value, boolean isFromHub) {
        // Value and flag are always written together, and removeKey removes them together, so
        // queryMap finds a flag for every key that has a value.
        collection(values, type).put(wrapperId, value);
        collection(fromHub, type).put(wrapperId, isFromHub);
    }

    public synchronized List<Bundle> queryBundles(String collection, String key) {
        List<Bundle> list = collection(bundles, collection).get(key);
        // A copy, so callers can change the returned list without touching the filed one.
        return list == null ? new ArrayList<Bundle>() : new ArrayList<>(list);
    }

    /**
     * The entries of the key's bundles, and its value under the key's own name when that value's
     * origin matches isFromHub.
     */
    public synchronized Map<String, Object> queryMap(String collection, String key, boolean isFromHub) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Entries go in filing order, so a name found in two bundles keeps the later bundle's
        // value.
        for (Bundle bundle : queryBundles(collection, key)) {
            for (String name : bundle.keySet()) {
                map.put(name, bundle.get(name));
            }
        }
        Map<String, Object> filed = collection(values, collection);
        // The value is put last, so it overwrites a bundle entry whose name equals the key; with a
        // differing origin it is left out and only the bundle entries come back.
        if (filed.containsKey(key) && collection(fromHub, collection).get(key) == isFromHub) {
            map.put(key, filed.get(key));
        }
        return map;
    }

    /** How many keys the collection holds. */
    public synchronized int getCount(String type) {
        // A key counts once even when it has both a value and bundles; example: note-1 with
        // bundles and note-2 with a value give 2.
        Set<String> keys = new HashSet<>(collection(values, type).keySet());
        keys.addAll(collection(bundles, type).keySet());
        return keys.size();
    }

    /** Drops the key from every collection. */
    public synchronized void removeKey(String key) {
        for (Map<String, List<Bundle>> filed : bundles.values()) {
            filed.remove(key);
        }
        for (Map<String, Object> filed : values.values()) {
            filed.remove(key);
        }
        for (Map<String, Boolean> filed : fromHub.values()) {
            filed.remove(key);
        }
    }

    public void deleteKey(String name) {
        removeKey(name);
    }

    /**
     * Keeps the bundle as the session's data, or with fetch set returns the data kept.
     */
    public synchronized Bundle storeBundle(Bundle bundle, boolean fetch) {
        if (!fetch) {
            data = bundle;
        }
        return data;
    }

    public synchronized void save(Bundle bundle) {
        data = bundle;
    }

    /** Shows the entry's values, one per line, as the activity's content. */
    public void showInActivity(Activity activity, String type, String key) {
        StringBuilder text = new StringBuilder();
        // Only values flagged as from the hub are shown; the lock is held just inside queryMap,
        // and the view work must run on the activity's main thread.
        for (Map.Entry<String, Object> entry : queryMap(type, key, true).entrySet()) {
            text.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
        }
        TextView view = new TextView(activity);
        view.setText(text);
        activity.setTitle(key);
        activity.setContentView(view);
    }

    private static <T> Map<String, T> collection(Map<String, Map<String, T>> all, String name) {
        // Files the inner map on first use, so even a query adds an empty collection; every caller
        // is synchronized on the handle, which keeps this check and put together.
        Map<String, T> filed = all.get(name);
        if (filed == null) {
            filed = new LinkedHashMap<>();
            all.put(name, filed);
        }
        return filed;
    }
}
