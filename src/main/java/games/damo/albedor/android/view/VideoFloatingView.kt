/*
 * A draggable floating panel for screen recording that switches between an idle state (start,
 * history and controls shown) and a recording state (stop button and running timer shown).
 * Inflation calls onFinishInflate, which binds the child views and then registers a local
 * broadcast receiver. Each "status" broadcast feeds changeStatus, and "start" launches a
 * main-thread coroutine that updates the elapsed time every second. Dragging is split between
 * onInterceptTouchEvent, which steals moves of 5 px or more from the child buttons, and onTouch,
 * which moves the panel within the screen and past the notch. Detaching cancels the timer and
 * unregisters the receiver.
 */
package games.damo.albedor.android.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import org.cocos2dx.lua.R.dimen as DimenIds
import org.cocos2dx.lua.R.id as AlbeDorIds
import org.cocos2dx.lua.R.string as StringIds

import app.dialog.ActivityHelper as ActivityUtil
import app.dialog.ContextLocaleUpdater
import app.dialog.ScreenRecorder
import app.dialog.ScreenUtil
import app.dialog.TimeFormatter
import games.damo.albedor.logging.LogKt as Logger

import games.damo.albedor.android.activity.AlbeDorVideoHistoryActivity

import kotlin.math.abs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 录屏悬浮窗口的 UI
 */
class VideoFloatingView : LinearLayout, View.OnTouchListener {
    /**
     * Used for XML inflation and delegates with defStyleAttr 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        screenWidth = ScreenUtil.getScreenWidth(context)

        screenHeight = ScreenUtil.getScreenHeight(context)

        Logger.debug("screenWidth $screenWidth screenHeight $screenHeight")
        // Starts near the right edge: for example, screenWidth 1920 with itemWidth 200 places the
        // panel at x 1720, with y set to topMargin.
        translationX = screenWidth - resources.getDimension(DimenIds.itemWidth)
        translationY = resources.getDimension(DimenIds.topMargin)

        setOnTouchListener(this)
    }

    /**
     * Created by changeStatus(1). It is cancelled by changeStatus(0) and by detaching.
     */
    private var timerJob: Job? = null

    private var timeText: TextView? = null

    private var startButton: AppCompatImageButton? = null
    private var stopButton: AppCompatImageButton? = null
    private var historyButton: AppCompatImageButton? = null

    private var controlsLayout: ConstraintLayout? = null

    private var tipView: TextView? = null

    private var recordingLayout: LinearLayout? = null
    private var recordIcon: ImageView? = null

    private var screenWidth = 0

    private var screenHeight = 0

    /**
     * The width of the first display cutout rect, used as the left drag bound. It stays 0 in
     * portrait, below API 28, or when there is no cutout.
     */
    private var notchWidth = 0

