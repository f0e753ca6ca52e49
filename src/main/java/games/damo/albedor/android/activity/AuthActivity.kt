package games.damo.albedor.android.activity

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import app.async.StringUtils
import games.damo.albedor.logging.LogKt.debug
import app.dialog.ContextLocaleUpdater
import app.dialog.GpuInfoRenderer
import app.dialog.ThemeTinter
import app.dialog.ToastUtil
import androidx.appcompat.view.ContextThemeWrapper
import com.tencent.mmkv.MMKV
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import org.cocos2dx.lua.R.string as StringIds
import org.cocos2dx.lua.R.style as ThemeIds

/**
 * Base Activity for authentication screens.
 *
 * Provides shared functionality:
 * - Fullscreen management with status bar and navigation bar hiding.
 * - Loading dialog display and dismissal.
 * - Locale context wrapping.
 * - Input validation helpers for email, phone number, password, and verification code.
 *
 * ## Locale Support
 * [attachBaseContext] wraps the context with [ContextLocaleUpdater] to apply
 * the user's preferred locale.
 *
 * ## Validation Methods
 * The class provides several validation methods that show toast messages for invalid input:
 * - [validateEmail]: Validates email format.
 * - [validatePhone]: Validates phone number with country code.
 * - [validatePassword]: Validates password length and format.
 * - [validateCode]: Validates verification code presence.
 */
open class AuthActivity : FragmentActivity() {

    /**
     * Flag indicating whether the Activity has been destroyed.
     *
     * Used to prevent operations on a destroyed Activity.
     */
    private var isDestroyed = false

    /**
     * Reference to the loading dialog.
     */
    private var loadingDialog: Dialog? = null

    /**
     * Wraps the base context with [ContextLocaleUpdater] for locale application.
     *
     * @param newBase The base context to wrap.
     */
    override fun attachBaseContext(newBase: Context?) {
        // A null base context goes straight to the base class without locale wrapping, because
        // wrapContext needs a non-null context.
        if (newBase == null) {
            super.attachBaseContext(newBase)
            return
        }
        // The configuration is read from the locale-wrapped context, so ConfigContextWrapper later
        // enforces the locale-adjusted configuration.
        val updated = ContextLocaleUpdater.instance.wrapContext(newBase)
        val config = updated.resources.configuration
        super.attachBaseContext(
            ConfigContextWrapper(config, updated, ThemeIds.base_theme)
        )
    }

    /**
     * Called when the Activity is first created.
     *
     * Sets up fullscreen mode before calling super.
     *
     * @param savedInstanceState Bundle containing the saved state from the previous instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // setupFullscreen runs before super.onCreate so the system UI flags and cutout mode are
        // set before the base class creates the Activity.
        setupFullscreen()
        super.onCreate(savedInstanceState)
    }

    /**
     * Called when the Activity is being destroyed.
     *
     * Dismisses any showing dialogs to prevent window leaks.
     */
    override fun onDestroy() {
        // The dialog is dismissed while the window still exists. Setting isDestroyed afterwards
        // turns later setLoading calls into no-ops.
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
        isDestroyed = true
        super.onDestroy()
    }

