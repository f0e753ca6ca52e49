/*
 * Serves SdkSession's lazily created preferences helper: it lists keys, reads, removes and writes
 * entries. It looks up the engine through SdkSession on every call, so each operation reaches
 * whichever engine setApp stored last.
 */
package app.config;

import app.zenvario.SdkEngine;
import app.store.BaseStore;
import app.store.KeyValueStore;

import kotlin.jvm.internal.Intrinsics;

/**
 * Reads and writes the engine's getPreferences store. With no engine or no store, reads give empty
 * results and writes are dropped without any error.
 */
public final class StorageAccess {
    public final String[] getStoredKeys() {
        SdkEngine engine = SdkSession.INSTANCE.getApp();
        String[] keys;
        if (engine != null) {
            KeyValueStore store = engine.getPreferences();
            if (store != null) {
                keys = store.keys();
                if (keys != null) {
                    return keys;
                }
            }
        }

        // A fresh zero-length array is returned, so callers can iterate over the result without a
        // null check.
        keys = new String[0];
        return keys;
    }

    public final String getStoredValue(String key) {
        // checkNotNullParameter rejects a null key with an exception before the store is
        // consulted.
        Intrinsics.checkNotNullParameter(key, "key");
        SdkEngine engine = SdkSession.INSTANCE.getApp();
        String empty = "";
        String result = empty;
        if (engine != null) {
            BaseStore store = engine.getPreferences();
            result = empty;
            if (store != null) {
                String value = store.get(key);
                result = empty;
                if (value != null) {
                    result = value;
                }
            }
        }

        return result;
    }

    public final void removeStoredValue(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        SdkEngine engine = SdkSession.INSTANCE.getApp();
        if (engine != null) {
            KeyValueStore store = engine.getPreferences();
            if (store != null) {
                store.remove(key);
            }
        }

    }

    /**
     * Both arguments must be non-null. Writing an empty string keeps the key, and getStoredValue
     * cannot tell that key apart from a missing one.
     */
    public final void putStoredValue(String key, String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        SdkEngine engine = SdkSession.INSTANCE.getApp();
        if (engine != null) {
            KeyValueStore store = engine.getPreferences();
            if (store != null) {
                store.put(key, value);
            }
        }

    }
}
