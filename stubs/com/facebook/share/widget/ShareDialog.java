// Stand-in for the Facebook SDK (com.facebook.android:facebook-share): posts the content at once and answers through the CallbackManager.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * show posts the content for the user and answers, on the main thread after the call returns, the
 * way the Facebook app answers its caller: through the registered CallbackManager, RESULT_OK with
 * the new post's id (extra "postId") a success, RESULT_CANCELED a cancel, any other code an error.
 */
public final class ShareDialog {
    public static final int REQUEST_CODE = 0xface;

    private static int lastPostId;

    private CallbackManager callbackManager;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        this.callbackManager = callbackManager;
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra("postId")));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("Share failed with result code " + resultCode));
            }
            return true;
        });
    }

    public boolean canShow(ShareContent<?, ?> content) {
        return content != null && content.hasContent();
    }

    public void show(ShareContent<?, ?> content) {
        final CallbackManager answerTo = callbackManager;
        final Intent post = new Intent().putExtra("postId", String.valueOf(++lastPostId));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (answerTo != null) {
                answerTo.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, post);
            }
        });
    }
}
