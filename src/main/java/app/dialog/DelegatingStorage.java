/*
 * Read-only store whose get rejects a null key and forwards each key to DeviceInfo.getParam.
 */
package app.dialog;

import app.device.DeviceInfo;

import app.store.BaseStore;

import kotlin.jvm.internal.Intrinsics;

public final class DelegatingStorage implements BaseStore {

    @Override
    public String get(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return DeviceInfo.getParam(key);
    }
}
