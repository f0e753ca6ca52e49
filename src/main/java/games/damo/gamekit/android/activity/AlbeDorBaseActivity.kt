/*
 * Base activity that switches the window to full screen and into the display cutout before
 * creation, wraps its base context with a locale-updated configuration and a fixed theme, and pads
 * tagged views by the notch size once attached to the window. onAttachedToWindow only offsets the
 * toolbar field, and only initializeToolBar fills it, so subclasses set a layout first and then
 * call initializeToolBar. setContentView tints the new view tree and, while MMKV holds a blank or
 * absent "gpu_type", adds a 1x1 GLSurfaceView running GpuInfoRenderer and queues its removal. A
 * single lazily built, non-cancelable progress dialog is shown or hidden through
 * setProgressDialogVisible, and the isDestroyed flag set in onDestroy blocks it afterwards.
 */
package games.damo.gamekit.android.activity

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.text.TextPaint
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.Toolbar

import com.tencent.mmkv.MMKV

import org.cocos2dx.lua.R.drawable as DefaultValues
import org.cocos2dx.lua.R.dimen as DimenIds
import org.cocos2dx.lua.R.id as AlbeDorIds
import org.cocos2dx.lua.R.style as StyleIds

import app.dialog.ContextLocaleUpdater
import app.dialog.AlbeDorBridge
import app.dialog.GpuInfoRenderer
import app.dialog.ThemeTinter

import games.damo.albedor.logging.LogKt.debug

/**
 * 基础 Activity，提供沉浸式体验、进度弹窗与主题着色。
 */
open class AlbeDorBaseActivity : AppCompatActivity() {

    /**
     * Set only by initializeToolBar; while it is null, onAttachedToWindow skips every toolbar
     * offset.
     */
    private var toolbar: Toolbar? = null
    /**
     * Built on first show and reused after that; onDestroy dismisses it if it is showing.
     */
    private var progressDialog: Dialog? = null
    /**
     * Set in onDestroy before super runs; setProgressDialogVisible and showProgressDialog check it
     * so no dialog is shown on a destroyed activity.
     */
    private var isDestroyed = false

    /**
     * 配置 Toolbar。
     *
     * @param title 标题
     * @param listener 返回点击回调，null 则使用系统默认返回
     * @param iconType 0 不显示返回图标，其他值绘制图标字体中的返回图标
     */
    fun initializeToolBar(title: String, listener: View.OnClickListener?, iconType: Int = DefaultValues.default_navigation_icon) {
        // Needs a content view containing this id already; the toolbar!! inside the apply block
        // throws if the id is missing.
        toolbar = findViewById(AlbeDorIds.albedor_common_action_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setTitle(title)
            // The toolbar's own toolbar_title view is emptied, and the title goes through the
            // action bar set just above.
            toolbar!!.findViewById<TextView>(AlbeDorIds.toolbar_title).text = ""
        }
        // Only 0 removes the icon; any other value, including the default, draws the same glyph,
        // so the value is never used as a drawable.
        if (iconType == 0) {
            toolbar?.navigationIcon = null
        } else {
            val typeface = Typeface.createFromAsset(assets, "iconfont.ttf")
            val textPaint = TextPaint().apply {
                strokeWidth = 7f
                this.typeface = typeface
                // With a game config loaded, the glyph takes its light primary color; otherwise
                // TextPaint keeps its default color.
                AlbeDorBridge.instance.gameConfig?.let {
                    color = Color.parseColor(it.pageSettingItems.primaryColor.light)
                }
                textSize = resources.getDimension(DimenIds.navigation_icon_text_size)
                textAlign = Paint.Align.CENTER
            }
            val size = resources.getDimension(DimenIds.navigation_icon_size).toInt()
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val bounds = Rect(0, 0, size, size)
            val text = "\ue633"
            textPaint.getTextBounds(text, 0, text.length, bounds)
            // getTextBounds has overwritten bounds with the glyph box relative to the baseline.
            // Centering adds half the bitmap to half the glyph height, minus the part below the
            // baseline: size 48, top -30, bottom 2 gives 24 + 16 - 2 = 38.
            val baseline = size / 2 + bounds.height() / 2 - bounds.bottom
            Canvas(bitmap).drawText(text, size / 2f, baseline.toFloat(), textPaint)
            toolbar?.navigationIcon = BitmapDrawable(resources, bitmap)
        }
        // A given listener replaces back handling entirely; only a null listener falls back to
        // onBackPressed.
        toolbar?.setNavigationOnClickListener { view ->
            listener?.onClick(view) ?: onBackPressed()
        }
    }

