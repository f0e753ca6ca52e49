/*
 * Names the two platforms and the OS string each reports: "ios" for NATIVE and "android" for JVM.
 */
package app.util;

public enum Platform {
    NATIVE("ios"),
    JVM("android");

    private final String osName;

    Platform(String osName) {
        this.osName = osName;
    }

    public final String getOsName() {
        return osName;
    }
}