    /**
     * The down point in view coordinates drives the drag offset, and the raw screen coordinates
     * measure total travel. Both handlers write these fields because either one may see
     * ACTION_DOWN.
     */
    private var downX = 0f
    private var downY = 0f
    private var downRawX = 0f
    private var downRawY = 0f

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // rootWindowInsets is only available once attached, and displayCutout needs API 28.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val displayCutout = rootWindowInsets.displayCutout
            val boundingRects = displayCutout?.boundingRects
            if (boundingRects != null && boundingRects.size != 0) {
                notchWidth = boundingRects[0].width()
                // Pushes a panel that starts under the notch to just right of it.
                if (translationX <= notchWidth) {
                    translationX = notchWidth.toFloat()
                }
                Logger.debug("notchWidth $notchWidth")
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the timer and receiver from touching views after the panel leaves the window.
        timerJob?.cancel()
        broadcastManager?.let {
            statusReceiver?.let { it1 -> it.unregisterReceiver(it1) }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Views must be bound before the receiver exists, because changeStatus dereferences them
        // with !!.
        bindViews()
        registerReceiver()
    }

    // recorder status receiver
    private var broadcastManager: LocalBroadcastManager? = null
    private var statusReceiver: BroadcastReceiver? = null

    private fun bindViews() {
        // 开始录屏操作开始图标及操作
        startButton = findViewById(AlbeDorIds.startButton)
        // The initial idle state shows start and controls and hides the tip, the stop button and
        // the recording layout.
        startButton!!.visibility = VISIBLE
        startButton!!.setOnClickListener { onStartClicked(it) }

        // 录屏操作历史图标及操作
        historyButton = findViewById(AlbeDorIds.historyButton)
        historyButton!!.setOnClickListener { onHistoryClicked(it) }

        // 录屏操作
        controlsLayout = findViewById(AlbeDorIds.controlsLayout)
        controlsLayout!!.visibility = VISIBLE

        // 录屏提示
        tipView = findViewById(AlbeDorIds.tipView)
        tipView!!.visibility = GONE

        // 结束录屏操作
        stopButton = findViewById(AlbeDorIds.stopButton)
        stopButton!!.visibility = GONE
        stopButton!!.setOnClickListener { onStopClicked(it) }

        // 录屏操作时间显示图标及操作
        timeText = findViewById(AlbeDorIds.timeText)

        // 录屏结束记录
        recordingLayout = findViewById(AlbeDorIds.recordingLayout)
        recordingLayout!!.visibility = GONE
        recordIcon = findViewById(AlbeDorIds.recordIcon)
    }

    private fun registerReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(context)
        statusReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                Logger.debug("onReceive ${intent?.getStringExtra("status")}")
                // Only "start" enters the recording state. Any other value, a missing extra, or a
                // null intent falls back to idle.
                if (intent?.getStringExtra("status") == "start") {
                    changeStatus(1)
                } else {
                    changeStatus(0)
                }
            }
        }
        val intentFilter = IntentFilter("com.albedor.screencast")
        // LocalBroadcastManager delivers only broadcasts sent within this app process.
        broadcastManager!!.registerReceiver(statusReceiver!!, intentFilter)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                // Stored here because once a later move is intercepted, onTouch receives the
                // stream without its own ACTION_DOWN and relies on these values.
                downX = ev.x
                downY = ev.y
                downRawX = ev.rawX
                downRawY = ev.rawY
            }

            MotionEvent.ACTION_MOVE -> {
                // The sum of the sizes of raw x and y travel decides the gesture. Once it reaches
                // 5 px (e.g. 3 x and 2 y), the event stream is taken from the child buttons so
                // the panel drags instead of clicking.
                val delta = (abs(ev.rawX - downRawX) + abs(ev.rawY - downRawY))
                if (abs(delta) >= 5.0f) {
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        var doIntercept = false
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                downRawX = event.rawX
                downRawY = event.rawY
            }

            MotionEvent.ACTION_MOVE -> {
                // x already includes the current translation, so the panel follows the finger's
                // offset from the down point. For example, x 100, downX 30 and event.x 45 give
                // 115.
                translationX = x + (event.x - downX)
                translationY = y + (event.y - downY)

                // Clamps the panel to the screen: the left bound is notchWidth, the top is 0, the
                // right is screenWidth - width (1720 for 1920 and 200), and the bottom is
                // screenHeight - height.
                if (translationX < 0 + notchWidth) {
                    translationX = 0.0f + notchWidth
                }
                if (translationY < 0.0f) {
                    translationY = 0.0f
                }

                if (translationX > screenWidth - width) {
                    translationX = screenWidth - width.toFloat()
                }
                if (translationY > screenHeight - height) {
                    translationY = screenHeight - height.toFloat()
                }
            }

            MotionEvent.ACTION_UP -> {
                // A release after 5 px or more of raw travel returns true so the gesture counts as
                // a drag. A smaller travel returns false.
                val delta = (abs(event.rawX - downRawX) + abs(event.rawY - downRawY))
                if (abs(delta) >= 5.0f) {
                    doIntercept = true
                }
            }
        }
        return doIntercept
    }

    private fun changeStatus(status: Int) {
        if (status == 1) {
            startButton!!.visibility = GONE
            controlsLayout!!.visibility = GONE
            stopButton!!.visibility = VISIBLE
            stopButton!!.isClickable = true
            recordingLayout!!.visibility = VISIBLE
            recordIcon!!.visibility = VISIBLE
            // Runs on the main dispatcher so it can set the text directly. The first tick shows 0
            // ms, and the count rises by one each second until the job is cancelled.
            timerJob = CoroutineScope(Dispatchers.Main).launch {
                var timeInSeconds = 0
                repeat(Int.MAX_VALUE) {
                    timeText!!.text =
                        TimeFormatter.formatDuration(timeInSeconds * 1000L)
                    timeInSeconds++
                    delay(1000L)
                }
            }
            timerJob?.start()
        } else {
            startButton!!.visibility = VISIBLE
            startButton!!.isClickable = true
            controlsLayout!!.visibility = VISIBLE
            tipView!!.visibility = VISIBLE
            stopButton!!.visibility = GONE
            recordingLayout!!.visibility = GONE

            timerJob?.cancel()

            // Returning to idle makes the controls visible again, so the panel is pulled left
            // until edgeMargin fits. For example, screenWidth 1920, distance 300 and translationX
            // 1700 give 1620.
            val distance = this.resources.getDimension(DimenIds.edgeMargin)

            Logger.debug("!!! $translationX $distance $screenWidth ")

            if (this.translationX + distance > screenWidth) {
                val x = screenWidth - distance
                this.translationX = x
            }
        }
    }

    private fun onStartClicked(view: View) {
        // Only resets the label. The recording state begins when the "start" broadcast arrives,
        // not on this click.
        timeText!!.text = "00:00"
        ScreenRecorder.requestCapture(ActivityUtil.getCurrentActivity())
    }

    private fun onHistoryClicked(view: View) {
        ActivityUtil.getCurrentActivity().startActivity(
            Intent(
                ActivityUtil.getCurrentActivity(),
                AlbeDorVideoHistoryActivity::class.java
            )
        )
        // The tip shown after a recording ends is hidden once the history is opened.
        this.tipView!!.visibility = GONE
    }

    private fun onStopClicked(view: View) {
        // Blocks repeated stop clicks. The recording layout stays visible with the hint text until
        // a non-"start" broadcast returns the panel to idle.
        stopButton!!.isClickable = false
        recordingLayout!!.visibility = VISIBLE
        recordIcon!!.visibility = GONE
        // The hint is read through a context wrapped by ContextLocaleUpdater, so it follows that
        // helper's locale rather than the view's own context.
        timeText!!.text =
                ContextLocaleUpdater.instance.wrapContext(ActivityUtil.getCurrentActivity().baseContext)
                    .getText(StringIds.stopRecordingHint)

        ScreenRecorder.stopRecording(ActivityUtil.getCurrentActivity())
    }
}
