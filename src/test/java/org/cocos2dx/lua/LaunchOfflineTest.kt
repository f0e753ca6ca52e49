/*
 * Starts the launch screen with no active network and walks through its retry dialog. While the
 * network is still missing, a retry shows a fresh dialog and starts nothing. Once a Wi-Fi
 * connection is active, a retry starts AppActivity and finishes the launch screen. LaunchActivity
 * is built by hand here, not through GameHost.launch, so that the connectivity shadow can be
 * changed before setup runs.
 */
package org.cocos2dx.lua

import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class LaunchOfflineTest {
    @Test
    fun offlineTheRetryDialogChecksAgain() {
        backend.Backend.start()
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "host-device")
        val launcher = Robolectric.buildActivity(LaunchActivity::class.java)
        val connectivity = shadowOf(launcher.get().getSystemService(ConnectivityManager::class.java))
        // This is set before setup() so that the launch screen already sees no network when it
        // starts.
        connectivity.setActiveNetworkInfo(null)
        val launch = launcher.setup().get()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertNull(shadowOf(launch).nextStartedActivity)

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val again = ShadowAlertDialog.getLatestAlertDialog()
        // A retry with no network must produce a new dialog object, not leave the first one
        // showing.
        assertNotSame(dialog, again)
        assertNull(shadowOf(launch).nextStartedActivity)

        // Only a connected Wi-Fi network is set, and that is enough for the next retry to go
        // ahead.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(AppActivity::class.java.name, shadowOf(launch).nextStartedActivity.component!!.className)
        assertTrue(launch.isFinishing)
    }
}
