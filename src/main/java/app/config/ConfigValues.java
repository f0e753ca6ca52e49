/*
 * Looks up string settings by key in the current engine's settings store. The engine is resolved
 * through SdkSession on every call, so a later setApp takes effect at once.
 */
package app.config;

import app.zenvario.SdkEngine;
import app.store.BaseStore;

import kotlin.jvm.internal.Intrinsics;

/**
 * Reads values from the engine's getSettings store.
 */
public final class ConfigValues {
    public final String getConfigValue(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        SdkEngine engine = SdkSession.INSTANCE.getApp();
        String empty = "";
        String result = empty;
        // Any missing link (no engine, no store or a null value) yields an empty string, so
        // callers cannot tell an absent key from one stored as empty.
        if (engine != null) {
            BaseStore store = engine.getSettings();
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

    /** getConfigValue under the name most callers use. */
    public final String get(String key) {
        return getConfigValue(key);
    }
}
