/*
 * Implements a floating entry button that the user drags around the screen. On release it snaps to
 * the nearer side edge, and after three idle seconds it tucks half of itself past that edge,
 * rotated and faded. Dragging and snapping go through onTouch, while taps go through onClick,
 * which either unfolds the added sub-buttons and background or pulls a tucked button back into
 * view. The side and the vertical position, as a fraction of screen height, are stored in the
 * default MMKV store on release and restored in init. The expanded and pressed flags are shared by
 * the touch, click and delayed-hide paths and decide whether the three-second timer may tuck the
 * button.
 */
package games.damo.albedor.android.view

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.mmkv.MMKV
import games.damo.albedor.logging.LogKt.debug
import app.tracking.EventSender
import app.dialog.ScreenUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.cocos2dx.lua.R.dimen as Dimens
import kotlin.math.abs

/**
 * Draggable floating entry button with expandable action sub-buttons.
 *
 * The vertical position is persisted as a fraction of the screen height.
 */
class FloatingEntryView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
    AppCompatImageButton(context, attrs, defStyleAttr), View.OnTouchListener, View.OnClickListener {

    /**
     * Screen size in pixels, read once at construction and used for every edge clamp and
     * left/right side test.
     */
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * Touch point within the view at ACTION_DOWN; during a drag the view moves by how far the
     * finger has moved from this point.
     */
    private var touchOffsetY = 0f
    private var touchOffsetX = 0f
    /**
     * Raw screen coordinates at ACTION_DOWN, used to measure the total drag distance.
     */
    private var downRawY = 0f
    private var downRawX = 0f

    /**
     * True while a finger is down; the delayed hide does nothing while it is set.
     */
    private var pressed = false
    /**
     * Set to true once the delayed hide has tucked the entry past the edge, and reset whenever the
     * entry is brought back.
     */
    private var expanded = false
    private lateinit var backgroundView: AppCompatImageView
    private val buttons: ArrayList<ConstraintLayout> = ArrayList()
    /**
     * Pending delayed hide, replaced each time hide() runs.
     */
    private var hideJob: Job? = null

    private var lastClickTime = 0L
    private val clickDebounceMs = 600
    /**
     * Width of the first cutout rectangle in landscape, otherwise 0; the entry's left position is
     * kept at or above it.
     */
    private var notchWidth = 0
    /**
     * The X key holds 0 for the left edge and 1 for the right; the Y key holds translationY
     * divided by screen height.
     */
    private val defaultXKey = "Floating_Default_X"
    private val defaultYKey = "Floating_Default_Y"

    /** Invoked on click before the sub-buttons are toggled. */
    private var openCallback: (() -> Unit)? = null

    init {
        screenWidth = ScreenUtil.getScreenWidth(context)
        screenHeight = ScreenUtil.getScreenHeight(context)
        debug("screenWidth $screenWidth screenHeight $screenHeight")
        setOnTouchListener(this)
        setOnClickListener(this)
        // With no saved position the entry starts at the right edge, two thirds down; e.g. a 1800
        // px screen height gives the integer 1800 * 2 / 3 = 1200 before edgeMargin is subtracted.
        if (!MMKV.defaultMMKV().containsKey(defaultYKey)) {
            translationX = screenWidth.toFloat() - resources.getDimension(Dimens.edgeMargin)
            translationY = screenHeight * 2 / 3 - resources.getDimension(Dimens.edgeMargin)
        } else {
            // A saved side of 0 puts the entry at the left edge; notchWidth is still 0 here, so
            // the landscape cutout offset is applied later in onAttachedToWindow.
            translationX = if (MMKV.defaultMMKV().getInt(defaultXKey, 0) == 0) {
                notchWidth.toFloat()
            } else {
                screenWidth.toFloat() - resources.getDimension(Dimens.edgeMargin)
            }
            // The saved fraction is scaled by the current screen height; e.g. 0.5 on a 1800 px
            // screen restores 900 px.
            translationY = MMKV.defaultMMKV().getFloat(defaultYKey, 0f) * screenHeight
        }
        // Starts the three-second timer so an untouched entry tucks itself away.
        hide()
    }

    /** Add action sub-buttons (ordered). Positions follow addition order. */
    fun addButton(floatingActionButton: ConstraintLayout) {
        buttons.add(floatingActionButton)
    }

    /** Provide optional background view shown when expanded. */
    fun setBackgroundView(bg: AppCompatImageView) {
        backgroundView = bg
    }

    /**
     * In landscape, keeps the view clear of the display cutout once attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val cutout = rootWindowInsets.displayCutout
                val notches = cutout?.boundingRects
                if (notches == null || notches.isEmpty()) {
                    return
                }
                notchWidth = notches[0].width()
                // Pushes the entry right only when it sits over the cutout; positions further
                // right are left alone.
                if (translationX <= notchWidth) {
                    translationX = notchWidth.toFloat()
                }
                debug("notchWidth $notchWidth")
            }
        }
    }

    /** Registers the callback invoked when the entry is clicked while not tucked away. */
    fun setOpenCallback(callback: () -> Unit) {
        this.openCallback = callback
    }

    private fun isDebounced(): Boolean {
        val now = System.currentTimeMillis()
        // lastClickTime is updated even for a rejected tap, so a steady stream of taps less than
        // 600 ms apart keeps being rejected.
        val debounced = (now - lastClickTime) < clickDebounceMs
        lastClickTime = now
        return debounced
    }

    override fun onClick(inputView: View) {
        if (isDebounced()) {
            return
        }
        EventSender.factory.getInstance().sendEvent("FAB_click")
        // When not tucked, a tap toggles the sub-buttons; when tucked, the entry is turned
        // upright, made opaque and slid half its width back, then the hide timer restarts.
        if (!expanded) {
            openCallback?.invoke()
            animateButtons()
        } else {
            // On the left half the tucked entry hangs off the left edge, so it slides right by
            // width / 2; on the right half it slides left.
            if (x < screenWidth / 2) {
                ViewAnimations.rotateTo(this@FloatingEntryView, 0f)
                ViewAnimations.fadeTo(this@FloatingEntryView, 1f)
                ViewAnimations.slideWithCallback(this@FloatingEntryView, width / 2f) {
                    expanded = false
                    hide()
                }
            } else {
                ViewAnimations.rotateTo(this@FloatingEntryView, 0f)
                ViewAnimations.fadeTo(this@FloatingEntryView, 1f)
                ViewAnimations.slideWithCallback(this@FloatingEntryView, -width / 2f) {
                    expanded = false
                    hide()
                }
            }
        }
    }

    /** Whether any sub-button is currently visible. */
    private fun hasVisibleButton(): Boolean {
        return buttons.any { it.visibility == View.VISIBLE }
    }

    /**
     * Drag handling with click vs. drag distinction using a 5px movement threshold.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Any touch on a tucked entry first snaps it back fully onto its edge.
        if (expanded) {
            resetPosition()
        }
        if (event == null) {
            return false
        }
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                pressed = true
                touchOffsetX = event.x
                touchOffsetY = event.y
                downRawX = event.rawX
                downRawY = event.rawY
                // Returning false lets the view's own handling still see the press, so a tap
                // without movement reaches onClick.
                false
            }
            MotionEvent.ACTION_MOVE -> {
                val moveX = event.rawX - downRawX
                val moveY = event.rawY - downRawY
                // Movement is measured as |dx| + |dy| in pixels; e.g. 3 px across and 2 px down
                // gives 5, which counts as a drag and collapses any open sub-buttons.
                val distance = abs(moveX) + abs(moveY)
                if (distance >= 5f && hasVisibleButton()) {
                    hideButtons()
                }

                // x is the current left edge, so adding the finger's offset from its down point
                // keeps that point under the finger.
                translationX = x + (event.x - touchOffsetX)
                translationY = y + (event.y - touchOffsetY)

                // Horizontally the entry is clamped between the cutout width and the screen width
                // minus edgeMargin; vertically between 0 and the screen height minus edgeMargin.
                if (translationX < notchWidth + 0) {
                    translationX = notchWidth + 0f
                }
                if (translationY < 0) {
                    translationY = 0f
                }

                if (translationX > screenWidth.toFloat() - resources.getDimension(Dimens.edgeMargin)) {
                    translationX = screenWidth - resources.getDimension(Dimens.edgeMargin)
                }
                if (translationY > screenHeight - resources.getDimension(Dimens.edgeMargin)) {
                    translationY = screenHeight - resources.getDimension(Dimens.edgeMargin)
                }
                false
            }
            MotionEvent.ACTION_UP -> {
                pressed = false
                expanded = false
                // Release snaps to the nearer side: the left slide lands the left edge on
                // notchWidth and the right slide lands the right edge on screenWidth; e.g. x 700
                // with width 100 on a 1080 px screen slides by 280.
                if (0f <= x && x <= screenWidth / 2f) {
                    ViewAnimations.slideWithCallback(this, -x + notchWidth) { hide() }
                    MMKV.defaultMMKV().encode(defaultXKey, 0)
                } else if (screenWidth / 2f <= x && x <= screenWidth) {
                    ViewAnimations.slideWithCallback(this, screenWidth - x - width) { hide() }
                    MMKV.defaultMMKV().encode(defaultXKey, 1)
                }
                // Stored as a fraction so the position carries over to a different screen height.
                MMKV.defaultMMKV().encode(defaultYKey, translationY / screenHeight)
                val distance = abs(event.rawX - downRawX) + abs(event.rawY - downRawY)
                // Returning true after a drag of 5 px or more consumes the release, so the drag
                // does not also count as a click.
                distance >= 5f
            }
            else -> false
        }
    }

    /**
     * Brings a tucked entry back upright, opaque and flush with its current edge, without
     * animating.
     */
    private fun resetPosition() {
        rotation = 0f
        alpha = 1f
        expanded = false
        if (x < screenWidth / 2) {
            translationX = notchWidth + 0f
        } else {
            translationX = screenWidth.toFloat() - width
        }
    }

    private val buttonSize: Int
        get() = buttons.size

    private fun animateButtons() {
        if (buttonSize == 0) {
            return
        }
        // Sub-button i slides by (i + 1) * 0.9 * width; e.g. a 100 px entry gives offsets of 90,
        // 180 and 270 for three buttons.
        val size = (width * 0.9).toDouble()
        val visible = hasVisibleButton()
        // The open state is read from the sub-buttons' visibility rather than a flag, so closing
        // them through hideButtons() also leaves the next tap expanding.
        if (visible) {
            // Collapse: sub-buttons slide back toward the entry, then are hidden
            if (x < screenWidth / 2) {
                if (::backgroundView.isInitialized) {
                    // The two widths are backgroundSize and buttonSpacing * (buttons + 1) / 6 in
                    // integer pixels, e.g. 120 px spacing with three buttons gives 80 px;
                    // collapsing passes them in the opposite order to expanding.
                    ViewAnimations.animateWidth(
                        backgroundView,
                        resources.getDimension(Dimens.buttonSpacing).toInt() * (1 + buttonSize) / 6,
                        resources.getDimension(Dimens.backgroundSize).toInt(),
                        false
                    ) {
                        backgroundView.visibility = View.GONE
                    }
                }
                for (i in buttons.indices) {
                    ViewAnimations.slideWithCallback(buttons[i], -((i + 1) * size).toFloat()) {
                        buttons[i].visibility = View.GONE
                    }
                }
            } else {
                if (::backgroundView.isInitialized) {
                    ViewAnimations.animateWidth(
                        backgroundView,
                        resources.getDimension(Dimens.buttonSpacing).toInt() * (1 + buttonSize) / 6,
                        resources.getDimension(Dimens.backgroundSize).toInt(),
                        true
                    ) {
                        backgroundView.visibility = View.GONE
                    }
                }
                for (i in buttons.indices) {
                    ViewAnimations.slideWithCallback(buttons[i], ((i + 1) * size).toFloat()) {
                        buttons[i].visibility = View.GONE
                    }
                }
            }
            // Restarts the hide timer after collapsing.
            hide()
        } else {
            // Expand: on the left edge sub-buttons unfold to the right, on the right edge to the left
            if (x < screenWidth / 2) {
                // Sub-buttons and background are placed at the entry's position before they are
                // shown and slid outward.
                moveButtons(x, y)
                if (::backgroundView.isInitialized) {
                    backgroundView.visibility = View.VISIBLE
                    ViewAnimations.animateWidth(
                        backgroundView,
                        resources.getDimension(Dimens.backgroundSize).toInt(),
                        resources.getDimension(Dimens.buttonSpacing).toInt() * (1 + buttonSize) / 6,
                        false,
                        null
                    )
                }
                for (i in buttons.indices) {
                    buttons[i].visibility = View.VISIBLE
                    ViewAnimations.slideWithCallback(buttons[i], ((i + 1) * size).toFloat(), null)
                }
            } else {
                moveButtons(x, y)
                if (::backgroundView.isInitialized) {
                    backgroundView.visibility = View.VISIBLE
                    ViewAnimations.animateWidth(
                        backgroundView,
                        resources.getDimension(Dimens.backgroundSize).toInt(),
                        resources.getDimension(Dimens.buttonSpacing).toInt() * (1 + buttonSize) / 6,
                        true,
                        null
                    )
                }
                for (i in buttons.indices) {
                    buttons[i].visibility = View.VISIBLE
                    ViewAnimations.slideWithCallback(buttons[i], -((i + 1) * size).toFloat(), null)
                }
            }
        }
    }

    /**
     * Schedules the auto-hide after 3s, cancelling any previously scheduled job.
     */
    private fun hide() {
        CoroutineScope(Dispatchers.Main).launch {
            // Cancelling and replacing happen on the main dispatcher; join keeps the outer
            // coroutine alive until the three-second wait ends or is cancelled.
            hideJob?.cancel()
            hideJob = launch { createJob() }
            hideJob?.join()
        }
    }

    /**
     * After 3s, unless pressed or already tucked away: hides visible sub-buttons and
     * re-schedules, or else tucks the entry half off its screen edge.
     */
    private suspend fun createJob() {
        delay(3000)
        // Does nothing if the entry is already tucked or a finger is down; the next hide() call
        // starts a fresh timer.
        if (!expanded && !pressed) {
            if (hasVisibleButton()) {
                // Open sub-buttons are closed first and the timer restarted, so tucking happens
                // three seconds later.
                hideButtons()
                hide()
            } else {
                if (x < screenWidth / 2) {
                    // Left: flip out
                    ViewAnimations.slideWithCallback(this@FloatingEntryView, -width / 2f) {
                        // expanded is set only when the slide completes, through its callback.
                        expanded = true
                    }
                    ViewAnimations.rotateTo(this@FloatingEntryView, 90f)
                } else {
                    // Right: flip out
                    ViewAnimations.slideWithCallback(this@FloatingEntryView, width / 2f) {
                        expanded = true
                    }
                    ViewAnimations.rotateTo(this@FloatingEntryView, -90f)
                }
                ViewAnimations.fadeTo(this@FloatingEntryView, 0.5f)
            }
        }
    }

    /** Move background and sub-buttons together with the entry. */
    private fun moveButtons(x: Float, y: Float) {
        // Sub-buttons and background take the entry's coordinates as their own translation.
        for (layout in buttons) {
            layout.translationX = x
            layout.translationY = y
        }
        if (::backgroundView.isInitialized) {
            backgroundView.translationX = x
            backgroundView.translationY = y
        }
    }

    /** Hide background and sub-buttons immediately. */
    private fun hideButtons() {
        // Realigns them with the entry before hiding, since dragging moves only the entry itself.
        moveButtons(this.x, this.y)
        for (i in buttons.indices) {
            buttons[i].visibility = View.GONE
        }
        if (::backgroundView.isInitialized) {
            backgroundView.visibility = View.GONE
        }
    }
}
