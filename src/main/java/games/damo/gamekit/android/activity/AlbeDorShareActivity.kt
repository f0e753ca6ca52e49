/*
 * Runs a share flow for a list of ShareContent entries, one per platform, and reports the outcome
 * through the Promise returned by Launcher.share. share stores the contents and a fresh promise in
 * companion statics and then starts the activity. onCreate either shares the only entry at once or
 * shows a picker whose visible buttons match the platforms present. The Facebook dialog, VK API
 * post, Twitter composer and Instagram send intent each end by settling the promise and finishing,
 * mostly after dispatching a ShareFinishedEvent. Login and dialog results come back through
 * onActivityResult or the Twitter login launcher, and are routed by selectedContent's platform.
 */
package games.damo.gamekit.android.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.tweetcomposer.ComposerActivity
import com.twitter.sdk.android.tweetcomposer.TweetComposer
import com.vk.api.sdk.VK
import com.vk.api.sdk.VKApiCallback
import games.damo.gamekit.R
import app.tracking.EventSender
import app.dialog.ActivityHelper
import app.dialog.AlbeDorBridge
import app.dialog.ToastUtil
import app.dialog.VkShareRequest
import app.event.ShareFinishedEvent
import games.damo.albedor.logging.LogKt.debug
import games.damo.albedor.entities.ShareContent
import games.damo.albedor.entities.SharePlatform
import app.async.Promise
import app.async.Task2 as Task
import java.io.File
import java.net.MalformedURLException
import java.net.URL

internal class AlbeDorShareActivity : AlbeDorBaseActivity() {
    /**
     * Registered as a field so the launcher exists before the activity is started, as the Activity
     * Result API requires. shareTwitter launches it when the Twitter app is missing, and
     * handleTwitterLoginResult receives the outcome.
     */
    private val twitterLoginLauncher: ActivityResultLauncher<Intent> = registerForActivityResult<Intent, ActivityResult>(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        handleTwitterLoginResult(
            result
        )
    }

    /**
     * The entry being shared. It is set in onCreate for a single entry or in onClick from the
     * picker. onActivityResult and onBackPressed act on its platform, so it stays null while the
     * picker is still open.
     */
    private var selectedContent: ShareContent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The lateinit statics are unset when this activity starts without going through share,
        // for example after the process was recreated. isInitialized guards against reading them.
        // Empty contents also close the activity at once, and reject the share.
        if (!canShare() || shareContents?.isEmpty() != false) {
            if (canShare()) activityPromise.reject(Throwable("No share contents"))
            finish()
            return
        }

