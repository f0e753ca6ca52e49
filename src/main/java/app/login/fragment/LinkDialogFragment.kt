/*
 * Shows which sign-in methods the account has connected and offers to connect the rest, inside an
 * AlbeDorFragmentBindActivity host. Each onResume calls loadConnects, which fetches the connection
 * list through AlbeDorBridge, toggles the host's loading state and then, on the UI thread, hands
 * the list to showPlatforms. showPlatforms clears and refills two button rows, one for entries
 * with a nickname and one for entries without, and also fills the fixed email and phone entries.
 * The click handlers log a tracking event and ask the host to open the email, phone or platform
 * connect screen.
 */
package app.login.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import albedor.sdk.R

import app.tracking.EventSender
import app.dialog.AlbeDorBridge
import app.dialog.PlatformLoginChecker
import games.damo.albedor.entities.Platform
import games.damo.albedor.entities.PlatformConnectionInfo
import games.damo.albedor.logging.LogKt

import games.damo.gamekit.android.activity.AlbeDorFragmentBindActivity

class LinkDialogFragment : PaymentCancelFragment() {

    /**
     * Set in onCreate and used by every other method, so none of them may run before onCreate.
     */
    private lateinit var albeDorFragmentBindActivity: AlbeDorFragmentBindActivity

    /**
     * Rebuilds the whole panel from connects: it empties both rows and shows every section, then
     * hides the sections that end up empty. Calling it again with a fresh list therefore leaves no
     * duplicate buttons, and an empty list hides both rows and the bind tip.
     */
    private fun showPlatforms(connects: List<PlatformConnectionInfo>) {
        EventSender.getInstance().sendEvent("Dialog_link")
        getView()?.findViewById<LinearLayout>(R.id.albedor_platform_linked)!!.removeAllViews()
        getView()?.findViewById<LinearLayout>(R.id.albedor_platform_linked_choose)!!.removeAllViews()
        getView()?.findViewById<RelativeLayout>(R.id.albedor_platform_linked_container)!!.visibility = View.VISIBLE
        getView()?.findViewById<RelativeLayout>(R.id.albedor_platform_linked_choose_container)!!.visibility = View.VISIBLE
        getView()?.findViewById<View>(R.id.albedor_container_bind_tip)!!.visibility = View.VISIBLE
        // In each branch an empty nickname selects the bind state, and any other nickname selects
        // the already-connected state.
        for (it in connects) {
            when (it.platform) {
                Platform.EMAIL -> {
                    if (TextUtils.isEmpty(it.nickname)) {
                        getView()?.findViewById<AppCompatTextView>(R.id.albedor_email_lab_tip)!!
                            .text = albeDorFragmentBindActivity.getString(R.string.albedor_bind_link_email)
                        // Inside setOnClickListener the implicit it is the clicked View, not the
                        // loop entry, so onEmailBindClick receives the view.
                        getView()?.findViewById<LinearLayout>(R.id.albedor_email_link)!!
                            .setOnClickListener { onEmailBindClick(it) }
                    } else {
                        // The label shows the entry's uuid, and a click goes to
                        // onEmailLinkedClick, which does nothing.
                        getView()?.findViewById<AppCompatTextView>(R.id.albedor_email_lab_tip)!!.text =
                            it.uuid
                        getView()?.findViewById<LinearLayout>(R.id.albedor_email_link)!!
                            .setOnClickListener { onEmailLinkedClick(it) }
                    }
                }
                // Follows the same pattern as EMAIL, using the mobile label, texts and handlers.
                Platform.PHONE -> {
                    if (TextUtils.isEmpty(it.nickname)) {
                        getView()?.findViewById<AppCompatTextView>(R.id.albedor_mobile_lab_tip)!!
                            .text = albeDorFragmentBindActivity.getString(R.string.albedor_bind_link_mobile)
                        getView()?.findViewById<LinearLayout>(R.id.albedor_mobile_link)!!
                            .setOnClickListener { onMobileBindClick(it) }
                    } else {
                        getView()?.findViewById<AppCompatTextView>(R.id.albedor_mobile_lab_tip)!!.text = it.uuid
                        getView()?.findViewById<LinearLayout>(R.id.albedor_mobile_link)!!
                            .setOnClickListener { onMobileLinkedClick(it) }
                    }
                }
                else -> {
                    // Every other platform gets its own button, inflated from
                    // albedor_platform_button with no parent. The button's parent inside that
                    // layout must be a LinearLayout, because its layoutParams are cast to
                    // LinearLayout.LayoutParams below.
                    val layout =
                        LayoutInflater.from(activity).inflate(R.layout.albedor_platform_button, null)
                    var pf = it.platform.label
                    // DEVICE uses the float icon. Every other platform looks up a drawable named
                    // "albedor_common_logo_" followed by its label.
                    val label = if (Platform.DEVICE == it.platform) "albedor_float_icon" else "albedor_common_logo_$pf"
                    val id = resources.getIdentifier(
                        label,
                        "drawable",
                        albeDorFragmentBindActivity.packageName
                    )
                    val btnPlatform = layout.findViewById<Button>(R.id.albedor_btn_platform)
                    // getIdentifier returns 0 when no drawable has that name, and the button then
                    // keeps the background from its layout.
                    if (id != 0) {
                        btnPlatform.background = ContextCompat.getDrawable(albeDorFragmentBindActivity, id)
                    }
                    if (TextUtils.isEmpty(it.nickname)) {
                        // Only buttons after the first in a row get the dp_8 left margin. With
                        // three added entries, the first has none and the second and third are
                        // spaced 8dp apart. childCount counts only buttons that were actually
                        // added to the row.
                        if (getView()?.findViewById<LinearLayout>(R.id.albedor_platform_linked_choose)!!.childCount >= 1) {
                            val linearLayout = btnPlatform.layoutParams as LinearLayout.LayoutParams
                            linearLayout.leftMargin =
                                albeDorFragmentBindActivity.resources.getDimension(R.dimen.dp_8).toInt()
                            btnPlatform.layoutParams = linearLayout
                        }
                        // Here the lambda names the view v, so it still refers to this loop entry,
                        // which the for loop binds afresh on each pass.
                        btnPlatform.setOnClickListener { v -> onPlatformClick(it, v) }
                        // The button joins the row only when isPlatformLinked returns true for
                        // this platform; otherwise the inflated layout is dropped.
                        if (PlatformLoginChecker.isPlatformLinked(it.platform)) {
                            getView()?.findViewById<LinearLayout>(R.id.albedor_platform_linked_choose)!!
                                .addView(layout)
                        }
                    } else {
                        if (getView()?.findViewById<LinearLayout>(R.id.albedor_platform_linked)!!.childCount >= 1) {
                            val linearLayout = btnPlatform.layoutParams as LinearLayout.LayoutParams
                            linearLayout.leftMargin =
                                albeDorFragmentBindActivity.resources.getDimension(R.dimen.dp_8).toInt()
                            btnPlatform.layoutParams = linearLayout
                        }
                        if (PlatformLoginChecker.isPlatformLinked(it.platform)) {
                            getView()?.findViewById<LinearLayout>(R.id.albedor_platform_linked)!!
                                .addView(layout)
                        }
                    }
                }
            }
        }
        // The mobile entry is hidden whenever isPlatformLinked(PHONE) is false, whatever the list
        // contains.
        if (!PlatformLoginChecker.isPlatformLinked(Platform.PHONE)) {
            getView()?.findViewById<LinearLayout>(R.id.albedor_mobile_link)!!.visibility = View.GONE
        }
        if (getView()?.findViewById<LinearLayout>(R.id.albedor_platform_linked)!!.childCount <= 0) {
            getView()?.findViewById<RelativeLayout>(R.id.albedor_platform_linked_container)!!.visibility =
                View.GONE
        }
        if (getView()?.findViewById<LinearLayout>(R.id.albedor_platform_linked_choose)!!.childCount <= 0) {
            getView()?.findViewById<RelativeLayout>(R.id.albedor_platform_linked_choose_container)!!.visibility =
                View.GONE
        }

        // The bind tip stays visible only when both rows hold at least one button; if either row
        // is empty, the tip is hidden.
        if (getView()?.findViewById<LinearLayout>(R.id.albedor_platform_linked)!!.childCount > 0 &&
            getView()?.findViewById<LinearLayout>(R.id.albedor_platform_linked_choose)!!.childCount > 0) {
            return
        }
        getView()?.findViewById<View>(R.id.albedor_container_bind_tip)!!.visibility = View.GONE
    }

