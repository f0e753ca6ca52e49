/*
 * Returns the media_source config value, or af_status when media_source is empty;
 * AnalyticsChannels uses it as channel1 in AppsFlyer mode. The result is still empty when both
 * values are empty.
 */
package games.damo.albedor.entities;

import app.config.SdkSession;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class MediaSourceLookup extends Lambda<String> implements Function0<String> {
    public static final MediaSourceLookup INSTANCE = new MediaSourceLookup();

    MediaSourceLookup() {
        super(0);
    }

    @Override
    public final String invoke() {
        SdkSession session = SdkSession.INSTANCE;
        String mediaSource = session.getConfigValues().getConfigValue("media_source");
        if ((mediaSource.length() == 0 ? 1 : 0) != 0) {
            mediaSource = session.getConfigValues().getConfigValue("af_status");
        }
        return mediaSource;
    }
}
