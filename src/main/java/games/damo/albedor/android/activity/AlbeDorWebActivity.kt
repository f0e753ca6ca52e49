package games.damo.albedor.android.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import app.async.Promise
import app.async.Task2
import app.dialog.AlbeDorBridge
import app.dialog.ScreenShotManager
import games.damo.gamekit.android.activity.AlbeDorBaseActivity
import org.cocos2dx.lua.R
import java.io.File

/**
 * Shows one of the SDK's web pages (customer service, account centre, deregister, feedback, terms,
 * block and payment pages) in a WebView. The task that start returns resolves when the page is
 * closed. While shown it takes the new screenshots the overlay hands to the feedback page.
 */
class AlbeDorWebActivity : AlbeDorBaseActivity(), ScreenShotManager.ScreenShotCallback {
    private var imagePath: String? = null

    companion object {
        /** Each start replaces it; the page that closes resolves the latest one. */
        private var promise: Promise<Unit>? = null

        /** The address of the page shown last, "" before the first. */
        var currentUrl: String = ""
            private set

        /**
         * flag: every caller passes false and nothing tells what true was for, so it changes
         * nothing. noToolbar hides the title bar. The page keeps the orientation of the screen it
         * was opened from unless useAnyOrientation is set. imagePath is the file the page gets when
         * it asks for one (the feedback page with a screenshot).
         */
        @Suppress("UNUSED_PARAMETER")
        @JvmOverloads
        fun start(activity: Activity, url: String, flag: Boolean = false, noToolbar: Boolean = false,
                  useAnyOrientation: Boolean = false, imagePath: String? = null): Task2<Unit> {
            val task = Promise<Unit>()
            promise = task
            activity.startActivity(Intent(activity, AlbeDorWebActivity::class.java)
                .putExtra("url", url)
                .putExtra("noToolbar", noToolbar)
                .putExtra("useAnyOrientation", useAnyOrientation)
                .putExtra("imagePath", imagePath))
            return task
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = if (intent.getBooleanExtra("useAnyOrientation", false))
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_LOCKED
        setContentView(R.layout.albedor_activity_web)
        if (intent.getBooleanExtra("noToolbar", false)) {
            findViewById<View>(R.id.albedor_common_action_toolbar).visibility = View.GONE
        } else {
            initializeToolBar("", null)
        }
        imagePath = intent.getStringExtra("imagePath")
        val webView = findViewById<WebView>(R.id.albedor_web_view)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                currentUrl = url
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(view: WebView, callback: ValueCallback<Array<Uri>>,
                                           params: FileChooserParams): Boolean {
                callback.onReceiveValue(imagePath?.let { arrayOf(Uri.fromFile(File(it))) })
                return true
            }
        }
        currentUrl = intent.getStringExtra("url") ?: ""
        webView.loadUrl(currentUrl)
    }

    override fun onResume() {
        super.onResume()
        AlbeDorBridge.overlay?.setCallback(this)
    }

    override fun onPause() {
        super.onPause()
        AlbeDorBridge.overlay?.setCallback(null)
    }

    /** A screenshot taken on the feedback page: the file the page gets from now on. */
    override fun onScreenShot(path: String) {
        imagePath = path
    }

    override fun onDestroy() {
        super.onDestroy()
        promise?.let {
            if (it.state == Task2.State.PENDING) it.resolve(Unit)
        }
    }
}