    /**
     * Both large-button bind handlers log which button was chosen, then let the host switch to the
     * matching input fragment.
     */
    private fun onEmailBindClick(view: View) {
        EventSender.getInstance().sendEvent(
            "Dialog_link_choose_method",
            mapOf("bind_method" to "email_large_button")
        )
        albeDorFragmentBindActivity.showEmailFragment()
    }

    private fun onEmailLinkedClick(view: View) {}

    private fun onMobileBindClick(view: View) {
        EventSender.getInstance().sendEvent(
            "Dialog_link_choose_method",
            mapOf("bind_method" to "mobile_large_button")
        )
        albeDorFragmentBindActivity.showPhoneFragment()
    }

    private fun onMobileLinkedClick(view: View) {}

    /**
     * Logs the platform label as the bind method and asks the host to open the connect page for
     * that platform.
     */
    private fun onPlatformClick(it: PlatformConnectionInfo, view: View) {
        EventSender.getInstance().sendEvent(
            "Dialog_link_choose_method",
            mapOf("bind_method" to it.platform.label)
        )
        albeDorFragmentBindActivity.turnToConnectPage(it.platform)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast requires the host to be AlbeDorFragmentBindActivity, otherwise onCreate throws
        // ClassCastException.
        albeDorFragmentBindActivity = getActivity() as AlbeDorFragmentBindActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.albedor_fragment_link_dialog, container, false)
    }

    override fun onResume() {
        super.onResume()
        loadConnects()
    }

    /**
     * Fetches connections asynchronously. Results arrive only through the task callbacks, so
     * connects is still empty when this method returns.
     */
    fun loadConnects() {
        albeDorFragmentBindActivity.setLoading(true)

        var connects: List<PlatformConnectionInfo> = ArrayList()

        val getUserPlatformConnectsTask = AlbeDorBridge.baseAlbeDor.getUserPlatformConnects()

        // then replaces connects with a new list joining the old one and the result. whenFinally
        // reads the same captured variable, so when then does not run, as on an error, the list
        // stays empty and showPlatforms hides every row.
        getUserPlatformConnectsTask.then { _, it ->
            connects += it
            LogKt.debug("getUserPlatformConnects -> then -> ${connects.size} -> ${Thread.currentThread().name}")
        }
        getUserPlatformConnectsTask.catchError { _, it ->
            LogKt.debug("getUserPlatformConnects -> otherwise -> ${it.message} -> ${Thread.currentThread().name}")
        }
        getUserPlatformConnectsTask.whenFinally {
            // Loading is cleared on both success and failure.
            albeDorFragmentBindActivity.setLoading(false)
            albeDorFragmentBindActivity.runOnUiThread {
                // The view can be gone by the time the task finishes, for example after the
                // fragment is destroyed. The null check then skips the redraw, since showPlatforms
                // dereferences the view with !!.
                if (getView() != null) showPlatforms(connects)
                LogKt.debug("getUserPlatformConnects -> otherwise -> AlbeDorBindFragment.isVisible=${this@LinkDialogFragment.isVisible}")
            }
        }
    }
}
