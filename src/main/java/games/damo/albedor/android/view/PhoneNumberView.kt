/*
 * Shows a country-calling-code label next to a phone number field and lets the user pick a code
 * from a popup list. On construction it inflates the layout, binds an adapter to the shared items
 * list, and asks SdkManager.searchRoles for country entries. Its callback chooses the entry
 * matching the device locale's country, unless a code was already set, and puts that entry at the
 * head of the list. Tapping the label opens a ListPopupWindow over the same adapter, and choosing
 * an item writes "+code" into the label. getCountryCode reads the label text, not the countryCode
 * field.
 */
package games.damo.albedor.android.view

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.ListPopupWindow
import app.zenvario.SdkManager
import games.damo.albedor.entities.CountryInfo
import app.tracking.EventSender
import app.dialog.ActivityHelper
import app.dialog.AlbeDorBridge
import app.albedor.list.ItemClickListener
import app.albedor.list.PhoneAreaAdapter2
import app.async.Task2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sdk.gamekit.res.R
import java.util.Locale

/**
 * 手机号码选择
 */
class PhoneNumberView : RelativeLayout {

    private val adapter: PhoneAreaAdapter2
    /**
     * The adapter keeps this list, so it is only changed in place (clear, addAll) on the main
     * thread, followed by notifyDataSetChanged.
     */
    private val items: MutableList<CountryInfo> = mutableListOf()
    /**
     * Assigned only when a locale match is found in loadAreaCodes; every read is guarded by
     * isInitialized.
     */
    private lateinit var item: CountryInfo
    /**
     * loadAreaCodes compares against "+0" to decide whether to pick a locale-based default, so a
     * non-empty setCountryCode made before the lookup returns keeps that default from being
     * applied.
     */
    private var countryCode: String = "+0" // 默认国家或地区代码

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val root = LayoutInflater.from(context).inflate(R.layout.d_area_select, null)
        addView(root)
        adapter = PhoneAreaAdapter2(context, items)
        // An empty name is passed; whatever entries the task returns become the popup list.
        loadAreaCodes("")
        findViewById<AppCompatTextView>(R.id.phone_area).setOnClickListener {
            showAreaCodeDialog()
        }
    }

    /**
     * 加载所有区号
     */
    private fun loadAreaCodes(name: String) {
        val albeDor: SdkManager = AlbeDorBridge.baseAlbeDor
        val task: Task2<Array<CountryInfo>> = albeDor.searchRoles(name)
        // List and label updates below are launched on Dispatchers.Main so views and the adapter
        // are only touched on the main thread.
        task.then { _, t ->
            val confLocale: Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                resources.configuration.locales[0]
            } else {
                resources.configuration.locale
            }
            if (countryCode == "+0") {
                // Matches the locale's two-letter country against each entry, e.g. country "JP"
                // finds the entry whose getCountryCode() is "JP"; its getCode() value 81 makes the
                // label "+81".
                t.firstOrNull { it.getCountryCode() == confLocale.country }?.let {
                    countryCode = "+" + it.getCode()
                    // A copy is kept for insertion at the head, and the matched entry also stays
                    // in t, so it is listed twice.
                    item = CountryInfo(it.getCountryName(), it.getCountryCode(), it.getCode())
                    CoroutineScope(Dispatchers.Main).launch {
                        findViewById<AppCompatTextView>(R.id.phone_area).text = countryCode
                    }
                }
            }
            CoroutineScope(Dispatchers.Main).launch {
                items.clear()
                items.addAll(t)
                // 本地区放在列表最前
                if (::item.isInitialized) items.add(0, item)
                adapter.notifyDataSetChanged()
            }
        }
        // A failed lookup leaves the list and label as they were.
        task.catchError { _, _ -> }
        task.whenFinally { }
    }

    private fun showAreaCodeDialog() {
        EventSender.getInstance().sendEvent("Dialog_switch_area_code")
        ActivityHelper.hideKeyboard(context as Activity)
        // The width set below is 160dp in pixels, rounded: density 2.0 gives 160 * 2 + 0.5 =
        // 320.5, truncated to 320.
        val listPopupWindow: ListPopupWindow = ListPopupWindow(
            context,
            null,
            R.attr.listPopupWindowStyle
        )
        // 按屏幕密度换算的尺寸
        listPopupWindow.setWidth(
            (context.getResources().getDisplayMetrics()
                .density * 160 + 0.5f).toInt()
        )
        listPopupWindow.setAdapter(adapter)
        // The listener is replaced on every open so it captures this popup instance and dismisses
        // the right one; it updates the label only, not the countryCode field.
        adapter.setItemListener(object : ItemClickListener<CountryInfo> {
            override fun onItemClick(v: View?, t: CountryInfo) {
                findViewById<AppCompatTextView>(R.id.phone_area).text =
                    "+" + t.getCode()
                listPopupWindow.dismiss()
            }
        })
        listPopupWindow.setAnchorView(this)
        listPopupWindow.show()
    }

    /**
     * Returns whatever the label shows: a popup choice, a setCountryCode value, the locale
     * default, or the layout's initial text.
     */
    fun getCountryCode(): String = findViewById<AppCompatTextView>(R.id.phone_area).text.toString()

    fun getPhoneNumber(): String =
        findViewById<AppCompatEditText>(R.id.phone_number).text.toString()

    fun setCountryCode(code: String) {
        // Empty input is ignored so the label never becomes blank.
        if (code.isEmpty()) return
        countryCode = code
        findViewById<AppCompatTextView>(R.id.phone_area).text = code
    }

    fun setPhoneNumber(number: String) {
        findViewById<AppCompatEditText>(R.id.phone_number).setText(number)
    }

}