    /**
     * Sets the content view and applies theme tinting.
     *
     * Also creates a temporary 1x1 GL surface view with [GpuInfoRenderer]
     * when gpu_type is not already stored.
     *
     * @param layoutResID The resource ID of the layout to inflate.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)

        // Apply custom theme tints
        val content = findViewById<ViewGroup>(android.R.id.content)
        // Tinting covers only the views inflated at this point. Views added later, such as the GL
        // surface below, are not tinted.
        ThemeTinter.applyToTree(content)

        // A missing key and a blank stored value both trigger the probe, so it repeats on every
        // setContentView until gpu_type holds a non-blank value.
        val gpuType = MMKV.defaultMMKV().decodeString("gpu_type", "")
        if (gpuType.isNullOrBlank()) {
            val surfaceView = GLSurfaceView(this)
            // This is a minimal GLES 1 context with RGBA 8888 and no depth or stencil buffer,
            // which is enough to create a context for GpuInfoRenderer.
            surfaceView.setEGLContextClientVersion(1)
            surfaceView.setEGLConfigChooser(8, 8, 8, 8, 0, 0)
            surfaceView.setRenderer(GpuInfoRenderer())
            val params = WindowManager.LayoutParams().apply {
                // At 1x1 pixels the probe surface is effectively invisible.
                width = 1
                height = 1
            }
            // The zero-delay removal is queued before the add. runOnUiThread runs inline when
            // called on the UI thread, so the view is added before the queued removal executes.
            surfaceView.postDelayed({ removeSurfaceView(surfaceView) }, 0L)
            runOnUiThread { addSurfaceView(surfaceView, params) }
        }
    }

    /**
     * Context wrapper that replaces any override configuration with a fixed one.
     *
     * @property baseConfiguration The configuration to enforce.
     * @param context The context to wrap.
     * @param themeRes The theme resource ID.
     */
    private class ConfigContextWrapper(
        private val baseConfiguration: Configuration,
        context: Context,
        themeRes: Int
    ) : ContextThemeWrapper(context, themeRes) {
        /**
         * Applies the base configuration over the given configuration.
         *
         * @param overrideConfiguration The configuration to apply (overridden by base).
         */
        override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
            // The passed configuration is overwritten in place with baseConfiguration before it
            // reaches the base class. A null is passed through unchanged.
            overrideConfiguration?.setTo(baseConfiguration)
            super.applyOverrideConfiguration(overrideConfiguration)
        }
    }

    /**
     * Configures the Activity for fullscreen mode.
     *
     * - Lays out fullscreen and hides the status bar.
     * - Sets up a system UI visibility change listener that re-applies immersive flags.
     * - Supports display cutout modes for notched displays (Android 9+).
     */
    private fun setupFullscreen() {
        // Re-apply immersive flags whenever the system UI visibility changes
        window.decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            hideSystemUi(this, visibility)
        }

        // Fullscreen layout with hidden status bar for Android 4.1+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // This assignment replaces every existing flag. The listener above writes the full
            // immersive set on the next visibility change.
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }

        // Configure display cutout handling for Android 9+ (Notch support)
        val params = window.attributes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // SHORT_EDGES lets content extend into the cutout area along the short screen edges.
            params.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        // Writing the attributes back is what applies the cutout mode; changing the returned
        // object alone has no effect.
        window.attributes = params
    }

    /**
     * Hides the system UI (status bar and navigation bar).
     *
     * Called whenever the system UI visibility changes to keep the
     * fullscreen experience.
     *
     * @param activity The Activity to apply the fullscreen settings to.
     * @param visibility The current system UI visibility flags.
     */
    private fun hideSystemUi(activity: AuthActivity, visibility: Int) {
        // Stable fullscreen layout, hidden status and navigation bars, sticky immersive mode
        val appearance = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        // The incoming visibility is ignored, and the same complete flag set is written on every
        // change.
        activity.window.decorView.systemUiVisibility = appearance
    }

    /**
     * Validates a verification code is not empty.
     *
     * Shows a toast message if validation fails.
     *
     * @param codeStr The verification code to validate.
     * @return True if the code is valid (non-empty), false otherwise.
     */
    fun validateCode(codeStr: String): Boolean {
        // The code is not trimmed, so a code made only of whitespace passes this check.
        if (TextUtils.isEmpty(codeStr)) {
            ToastUtil.showResource(StringIds.CODE_EMPTY)
            return false
        }
        return true
    }

    /**
     * Validates an email address format.
     *
     * Shows a toast message if validation fails.
     *
     * @param inputEmail The email address to validate.
     * @return True if the email is valid, false otherwise.
     */
    fun validateEmail(inputEmail: String): Boolean {
        // Check for empty or invalid email format
        if (TextUtils.isEmpty(inputEmail.trim()) || !StringUtils.isEmail(inputEmail.trim())) {
            ToastUtil.showResource(StringIds.k_toast_email_invalid)
            return false
        }
        return true
    }

    /**
     * Validates a password: not empty, 6 to 20 characters, accepted format and no spaces.
     *
     * Shows a toast message if validation fails.
     *
     * @param inputPassword The password to validate.
     * @return True if the password is valid, false otherwise.
     */
    fun validatePassword(inputPassword: String): Boolean {
        // Whitespace-only input is reported as empty rather than as a length error.
        if (TextUtils.isEmpty(inputPassword.trim())) {
            ToastUtil.showResource(StringIds.albedor_password_is_empty)
            return false
        }
        // Length is measured after trimming and the range 6 to 20 is inclusive. For example, "
        // abcdef  " counts as 6 and passes this step.
        if (inputPassword.trim().length < 6 || inputPassword.trim().length > 20) {
            ToastUtil.showResource(StringIds.albedor_password_length)
            return false
        }
        // isValidPassword receives the untrimmed string, while the space check uses the trimmed
        // one. Inner spaces always fail here, and leading or trailing spaces are left to
        // isValidPassword.
        if (!StringUtils.isPassword(inputPassword) || inputPassword.trim().contains(" ")) {
            ToastUtil.showResource(StringIds.albedor_password_invalid)
            return false
        }
        return true
    }

    /**
     * Validates a phone number with country code.
     *
     * Shows a toast message if validation fails.
     *
     * @param inputPhone The phone number to validate (without country code prefix).
     * @param countryCode The country code prefix (with or without leading "+").
     * @return True if the phone number is valid, false otherwise.
     */
    fun validatePhone(inputPhone: String, countryCode: String): Boolean {
        // Check for empty phone number
        if (TextUtils.isEmpty(inputPhone.trim())) {
            ToastUtil.showResource(StringIds.k_toast_phone_number_required)
            return false
        }

        // Both values are trimmed before they reach isPhoneValid.
        if (!isPhoneValid(countryCode.trim(), inputPhone.trim())) {
            ToastUtil.showResource(StringIds.k_toast_phone_invalid)
            return false
        }
        return true
    }

    /**
     * Shows or hides the loading dialog.
     *
     * Does nothing if the Activity is already destroyed.
     *
     * @param isShow True to show the loading dialog, false to hide it.
     */
    fun setLoading(isShow: Boolean) {
        // Once onDestroy has run, both showing and hiding are skipped.
        if (isDestroyed) return
        if (isShow) {
            showDialog()
        } else {
            dismissDialog()
        }
    }

    /**
     * Creates and shows the loading dialog.
     *
     * The dialog is lazily initialized on first use and configured to be
     * non-cancelable with a key listener that consumes back button presses.
     */
    private fun showDialog() {
        // Create the dialog if it doesn't exist
        if (loadingDialog == null) {
            // The dialog is built once and reused for every later show and hide.
            loadingDialog = Dialog(this, ThemeIds.progress_dialog).apply {
                setContentView(ProgressBar(this@AuthActivity))
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                // Returning true for back consumes the key, and other keys fall through. Together
                // with setCancelable(false), this keeps the dialog up until setLoading(false) is
                // called.
                setOnKeyListener { _, keyCode, _ -> isBackKey(keyCode) }
            }
        }
        // The early return prevents calling show() again on a dialog that is already visible.
        if (loadingDialog!!.isShowing) return

        if (!isDestroyed) {
            loadingDialog!!.show()
        }
    }

    /**
     * Dismisses the loading dialog if it is currently showing.
     */
    private fun dismissDialog() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    /**
     * Checks if the key code corresponds to the back button.
     *
     * @param keyCode The key code to check.
     * @return True if the key is the back button, false otherwise.
     */
    private fun isBackKey(keyCode: Int): Boolean {
        return keyCode == KeyEvent.KEYCODE_BACK
    }

    /**
     * Validates a full phone number (country code + number).
     *
     * @param countryCode The country code prefix, with or without a leading "+".
     * @param phoneNumber The phone number without country code.
     * @return True if the number contains only digits and is valid for the country code, false otherwise.
     */
    private fun isPhoneValid(countryCode: String, phoneNumber: String): Boolean {
        // Stripping "+" turns "+44" into 44. A blank or non-numeric code makes toInt() throw, and
        // validatePhone does not catch it.
        val countryCodeFinal = countryCode.replace("+", "").toInt()
        debug("isPhone $countryCodeFinal $countryCode $phoneNumber")
        // Digits are checked before toLong(). Leading zeros are dropped by the conversion, so
        // "0712" becomes 712.
        if (!StringUtils.isDigits(phoneNumber)) {
            return false
        }

        val nationalNumber = phoneNumber.toLongOrNull() ?: return false

        val request = Phonenumber.PhoneNumber().apply {
            setCountryCode(countryCodeFinal)
            setNationalNumber(nationalNumber)
        }
        return PhoneNumberUtil.getInstance().isValidNumber(request)
    }

    /**
     * Adds a SurfaceView to the Activity's content view.
     *
     * @param surfaceView The SurfaceView to add.
     * @param layoutParams Layout parameters for the SurfaceView.
     */
    private fun addSurfaceView(surfaceView: GLSurfaceView, layoutParams: WindowManager.LayoutParams) {
        addContentView(surfaceView, layoutParams)
    }

    /**
     * Removes the SurfaceView from its parent view.
     *
     * @param surfaceView The SurfaceView to remove from the view hierarchy.
     */
    private fun removeSurfaceView(surfaceView: GLSurfaceView) {
        val parentViewGroup = surfaceView.parent as? ViewGroup
        parentViewGroup?.removeView(surfaceView)
    }
}
