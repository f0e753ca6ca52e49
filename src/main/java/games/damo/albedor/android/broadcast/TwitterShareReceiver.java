/*
 * Turns the tweet composer's result broadcasts into share-finished events on the bridge's
 * background channel, so share callers learn how a Twitter share ended. A cancel or an upload
 * failure dispatches a failed result, and an upload success dispatches a successful one; a null
 * intent, a null action or any other action is ignored.
 */
package games.damo.albedor.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import games.damo.albedor.entities.SharePlatform;
import app.event.ShareFinishedEvent;
import app.dialog.AlbeDorBridge;

public final class TwitterShareReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent != null) {
      String action = intent.getAction();
      if (action != null) {
        switch (action) {
          // A cancel is reported exactly like an upload failure, so listeners cannot tell the two
          // apart from the event.
          case "com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL": {
            AlbeDorBridge.INSTANCE.getBackgroundEvents().getShareFinishedEvents().dispatch(new ShareFinishedEvent(SharePlatform.TWITTER, false));
            return;
          }
          case "com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE": {
            AlbeDorBridge.INSTANCE.getBackgroundEvents().getShareFinishedEvents().dispatch(new ShareFinishedEvent(SharePlatform.TWITTER, false));
            return;
          }
          case "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS": {
            AlbeDorBridge.INSTANCE.getBackgroundEvents().getShareFinishedEvents().dispatch(new ShareFinishedEvent(SharePlatform.TWITTER, true));
            return;
          }
        }
      }
    }
  }
}
