/*
 * Stores each trace's JSON in the session preferences under a rotating key, sdk_log_item_1 to
 * sdk_log_item_100. The last slot used is kept in sdk_log_item_index_value, so rotation carries on
 * across restarts. Its level is ERROR, so DefaultImpls passes only messages that do not compare
 * below ERROR.
 */
package games.damo.albedor.logging;

import app.config.SdkSession;

import kotlin.jvm.internal.Intrinsics;

public final class PersistentLogger implements Logger {

    private int index;
    private LogLevel level = LogLevel.ERROR;

    /**
     * Uses the cached index once it is positive. Otherwise it reads the stored string, and an
     * empty value leaves index at 0.
     */
    private int readIndex() {
        if (index > 0) {
            return index;
        }
        String strIndex = SdkSession.INSTANCE.getPreferences()
                .getStoredValue("sdk_log_item_index_value");

        if (strIndex.length() > 0) {
            // A stored value that is not a whole number makes parseInt throw
            // NumberFormatException.
            index = Integer.parseInt(strIndex);
        }
        return index;
    }

    private void writeIndex(int index) {
        // Wraps past 100 back to 1, so the write after slot 100 goes to slot 1 and replaces the
        // oldest entry.
        this.index = index > 100 ? 1 : index;
        SdkSession.INSTANCE.getPreferences()
                .putStoredValue("sdk_log_item_index_value", String.valueOf(this.index));
    }

    @Override
    public void error(String message, Object... args) {
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(args, "args");
        Logger.DefaultImpls.error(this, message, args);
    }

    @Override
    public void debug(String message, Object... args) {
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(args, "args");
        Logger.DefaultImpls.debug(this, message, args);
    }

    @Override
    public void info(String message, Object... args) {
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(args, "args");
        Logger.DefaultImpls.info(this, message, args);
    }

    @Override
    public void log(LogTraceInfo traceInfo) {
        Intrinsics.checkNotNullParameter(traceInfo, "traceInfo");
        // Advances before writing, so a fresh store at index 0 writes first to sdk_log_item_1. The
        // next readIndex then returns the cached value without reading preferences.
        writeIndex(readIndex() + 1);
        String key = "sdk_log_item_" + readIndex();
        SdkSession.INSTANCE.getPreferences().putStoredValue(key, traceInfo.toString());
    }

    @Override
    public void warning(String message, Object... args) {
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(args, "args");
        Logger.DefaultImpls.warning(this, message, args);
    }

    @Override
    public LogLevel getLevel() {
        return level;
    }
}
