package app.dialog;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewCompat;

import org.cocos2dx.lua.R;

import app.zenvario.SdkUrls;

import games.damo.albedor.logging.LogKt;

import games.damo.albedor.android.activity.AlbeDorWebActivity;
import games.damo.albedor.android.view.ScreenShotMenuView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听截屏管理
 */
public final class ScreenShotManager {
	/**
	 * Shared factory entry point; managers are created only through Factory.createManager.
	 */
	public static final Factory Companion = new Factory(null);

	private static final String[] projection = new String[] { MediaStore.Images.ImageColumns.DATA, 
            						  MediaStore.Images.ImageColumns.DATE_TAKEN, 
   	MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT};
	private final Handler handler = new Handler(Looper.getMainLooper());

	private ScreenShotCallback callback;

	private long startTime;

	private final List<String> recentPaths = new ArrayList<>();

	private MediaObserver internalObserver;

	private MediaObserver externalObserver;

	private final Context context;

	private View overlayView;

	/**
	 * A null context is rejected at once, because every query and observer registration goes
	 * through it.
	 */
	private ScreenShotManager(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("The context must not be null.");
		}
		this.context = context;
	}

	public ScreenShotManager(Context context, DefaultConstructorMarker $constructor_marker) {
		this(context);
	}

	/**
	 * Counts a row only if it was taken at or after startListen and at most 3 seconds have
	 * elapsed since it was taken.
	 */
	private boolean isRecentScreenShot(String data, long dateTaken, int width, int height) {
		long elapsed = System.currentTimeMillis() - dateTaken;
		if (dateTaken >= startTime && elapsed <= 3000L) {
			LogKt.debug("ScreenShotListenManager -> checkScreenShot -> 小于3秒");
			return true;
		}
		return false;
	}

	/**
	 * inJustDecodeBounds reads only the image header, so the size is known without allocating the
	 * bitmap.
	 */
	private Point getImageSize(String imagePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		return new Point(options.outWidth, options.outHeight);
	}

	private void handleMediaContentChange(Uri contentUri) {
		Cursor cursor = null;
		try {
			int currentVersion = Build.VERSION.SDK_INT;
			// The LIMIT clause inside the sort string is used only on the pre-26 query path below.
			String sortOrder = MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1";
			LogKt.debug("ScreenShotListenManager -> handleMediaContentChange -> uri:" + contentUri);
			if (currentVersion >= Build.VERSION_CODES.O) {
				// API 26 及以上通过 Bundle 传入排序与数量限制
				Bundle queryArgs = new Bundle();
				queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS,
						new String[]{MediaStore.Images.ImageColumns.DATE_ADDED});
				queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
				queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION,
						ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
				cursor = context.getContentResolver().query(contentUri, ScreenShotManager.projection,
						queryArgs, null);
			} else {
				cursor = context.getContentResolver().query(contentUri, ScreenShotManager.projection,
						null, null, sortOrder);
			}
			// The resolver can return null instead of a cursor; the change is then ignored.
			if (cursor == null) {
				LogKt.debug("ScreenShotListenManager -> handleMediaContentChange -> Deviant logic.");
				return;
			}
			// An empty result means there is no image row to check.
			if (!cursor.moveToFirst()) {
				LogKt.debug("ScreenShotListenManager -> handleMediaContentChange -> Cursor no data.");
				return;
			}
			int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			int dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
			int widthIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
			int heightIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);
			String data = cursor.getString(dataIndex);
			long dateTaken = cursor.getLong(dateTakenIndex);
			int width = -1;
			int height = -1;
			// getColumnIndex returns -1 for an absent column, so the size is then read from the
			// file itself.
			if (widthIndex >= 0 && heightIndex >= 0) {
				width = cursor.getInt(widthIndex);
				height = cursor.getInt(heightIndex);
			} else {
				Point size = getImageSize(data);
				width = size.x;
				height = size.y;
			}
			handleMediaRowData(data, dateTaken, width, height);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early returns, so the cursor is always released.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	private void handleMediaRowData(String data, long dateTaken, int width, int height) {
		LogKt.debug("ScreenShotListenManager -> handleMediaRowData -> ScreenShot: path = " + data
				+ "; size = " + width + " * " + height + "; date = " + dateTaken);
		if (isRecentScreenShot(data, dateTaken, width, height)) {
			showShareOverlay(data);
		}
	}

	/**
	 * Only one overlay exists at a time. While overlayView is set, later screenshots show nothing
	 * until the fade-out below clears it.
	 */
	private void showShareOverlay(final String imagePath) {
		if (overlayView == null) {
			Activity activity = ActivityHelper.Companion.getCurrentActivity();
			overlayView = LayoutInflater.from(activity).inflate(R.layout.layout_share_overlay, null);
			// The overlay covers the whole content area.
			activity.getWindow().addContentView(overlayView,
					new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));

			ScreenShotMenuView overlay = overlayView.findViewById(R.id.screen_shot_menu_view);
			overlay.setImageFilePath(imagePath);
			final class FeedBackAction extends Lambda implements kotlin.jvm.functions.Function0 {
				FeedBackAction() {
					super(0);
				}

				@Override
				public Object invoke() {
					handleFeedBack();
					return Unit.INSTANCE;
				}

				public final void handleFeedBack() {
					ActivityHelper.Companion helper = ActivityHelper.Companion;
					String currentClassName = helper.getCurrentActivity().getLocalClassName();
					boolean isWebViewActivity = currentClassName.startsWith("games.damo.albedor.android.activity.AlbeDorWebActivity");
					boolean isCurrentActivityWebFeedBackUrl = isWebViewActivity
							&& AlbeDorWebActivity.Companion.getCurrentUrl().startsWith(SdkUrls.shared.buildBlockUrl(SdkUrls.BlockType.SUGGEST, null));
					// Outside the feedback page, the page is opened with the screenshot attached.
					// Already on it, the path goes to the callback instead.
					if (!isWebViewActivity || !isCurrentActivityWebFeedBackUrl) {
						AlbeDorWebActivity.Companion.start(
								helper.getCurrentActivity(),
								SdkUrls.shared.buildBlockUrl(SdkUrls.BlockType.SUGGEST, null) + "&send_image=1", false, false, false,
								imagePath);
					} else {
						// With no callback set, the tap does nothing on the feedback page.
						if(callback != null) {
							callback.onScreenShot(imagePath);
						}
					}
				}
			}
			overlay.setFeedBackClick(new FeedBackAction());
			// 3 秒后淡出浮层并移除
			overlayView.getHandler().postDelayed(() -> {
				ViewPropertyAnimatorCompat animator = ViewCompat.animate(ScreenShotManager.this.getOverlayView());
				animator.alpha(0.0F);
				animator.setDuration(2000L);
				// Clearing the field when the animation ends lets the next screenshot build a new
				// overlay.
				animator.withEndAction(() -> {
					View finishedView = ScreenShotManager.this.getOverlayView();
					finishedView.setVisibility(View.GONE);
					ViewGroup parent = (ViewGroup) finishedView.getParent();
					if (parent != null) {
						parent.removeView(finishedView);
					}
					ScreenShotManager.this.setOverlayView(null);
				});
				animator.setInterpolator(new AccelerateDecelerateInterpolator());
				animator.start();
			}, 3000L);
		}
	}

	public View getOverlayView() {
		return overlayView;
	}

	public void setCallback(ScreenShotCallback callback) {
		this.callback = callback;
	}

	public void setOverlayView(View overlayView) {
		this.overlayView = overlayView;
	}

	/**
	 * Resets the start time, so only images taken from this call on can trigger the overlay.
	 */
	public void startListen() {
		LogKt.debug("ScreenShotListenManager  -> startListen");
		// A later call replaces the observers of the earlier one, so each screenshot is handled once.
		if (internalObserver != null) {
			context.getContentResolver().unregisterContentObserver(internalObserver);
			context.getContentResolver().unregisterContentObserver(externalObserver);
		}
		recentPaths.clear();
		startTime = System.currentTimeMillis();
		Uri uri1 = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
		internalObserver = new MediaObserver(uri1, handler);
		Uri uri2 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		externalObserver = new MediaObserver(uri2, handler);
		ContentResolver resolver = context.getContentResolver();
		// notifyForDescendants is true, so changes to single image URIs under each collection are
		// reported too.
		resolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true,
				internalObserver);
		resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
				externalObserver);
	}

	/**
	 * Each observer queries the collection it was registered for. Its handler runs on the main
	 * looper, so onChange and the overlay work run on the UI thread.
	 */
	private final class MediaObserver extends ContentObserver {

		private final Uri uri;

		public MediaObserver(Uri mContentUri, Handler handler) {
			super(handler);
			uri = mContentUri;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			handleMediaContentChange(uri);
		}

	}

	public interface ScreenShotCallback {
		void onScreenShot(String path);
	}

	public final static class Factory {
		public final ScreenShotManager createManager(Context context) {
			return new ScreenShotManager(context);
		}

		private Factory() {
		}

		public Factory(DefaultConstructorMarker $constructor_marker) {
			this();
		}
	}

}
