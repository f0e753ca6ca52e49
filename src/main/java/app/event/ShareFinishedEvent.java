/*
 * Event named "share-finished". Construction throws when the platform is null; the success flag is
 * a primitive and needs no check.
 */
package app.event;

import games.damo.albedor.entities.SharePlatform;

import kotlin.jvm.internal.Intrinsics;

public final class ShareFinishedEvent extends AnalyticsEvent {
    public ShareFinishedEvent(SharePlatform platform, boolean success) {
        super("share-finished");
        Intrinsics.checkNotNullParameter(platform, "platform");
    }
}