        // With one entry the picker is skipped. With several, the layout is shown and only buttons
        // for FACEBOOK, VK, TWITTER and INSTAGRAM entries are made visible; an entry of any other
        // platform gets no button.
        shareContents?.let { contents ->
            if (contents.size == 1) {
                selectedContent = contents[0]
                shareSelected()
            } else {
                EventSender.getInstance().sendEvent("share_pop_up_window_show")
                setContentView(R.layout.albedor_activity_share)
                for (content in contents) {
                    val id = when (content.platform) {
                        SharePlatform.FACEBOOK -> R.id.albedor_share_facebook
                        SharePlatform.VK -> R.id.albedor_share_vk
                        SharePlatform.TWITTER -> R.id.albedor_share_twitter
                        SharePlatform.INSTAGRAM -> R.id.albedor_share_instagram
                        else -> continue
                    }

                    findViewById<Button>(id).visibility = View.VISIBLE
                }
            }
        }


    }

    /**
     * Created fresh by each shareFacebook call and fed by onActivityResult, so the Facebook SDK
     * can deliver the dialog result to the callback registered there.
     */
    private var callbackManager: CallbackManager? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        debug("onActivityResult $requestCode $resultCode")
        // Routing depends on the chosen platform rather than on requestCode, except for Twitter,
        // which reacts only to 20003, the request code shareTwitter uses for the composer. For VK
        // any result is taken as the login started by shareVk: 200 posts the share, and anything
        // else rejects and closes.
        selectedContent?.run {
            when (platform) {
                SharePlatform.FACEBOOK -> callbackManager?.onActivityResult(requestCode, resultCode, data)
                // The VK login screen reports success with result code 200
                SharePlatform.VK -> if (resultCode == 200) {
                    postVkShare()
                } else {
                    debug("VK error")
                    activityPromise!!.reject(Throwable("VK auth failed"))
                    finish()
                }
                SharePlatform.TWITTER -> if (requestCode == 20003) {
                    handleTwitterResult(resultCode)
                }
                else -> {}
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back press counts as a cancel. Listeners get a failed event for the chosen platform if one
     * was picked. The promise is rejected only while still pending, so a promise already settled
     * by a callback is left alone.
     */
    override fun onBackPressed() {
        selectedContent?.let {
            AlbeDorBridge.backgroundEvents.shareFinishedEvents.dispatch(ShareFinishedEvent(it.platform, false))
        }
        if (canShare() && activityPromise!!.state == Task.State.PENDING) {
            activityPromise!!.reject(Throwable("User cancel"))
        }
        super.onBackPressed()
    }

    /**
     * Tapping the backdrop layout or the close button cancels the whole share. A platform button
     * picks the first entry of that platform; buttons are made visible in onCreate only for
     * platforms that have an entry, so the filter has a match. Any other view id does nothing.
     */
    fun onClick(v: View) {
        if (v.id == R.id.albedor_share_layout || v.id == R.id.albedor_share_close) {
            AlbeDorBridge.backgroundEvents.shareFinishedEvents.dispatch(ShareFinishedEvent(SharePlatform.FACEBOOK, false))
            activityPromise!!.reject(Throwable("User cancel"))
            finish()
            return
        }
        shareContents?.let { contents ->
            selectedContent = when (v.id) {
                R.id.albedor_share_facebook -> contents.filter { it.platform == SharePlatform.FACEBOOK }[0]
                R.id.albedor_share_vk -> contents.filter { it.platform == SharePlatform.VK }[0]
                R.id.albedor_share_twitter -> contents.filter { it.platform == SharePlatform.TWITTER }[0]
                R.id.albedor_share_instagram -> contents.filter { it.platform == SharePlatform.INSTAGRAM }[0]
                else -> return
            }
            shareSelected()
            // The picker is hidden once a platform starts, so the user cannot start a second share
            // from it.
            findViewById<LinearLayout>(R.id.albedor_share_layout).visibility = View.GONE
        }
    }

    /**
     * Dispatches to the platform-specific method. A platform without one, or a missing selection,
     * rejects the promise and closes. The share_button analytics event is sent before the attempt,
     * whatever its outcome.
     */
    private fun shareSelected() {
        selectedContent?.run {
            EventSender.getInstance().sendEvent("share_button", mapOf("share_platform" to platform.label))
            when (platform) {
                SharePlatform.FACEBOOK -> shareFacebook()
                SharePlatform.VK -> shareVk()
                SharePlatform.TWITTER -> shareTwitter()
                SharePlatform.INSTAGRAM -> shareInstagram()
                else -> {
                    debug("AlbeDorShareActivity unrealized $platform platform")
                    AlbeDorBridge.backgroundEvents.shareFinishedEvents.dispatch(ShareFinishedEvent(platform, false))
                    activityPromise!!.reject(Throwable("unrealized $platform platform"))
                    finish()
                }
            }
        } ?: run {
            debug("AlbeDorShareActivity unrealized platform")
            activityPromise!!.reject(Throwable("unrealized platform"))
            finish()
        }

    }

    /**
     * Builds the content by priority: a non-empty imagePath becomes a photo share, otherwise a
     * non-empty url becomes a link share, otherwise an empty link content is tried. If the dialog
     * reports it cannot show that content, the promise is rejected without a ShareFinishedEvent.
     */
    private fun shareFacebook() {
        callbackManager = CallbackManager.Factory.create()
        val shareDialog: ShareDialog = ShareDialog(this)
        shareDialog.registerCallback(callbackManager!!, object : FacebookCallback<Sharer.Result> {
            override fun onCancel() {
                AlbeDorBridge.backgroundEvents.shareFinishedEvents.dispatch(ShareFinishedEvent(SharePlatform.FACEBOOK, false))
                activityPromise!!.reject(Throwable("User cancel"))
                finish()
            }


            override fun onError(error: FacebookException) {
                AlbeDorBridge.backgroundEvents.shareFinishedEvents.dispatch(ShareFinishedEvent(SharePlatform.FACEBOOK, false))
                activityPromise!!.reject(Throwable("facebook share error"))
                finish()
            }

            override fun onSuccess(result: Sharer.Result) {
                EventSender.getInstance().sendEvent("share_succeed", mapOf("share_platform" to SharePlatform.FACEBOOK.label))
                AlbeDorBridge.backgroundEvents.shareFinishedEvents.dispatch(ShareFinishedEvent(SharePlatform.FACEBOOK, true))
                activityPromise!!.resolve(SharePlatform.FACEBOOK)
                finish()
            }
        })

        val content = selectedContent!!
        val shareContent: com.facebook.share.model.ShareContent<*, *> = if (!TextUtils.isEmpty(content.imagePath)) {
            // Everything before the first slash is dropped, so "prefix:/data/shot.png" becomes
            // "/data/shot.png". A path without any slash is kept whole. Instagram and Twitter trim
            // paths the same way.
            var path = selectedContent!!.imagePath
            val sPos = path.indexOf("/")
            path = path.substring(if (sPos >= 0) sPos else 0)
            val photo: SharePhoto = SharePhoto.Builder().setBitmap(BitmapFactory.decodeFile(path)).build()
            SharePhotoContent.Builder().setPhotos(listOf(photo)).build()
        } else if (!TextUtils.isEmpty(content.url)) {
            val linkContent = ShareLinkContent.Builder()
            linkContent.setContentUrl(Uri.parse(selectedContent!!.url))
            linkContent.build()
        } else {
            ShareLinkContent.Builder().build()
        }

        if (shareDialog.canShow(shareContent)) {
            debug("facebook can show true")
            shareDialog.show(shareContent)
        } else {
            debug("facebook can show false")
            activityPromise!!.reject(Throwable("facebook can't show"))
            finish()
        }


    }

    /**
     * Requires the Instagram app. The image is exposed through the FileProvider authority
     * "<packageName>.provider" and sent with ACTION_SEND aimed at that package. No result is
     * awaited, so share_succeed is sent and the promise resolves as soon as the intent is started.
     * Both branches end at the shared finish call.
     */
    private fun shareInstagram() {
        if (ActivityHelper.isPackageInstalled(this, "com.instagram.android")) {
            var path = selectedContent!!.imagePath
            // Only imagePath is used here, so an entry without an image is rejected before any
            // intent is built.
            if (path.isEmpty()) {
                AlbeDorBridge.backgroundEvents.shareFinishedEvents.dispatch(ShareFinishedEvent(SharePlatform.INSTAGRAM, false))
                activityPromise!!.reject(Throwable("Image path cannot be empty"))
                finish()
                return
            }
            val sPos = path.indexOf("/")
            path = path.substring(if (sPos >= 0) sPos else 0)

            val imageUri = FileProvider.getUriForFile(this, "$packageName.provider", File(path))
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "image/*"
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
            shareIntent.putExtra(Intent.EXTRA_TITLE, "share oneHope")
            shareIntent.setPackage("com.instagram.android")

            startActivity(shareIntent)

            EventSender.getInstance().sendEvent("share_succeed", mapOf("share_platform" to SharePlatform.INSTAGRAM.label))
            AlbeDorBridge.backgroundEvents.shareFinishedEvents.dispatch(ShareFinishedEvent(SharePlatform.INSTAGRAM, true))
            activityPromise!!.resolve(SharePlatform.INSTAGRAM)

        } else {
            // Without Instagram no ShareFinishedEvent is dispatched, only a toast and a rejection.
            ToastUtil.showMessage(getString(R.string.albedor_share_not_installed_ins))
            activityPromise!!.reject(Throwable(getString(R.string.albedor_share_not_installed_ins)))
        }

        finish()
    }

    /**
     * Takes one of two routes. With the Twitter app installed, a TweetComposer intent aimed at the
     * app's composer class is started for result with request code 20003 and handled in
     * onActivityResult. Otherwise the login activity is launched through twitterLoginLauncher.
     * Image, url and text are each added only when non-empty.
     */
    private fun shareTwitter() {
        try {
            if (ActivityHelper.isPackageInstalled(this, "com.twitter.android")) {

                val tweetComposer = TweetComposer.Builder(this)

                if (!TextUtils.isEmpty(selectedContent!!.imagePath)) {
                    var path = selectedContent!!.imagePath
                    val sPos = path.indexOf("/")
                    path = path.substring(if (sPos >= 0) sPos else 0)
                    FileProvider.getUriForFile(this, "$packageName.provider", File(path))?.let {
                        tweetComposer.image(it)
                    }
                }

                if (!TextUtils.isEmpty(selectedContent!!.url)) {
                    // URL throws MalformedURLException for a malformed url. The catch below maps
                    // that to RESULT_FIRST_USER, which handleTwitterResult treats as a share
                    // error.
                    tweetComposer.url(URL(selectedContent!!.url))
                }

                if (!TextUtils.isEmpty(selectedContent!!.text)) {
                    tweetComposer.text(selectedContent!!.text)
                }

                val intent = tweetComposer.createIntent()
                intent.setClassName("com.twitter.android", "com.twitter.composer.ComposerActivity")
                startActivityForResult(intent, 20003)


            } else {
                // The login activity class is resolved by name at runtime.
                val loginIntent = Intent(this, Class.forName("games.damo.gamekit.android.activity.AlbeDorLoginByTwitter"))
                twitterLoginLauncher.launch(loginIntent)
            }
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            handleTwitterResult(RESULT_FIRST_USER)
        }
    }

    /**
     * A user who is already logged in posts straight away. Otherwise the VK login activity is
     * started, and onActivityResult calls postVkShare when it returns result code 200.
     */
    private fun shareVk() {
        if (VK.isLoggedIn()) {
            postVkShare()
        } else {
            val intent = Intent(this@AlbeDorShareActivity, AlbeDorLoginByVK::class.java)
            startActivityForResult(intent, 20002)
        }
    }

    /**
     * Shows the progress dialog for the length of the API call, and both callbacks hide it before
     * settling the promise and finishing. The image path is passed as a parsed Uri without the
     * slash trimming used for the other platforms. With no image, the attachment list is empty.
     */
    private fun postVkShare() {
        setProgressDialogVisible(true)

        val attachments = ArrayList<Uri>()
        selectedContent!!.run {
            if (!TextUtils.isEmpty(selectedContent!!.imagePath)) {
                attachments.add(Uri.parse(selectedContent!!.imagePath))
            }
            VK.execute(
                VkShareRequest(
                    message = text,
                    attachments = attachments,
                    link = selectedContent!!.url),
                object : VKApiCallback<Int> {
                    override fun success(result: Int) {
                        EventSender.getInstance().sendEvent("share_succeed", mapOf("share_platform" to SharePlatform.VK.label))
                        setProgressDialogVisible(false)
                        debug("VK success $result")
                        AlbeDorBridge.backgroundEvents.shareFinishedEvents.dispatch(
                            ShareFinishedEvent(SharePlatform.VK, true))
                        activityPromise!!.resolve(SharePlatform.VK)
                        finish()
                    }

                    override fun fail(error: Exception) {
                        setProgressDialogVisible(false)
                        debug("VK error ${error.message}")
                        AlbeDorBridge.backgroundEvents.shareFinishedEvents.dispatch(
                            ShareFinishedEvent(SharePlatform.VK, false))
                        activityPromise!!.reject(Throwable(error.message))
                        finish()
                    }
                })
        }
    }

    /**
     * Holds the state shared between the caller and the activity instance: one promise and one
     * content array at a time. A second share call before the first finishes replaces both. tweet
     * is a session handed in through setPendingTweet and read by handleTwitterLoginResult.
     */
    companion object Launcher {
        private lateinit var activityPromise: Promise<SharePlatform>
        private lateinit var shareContents: Array<ShareContent>
        private var tweet: TwitterSession? = null

        /**
         * Stores fresh state before starting the activity, because onCreate reads it. The returned
         * task settles when the activity resolves or rejects the promise.
         */
        fun share(activity: Activity, contents: Array<ShareContent>): Task<SharePlatform> {
            activityPromise = Promise()
            shareContents = contents
            val intent = Intent(activity, AlbeDorShareActivity::class.java)
            activity.startActivity(intent)
            return activityPromise
        }

        fun setPendingTweet(tweet: TwitterSession?) {
            Launcher.tweet = tweet
        }


        /**
         * True once share has set both statics. Reading an uninitialized lateinit throws, so
         * onCreate and onBackPressed check this first.
         */
        internal fun canShare(): Boolean {
            return ::shareContents.isInitialized && ::activityPromise.isInitialized

        }

    }

    /**
     * Only result code 200 continues. A missing session from setPendingTweet, or any other result
     * code, is handled as a cancel.
     */
    private fun handleTwitterLoginResult(result: ActivityResult) {
        // The Twitter login screen reports success with result code 200
        if (result.resultCode == 200) {
            val composer: ComposerActivity.Builder = ComposerActivity.Builder(this)
            if (!TextUtils.isEmpty(selectedContent!!.text)) {
                composer.text(selectedContent!!.text)
            }
            val session = tweet
            if (session == null) {
                handleTwitterResult(RESULT_CANCELED)
            } else {
                composer
                    .session(session)

                // The composer is started without waiting for a result: the share resolves and the
                // activity closes right away, and TwitterShareReceiver reports how the tweet ends.
                startActivity(composer.createIntent())
                activityPromise.resolve(SharePlatform.TWITTER)
                finish()
            }
        } else {
            handleTwitterResult(RESULT_CANCELED)
        }
    }

    /**
     * Maps an Android result code to the outcome. RESULT_OK resolves with TWITTER, and
     * RESULT_CANCELED rejects with "twitter cancel". Any other value, such as RESULT_FIRST_USER
     * from a malformed url, rejects as a share error. Each branch dispatches a ShareFinishedEvent,
     * and the activity finishes afterwards.
     */
    private fun handleTwitterResult(resultCode: Int) {
        when (resultCode) {
            RESULT_OK -> {
                EventSender.getInstance().sendEvent(
                    "share_succeed", mapOf("share_platform" to SharePlatform.TWITTER.label))
                AlbeDorBridge.backgroundEvents.shareFinishedEvents.dispatch(
                    ShareFinishedEvent(SharePlatform.TWITTER, true))
                activityPromise.resolve(SharePlatform.TWITTER)
            }
            RESULT_CANCELED -> {
                AlbeDorBridge.backgroundEvents.shareFinishedEvents.dispatch(
                    ShareFinishedEvent(SharePlatform.TWITTER, false))
                activityPromise.reject(Throwable("twitter cancel"))
            }
            else -> {
                AlbeDorBridge.backgroundEvents.shareFinishedEvents.dispatch(
                    ShareFinishedEvent(SharePlatform.TWITTER, false))
                activityPromise.reject(Throwable("twitter share error"))
            }
        }
        finish()
    }
}
