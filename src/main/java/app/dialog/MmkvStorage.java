/*
 * Key-value store over MMKV that keeps string values in a named MMKV instance when built with a
 * file name, and in the default instance when built without one. get, put, remove and keys each
 * choose the instance the same way on every call. Because fileName is set only in the constructor,
 * one object always targets the same store.
 */
package app.dialog;

import com.tencent.mmkv.MMKV;

import games.damo.albedor.logging.LogKt;

import app.store.KeyValueStore;

import kotlin.jvm.internal.Intrinsics;

public final class MmkvStorage implements KeyValueStore {
    /**
     * Null selects the default MMKV instance, and only the one-argument constructor sets it.
     */
    private String fileName;

    public MmkvStorage() {
        super();
    }

    public MmkvStorage(String fileName) {
        super();
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        this.fileName = fileName;
    }

    @Override
    public String get(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        if (this.fileName != null) {
            if (this.fileName == null) {
                Intrinsics.throwUninitializedPropertyAccessException("fileName");
                throw null;
            }
            // A missing key reads as the default "", and a null result is also turned into "".
            // Since put refuses empty strings, "" from this class means the key is absent.
            String value = MMKV.mmkvWithID(this.fileName).decodeString(key, "");
            return (value != null) ? value : "";
        }
        String value = MMKV.defaultMMKV().decodeString(key, "");
        return (value != null) ? value : "";
    }

    @Override
    public void put(String key, String data) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(data, "data");
        // Empty data is dropped without writing or removing, so putting "" leaves any earlier
        // value in place.
        if (data.length() == 0) {
            return;
        }
        if (fileName != null) {
            if (this.fileName == null) {
                Intrinsics.throwUninitializedPropertyAccessException("fileName");
                throw null;
            }
            MMKV.mmkvWithID(this.fileName).encode(key, data);
        } else {
            MMKV.defaultMMKV().encode(key, data);
        }
    }

    @Override
    public String[] keys() {
        String[] keys;
        try {
            if (this.fileName == null) {
                keys = MMKV.defaultMMKV().allKeys();
                if (keys == null) return new String[]{};
                return keys;
            }
            if (fileName != null) {
                keys = MMKV.mmkvWithID(fileName).allKeys();
                if (keys == null) return new String[]{};
                return keys;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("fileName");
                throw null;
            }

        } catch (Exception ex) {
            String msg = ex.getMessage();
            LogKt.error(msg == null ? "MMKV get all key failed" : msg);
        }
        return new String[]{};
    }

    @Override
    public void remove(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        if (this.fileName != null) {
            if (fileName != null) {
                MMKV.mmkvWithID(fileName).removeValueForKey(key);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("fileName");
                throw null;
            }
        } else {
            MMKV.defaultMMKV().removeValueForKey(key);
        }
    }
}
