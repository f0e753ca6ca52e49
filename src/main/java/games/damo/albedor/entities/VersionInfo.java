/*
 * Reports this SDK's fixed version and release date. toString combines them with whether
 * SdkSession is in sandbox or production, read at each call.
 */
package games.damo.albedor.entities;

import app.config.SdkSession;

public final class VersionInfo {
    public static final VersionInfo INSTANCE = new VersionInfo();

    private VersionInfo() {
    }

    public final String getReleaseDate() {
        return "2022-08-22";
    }

    public final String getVersion() {
        return "7.13.4";
    }

    @Override
    public String toString() {
        return "You are using is " + getVersion() + ", which was released on " + getReleaseDate() + ". Currently in a " + (SdkSession.INSTANCE.isSandboxEnabled() ? "sandbox" : "production") + " environment";
    }
}
