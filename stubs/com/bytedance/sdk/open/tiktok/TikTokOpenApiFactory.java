// Stand-in for the TikTok OpenSDK (com.bytedance.sdk.open.tiktok): creates the API bound to an activity.
package com.bytedance.sdk.open.tiktok;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.tiktok.share.Share;

import java.util.ArrayList;

public final class TikTokOpenApiFactory {
    /** The TikTok app sends back the result of a share with these extras. */
    public static final String EXTRA_ERROR_CODE = "tiktok_error_code";
    public static final String EXTRA_ERROR_MSG = "tiktok_error_msg";
    /** The extra that names the caller's entry activity in the share intent. */
    public static final String EXTRA_CALLER_ENTRY = "tiktok_caller_local_entry";

    private static final String[] TIKTOK_PACKAGES = {"com.zhiliaoapp.musically", "com.ss.android.ugc.trill"};

    private TikTokOpenApiFactory() {
    }

    /** Prints the app's client key; the share API here needs nothing more from it. */
    public static boolean init(TikTokOpenConfig config) {
        System.out.println("[TikTok] init clientKey=" + config.getClientKey());
        return true;
    }

    public static TikTokOpenApi create(final Activity activity) {
        return new TikTokOpenApi() {
            @Override
            public boolean share(Share.Request request) {
                if (request.mMediaContent == null || request.mMediaContent.mMediaObject == null
                        || request.mMediaContent.mMediaObject.mVideoPaths == null
                        || request.mMediaContent.mMediaObject.mVideoPaths.isEmpty()) {
                    return false;
                }
                ArrayList<Uri> videos = new ArrayList<>();
                for (String path : request.mMediaContent.mMediaObject.mVideoPaths) {
                    videos.add(Uri.parse(path));
                }
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("video/*");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, videos);
                intent.putExtra(EXTRA_CALLER_ENTRY, request.callerLocalEntry);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setPackage(installedPackage(activity));
                activity.startActivity(intent);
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

    private static String installedPackage(Activity activity) {
        for (String name : TIKTOK_PACKAGES) {
            try {
                activity.getPackageManager().getPackageInfo(name, 0);
                return name;
            } catch (PackageManager.NameNotFoundException e) {
                // try the next one
            }
        }
        return TIKTOK_PACKAGES[0];
    }
}
