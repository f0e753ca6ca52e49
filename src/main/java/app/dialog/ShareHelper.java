/*
 * Filters share entries down to the platforms the game config allows, then launches the share
 * screen and turns its outcome into a promise. An entry is kept only if its platform is FACEBOOK,
 * INSTAGRAM, TWITTER or VK and the matching config flag is on; with no config nothing is kept. An
 * empty result is rejected at once; otherwise the returned promise resolves after a successful
 * share, which also logs an event, or rejects with the share task's error.
 */
package app.dialog;

import android.app.Activity;

import app.async.Promise;
import app.async.Task2;
import app.async.TaskScope;
import games.damo.albedor.entities.AppConfig;
import games.damo.albedor.entities.ShareContent;
import games.damo.albedor.entities.SharePlatform;

import games.damo.gamekit.android.activity.AlbeDorShareActivity;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class ShareHelper {
    public static final ShareHelper INSTANCE = new ShareHelper();

    private ShareHelper() {}

    public final Task2<Unit> share(Activity activity, ShareContent[] shareContents) {
        boolean isShareButtonVisible;
        // Grows by copying: each kept entry yields a new array one longer, so entries keep their
        // input order.
        ShareContent[] allowList = new ShareContent[0];
        AppConfig config = AlbeDorBridge.INSTANCE.getGameConfig();
        if(config != null) {
            ShareContent[] contents = shareContents;
            int count = shareContents.length;

            for(int idx = 0; idx < count; ++idx) {
                ShareContent item = contents[idx];
                SharePlatform platform = item.getPlatform();
             // Platforms without a case here fall through the switch and are dropped.
             switch (platform) {
                 case FACEBOOK:
                     isShareButtonVisible = config.isFacebookShareButtonAllowed();
                     if(isShareButtonVisible) {
                         allowList = (ShareContent[])kotlin.collections.ArraysKt.plus(allowList, item);
                     }
                     break;
                 case INSTAGRAM:
                     isShareButtonVisible = config.isInstagramShareButtonAllowed();
                     if(isShareButtonVisible) {
                         allowList = (ShareContent[])kotlin.collections.ArraysKt.plus(allowList, item);
                     }
                     break;
                 case TWITTER:
                     isShareButtonVisible = config.isTwitterShareButtonAllowed();
                     if(isShareButtonVisible) {
                         allowList = (ShareContent[])kotlin.collections.ArraysKt.plus(allowList, item);
                     }
                     break;
                 case VK:
                     isShareButtonVisible = config.isVkShareButtonAllowed();
                     if(isShareButtonVisible) {
                         allowList = (ShareContent[])kotlin.collections.ArraysKt.plus(allowList, item);
                     }
                     break;

                }
            }
        }
        boolean available;

        // Example: entries FACEBOOK and VK with only the Facebook flag on leave one entry, so the
        // share screen opens with that single item.
        ShareContent[] shareList = allowList;
        available = shareList.length != 0;

        // An empty list is rejected before any screen is opened.
        if (!available) {
            return Promise.Companion.rejected(new Throwable("Unsupported platform"));
        } else if (shareList.length == 1

                && shareList[0].getPlatform() == SharePlatform.LINE) {
            return Promise.Companion.rejected(new Throwable("Unsupported platform"));
        } else {
            // Settled only by the two actions below, which capture it.
            Promise<Unit> promise = new Promise<>(null, 1, null);
            Task2<SharePlatform> shareTask = AlbeDorShareActivity.Launcher.share(activity, shareList);
            final class ShareSuccessAction extends Lambda implements kotlin.jvm.functions.Function2 {
                ShareSuccessAction() {
                    super(2);
                }

                /**
                 * Logs the platform, records the share event and resolves the returned promise
                 * with Unit.
                 */
                public final void invoke(TaskScope $this$then, SharePlatform it) {
                    System.out.println( ("shareText  " + it + " success"));
                    AlbeDorBridge.INSTANCE.logEvent("af_share",null, 8);
                    promise.resolve(Unit.INSTANCE);
                }

                @Override
                public Object invoke(Object scope, Object platform) {
                    invoke((TaskScope) scope, (SharePlatform) platform);
                    return Unit.INSTANCE;
                }
            }
            final class ShareFailureAction extends Lambda implements kotlin.jvm.functions.Function2 {
                ShareFailureAction() {
                    super(2);
                }

                /**
                 * Passes the share task's error through to the returned promise unchanged.
                 */
                public final void invoke(Task2<SharePlatform> $this$otherwise, Throwable it) {
                    System.out.println( ("shareText  " + it + " fail"));
                    promise.reject(it);
                }

                @Override
                public Object invoke(Object task, Object error) {
                    invoke((Task2<SharePlatform>) task, (Throwable) error);
                    return Unit.INSTANCE;
                }
            }
            // Success and failure are wired as separate handlers on the same share task.
            shareTask.then(new ShareSuccessAction());
        shareTask.catchError(new ShareFailureAction());
            return promise;
        }
    }
}