    /**
     * 显示或隐藏进度弹窗。
     */
    fun setProgressDialogVisible(isVisible: Boolean) {
        // Ignored after onDestroy, for both showing and hiding.
        if (isDestroyed) return
        if (isVisible) showProgressDialog() else dismissProgressDialog()
    }

    override fun attachBaseContext(newBase: Context?) {
        // A null base is handed straight to super without locale wrapping.
        if (newBase == null) {
            super.attachBaseContext(newBase)
            return
        }
        // The locale-wrapped configuration is captured so ConfigurationContextWrapper can force it
        // onto any override configuration applied later.
        val updatedContext = ContextLocaleUpdater.instance.wrapContext(newBase)
        val configuration = updatedContext.resources.configuration
        super.attachBaseContext(
            ConfigurationContextWrapper(configuration, updatedContext, StyleIds.base_theme)
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Cutout data exists only from API 28, and the root window insets are read here because
        // the window is now attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val cutout = window.decorView.rootWindowInsets.displayCutout
            val notchBounds = cutout?.boundingRects
            if (notchBounds.isNullOrEmpty()) {
                return
            }
            val orientation = resources.configuration.orientation
            // Only the first cutout rectangle is used.
            val bounds = notchBounds[0]
            // In portrait, a toolbar with an offset_toolbar tag present grows by the notch height
            // and takes it as top padding: a 56 px toolbar and an 80 px notch give 136 px with 80
            // px padding.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                val height = bounds.height()
                debug("onAttachedToWindow notchHeight $height")
                val contentView = findViewById<ViewGroup>(android.R.id.content)
                if (toolbar != null && contentView?.findViewWithTag<View>("offset_toolbar") != null) {
                    val params = toolbar!!.layoutParams
                    params.height += height
                    toolbar!!.layoutParams = params
                    toolbar!!.requestLayout()
                    val left = toolbar!!.paddingLeft
                    val right = toolbar!!.paddingRight
                    toolbar!!.setPadding(left, height, right, toolbar!!.paddingBottom)
                }
                val offsetView = contentView?.findViewWithTag<View>("offset")
                // The view tagged offset gets top padding only when it contains offset_anchor and
                // no visible toolbar already covers the notch.
                if (offsetView != null && offsetView.findViewById<View>(AlbeDorIds.offset_anchor) != null) {
                    if (toolbar?.visibility == View.GONE || toolbar == null) {
                        offsetView.setPadding(
                            offsetView.paddingLeft,
                            height,
                            offsetView.paddingRight,
                            offsetView.paddingBottom
                        )
                    }
                }
            } else {
                // In landscape, the notch width becomes left padding of the toolbar (with
                // offset_toolbar tagged) and of the offset view, here without the anchor or
                // toolbar-visibility checks.
                val width = bounds.width()
                debug("onAttachedToWindow notchWidth $width")
                val contentView = findViewById<ViewGroup>(android.R.id.content)
                if (toolbar != null && contentView?.findViewWithTag<View>("offset_toolbar") != null) {
                    val top = toolbar!!.paddingTop
                    val right = toolbar!!.paddingRight
                    toolbar!!.setPadding(width, top, right, toolbar!!.paddingBottom)
                }
                val offsetView = contentView?.findViewWithTag<View>("offset")
                if (offsetView != null) {
                    offsetView.setPadding(
                        width,
                        offsetView.paddingTop,
                        offsetView.paddingRight,
                        offsetView.paddingBottom
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window flags and cutout mode are set before super.onCreate, ahead of any content view.
        setupImmersiveMode()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Dismissed while the window still exists; isDestroyed then blocks later shows.
        progressDialog?.apply {
            if (isShowing) dismiss()
        }
        isDestroyed = true
        super.onDestroy()
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        val decorView = findViewById<ViewGroup>(android.R.id.content)
        // Runs on each setContentView call over the content container as inflated at that moment.
        ThemeTinter.applyToTree(decorView)
        // 触发首次 GPU 信息获取
        val storedGpu = MMKV.defaultMMKV()!!.decodeString("gpu_type", "")
        if (storedGpu.isNullOrBlank()) {
            val surfaceView = GLSurfaceView(this).apply {
                setEGLContextClientVersion(1)
                // An OpenGL ES 1 context with 8-bit RGBA and no depth or stencil buffer.
                setEGLConfigChooser(8, 8, 8, 8, 0, 0)
                setRenderer(GpuInfoRenderer())
            }
            // A 1x1 size gives the surface a single pixel in the content frame.
            val params = WindowManager.LayoutParams().apply {
                width = 1
                height = 1
            }
            // Removal is posted through the surface view's own queue rather than run inline;
            // removeGlSurfaceView returns quietly if the view has no parent by then.
            surfaceView.postDelayed({ removeGlSurfaceView(surfaceView) }, 0L)
            runOnUiThread { addGlSurfaceView(surfaceView, params) }
        }
    }

    // region private
    private fun showProgressDialog() {
        // A ProgressBar alone forms the content; later calls reuse the dialog and return early if
        // it is already showing.
        if (progressDialog == null) {
            progressDialog = Dialog(this, StyleIds.progress_dialog).apply {
                setContentView(ProgressBar(this@AlbeDorBaseActivity))
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                // Returning true for the back key consumes it, so back cannot close the dialog;
                // other keys pass through.
                setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
            }
        } else if (progressDialog!!.isShowing) {
            return
        }
        if (!isDestroyed) {
            progressDialog?.show()
        }
    }

    private fun dismissProgressDialog() {
        progressDialog?.apply {
            if (isShowing) dismiss()
        }
    }

    private fun setupImmersiveMode() {
        // Every system UI visibility change reapplies the full sticky immersive set, hiding bars
        // again after the user reveals them.
        window.decorView.setOnSystemUiVisibilityChangeListener {
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                    )
        }
        // The initial flags only lay out under and hide the status bar; navigation hiding comes
        // from the listener above once visibility changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
        }
        val layoutParams = window.attributes
        // From API 28, content may extend into the cutout on short edges, which onAttachedToWindow
        // then offsets with padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        // Assigned back so the window applies the changed attributes.
        window.attributes = layoutParams
    }

    private fun removeGlSurfaceView(surfaceView: GLSurfaceView) {
        // Removal goes through the view's current parent, the content frame it was added to.
        val rootView = surfaceView.parent as? ViewGroup ?: return
        rootView.removeView(surfaceView)
    }

    private fun addGlSurfaceView(surfaceView: GLSurfaceView, params: WindowManager.LayoutParams) {
        // Added on top of the existing content with the 1x1 params.
        addContentView(surfaceView, params)
    }
    // endregion

    /**
     * 用给定配置覆盖主题上下文的配置。
     */
    private class ConfigurationContextWrapper(
        private val overrideConfiguration: Configuration,
        baseContext: Context,
        themeRes: Int,
    ) : ContextThemeWrapper(baseContext, themeRes) {
        /**
         * Any non-null override is first overwritten with the captured configuration, so the
         * locale-updated values win over what the caller passed; null is passed on as is.
         */
        override fun applyOverrideConfiguration(overrideConfig: Configuration?) {
            overrideConfig?.setTo(overrideConfiguration)
            super.applyOverrideConfiguration(overrideConfig)
        }
    }
}
