// Stand-in for the TikTok OpenSDK (com.bytedance.sdk.open.tiktok) and the TikTok app: shares at once and answers the caller's entry activity.
package com.bytedance.sdk.open.tiktok;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.tiktok.share.Share;

public final class TikTokOpenApiFactory {
    /** The TikTok app sends back the result of a share with these extras. */
    public static final String EXTRA_ERROR_CODE = "tiktok_error_code";
    public static final String EXTRA_ERROR_MSG = "tiktok_error_msg";

    private TikTokOpenApiFactory() {
    }

    /** Prints the app's client key; the share API here needs nothing more from it. */
    public static boolean init(TikTokOpenConfig config) {
        System.out.println("[TikTok] init clientKey=" + config.getClientKey());
        return true;
    }

    public static TikTokOpenApi create(final Activity activity) {
        return new TikTokOpenApi() {
            /** The TikTok app takes the videos and answers the caller's entry activity: error code 0 when each is there and not empty. */
            @Override
            public boolean share(Share.Request request) {
                if (request.mMediaContent == null || request.mMediaContent.mMediaObject == null
                        || request.mMediaContent.mMediaObject.mVideoPaths == null
                        || request.mMediaContent.mMediaObject.mVideoPaths.isEmpty()) {
                    return false;
                }
                Intent answer = new Intent().setClassName(activity, request.callerLocalEntry).putExtra(EXTRA_ERROR_CODE, 0);
                for (String path : request.mMediaContent.mMediaObject.mVideoPaths) {
                    try (Cursor video = activity.getContentResolver().query(Uri.parse(path), new String[] {OpenableColumns.SIZE}, null, null, null)) {
                        if (video == null || !video.moveToFirst() || video.getLong(0) <= 0) {
                            answer.putExtra(EXTRA_ERROR_CODE, -1).putExtra(EXTRA_ERROR_MSG, "no video at " + path);
                        }
                    }
                }
                activity.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IApiEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERROR_CODE)) {
                    handler.onErrorIntent(intent);
                    return false;
                }
                Share.Response response = new Share.Response();
                response.errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, -1);
                response.errorMsg = intent.getStringExtra(EXTRA_ERROR_MSG);
                handler.onResp(response);
                return true;
            }
        };
    }
}
