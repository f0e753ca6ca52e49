/*
 * Formats a millisecond duration as zero-padded minutes and seconds.
 */
package app.dialog;

public final class TimeFormatter {
    public static final TimeFormatter INSTANCE = new TimeFormatter();

    private TimeFormatter() {}

    public static String formatDuration(long millis) {
        // Example: 125,999 ms truncates to 125 s, giving "02:05"; minutes are not wrapped into
        // hours, so 3,725,000 ms gives "62:05".
        long seconds = millis / (long)1000;
        long minutes = seconds / (long)60;
        long remainingSeconds = seconds % (long)60;

        Object formattedMinutes = minutes < 10
                ? (Object)("0" + minutes) : minutes;
        Object formattedSeconds = remainingSeconds < 10
                ? (Object)("0" + remainingSeconds) : remainingSeconds;

        return "" + formattedMinutes + ":" + formattedSeconds;
    }
}
