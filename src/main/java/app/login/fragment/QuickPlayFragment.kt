/*
 * Shows a quick-play screen of sign-in choices. It always hides the help and close icons, then
 * hides each login button whose platform PlatformLoginChecker reports as not linked. The fragment
 * holds no state. Its onCreate cast only makes sure the host is the login activity. Unlike the
 * other login screens, the close icon is hidden regardless of
 * AlbeDorFragmentLoginActivity.backEnabled, so this screen offers no close icon.
 */
package app.login.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import games.damo.albedor.entities.Platform
import app.dialog.PlatformLoginChecker
import app.tracking.EventSender
import games.damo.albedor.android.activity.AlbeDorFragmentLoginActivity
import games.damo.albedor.android.view.IconFontTextView
import org.cocos2dx.lua.R.id as GameKitIds
import org.cocos2dx.lua.R.layout as LayoutIds

class QuickPlayFragment : PaymentCancelFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be the login activity; the reference itself is not kept
        activity as AlbeDorFragmentLoginActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(LayoutIds.quick_play, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sent on each view creation, so a recreated view reports the dialog again.
        EventSender.factory.instance.sendEvent("Dialog_quick_play")

        // Hide icons
        requireView().findViewById<IconFontTextView>(GameKitIds.helpIcon).visibility = View.GONE
        // Hidden without checking backEnabled, so the close icon never appears on this screen.
        requireView().findViewById<IconFontTextView>(GameKitIds.albedor_close).visibility = View.GONE

        // Hide unsupported buttons
        hideUnsupportedLoginButtons()
    }

    /**
     * Each check is independent and only ever sets GONE. A button for a linked platform keeps
     * whatever visibility the quick_play layout gives it, and calling this again never re-shows
     * anything. Each ID must exist in the layout, since the lookup result is used without a null
     * check.
     */
    private fun hideUnsupportedLoginButtons() {
        if (!PlatformLoginChecker.isPlatformLinked(Platform.PHONE)) {
            requireView().findViewById<Button>(GameKitIds.phone_login).visibility = View.GONE
        }
        if (!PlatformLoginChecker.isPlatformLinked(Platform.EMAIL)) {
            requireView().findViewById<Button>(GameKitIds.email_login).visibility = View.GONE
        }
        if (!PlatformLoginChecker.isPlatformLinked(Platform.GOOGLE)) {
            requireView().findViewById<Button>(GameKitIds.google_login).visibility = View.GONE
        }
        if (!PlatformLoginChecker.isPlatformLinked(Platform.FACEBOOK)) {
            requireView().findViewById<Button>(GameKitIds.facebook_login).visibility = View.GONE
        }
        if (!PlatformLoginChecker.isPlatformLinked(Platform.VK)) {
            requireView().findViewById<Button>(GameKitIds.vk_login).visibility = View.GONE
        }
        if (!PlatformLoginChecker.isPlatformLinked(Platform.LINE)) {
            requireView().findViewById<Button>(GameKitIds.line_login).visibility = View.GONE
        }
        if (!PlatformLoginChecker.isPlatformLinked(Platform.TWITTER)) {
            requireView().findViewById<Button>(GameKitIds.twitter_login).visibility = View.GONE
        }
        if (!PlatformLoginChecker.isPlatformLinked(Platform.WECHAT)) {
            requireView().findViewById<Button>(GameKitIds.wechatButton).visibility = View.GONE
        }
        if (!PlatformLoginChecker.isPlatformLinked(Platform.TENCENT)) {
            requireView().findViewById<Button>(GameKitIds.tencentButton).visibility = View.GONE
        }
        if (!PlatformLoginChecker.isPlatformLinked(Platform.TWITTER)) {
            requireView().findViewById<Button>(GameKitIds.twitter_login).visibility = View.GONE
        }
        if (!PlatformLoginChecker.isPlatformLinked(Platform.QOOAPP)) {
            requireView().findViewById<Button>(GameKitIds.qooapp_login).visibility = View.GONE
        }
    }
}
