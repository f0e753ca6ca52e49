/*
 * Provides small static helpers for platform, time, locale, URL encoding and sleeping. Checked
 * exceptions from encoding and sleeping are rethrown unchanged through sneakyThrow, without being
 * wrapped or declared.
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public final class DeviceUtils {

    /**
     * Always reports JVM, whose OS name is "android".
     */
    public static final Platform Platform() {
        return Platform.JVM;
    }

    public static final long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static final int currentTimeSeconds() {
        // Integer division drops the fraction, so 12,345 ms gives 12.
        return (int) (System.currentTimeMillis() / 1000L);
    }

    public static final String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Uses form encoding with UTF-8, so "a b&c" becomes "a+b%26c".
     */
    public static final String urlEncode(String url) {
        try {
            String encoded = URLEncoder.encode(url, "UTF-8");
            return encoded == null ? "" : encoded;
        } catch (UnsupportedEncodingException e) {
            throw sneakyThrow(e);
        }
    }

    public static final void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Interruption reaches the caller as the original InterruptedException, even though
            // the method does not declare it.
            throw sneakyThrow(e);
        }
    }

    /**
     * Invokes the block directly and returns its result, and anything the block throws passes
     * straight to the caller.
     */
    public static final <T> T runSafely(kotlin.jvm.functions.Function0<? extends T> block) {
        return block.invoke();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any Throwable is thrown as it is, and the
        // RuntimeException return type lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
