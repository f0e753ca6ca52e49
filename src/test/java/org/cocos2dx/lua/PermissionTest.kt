/*
 * Asks for camera and microphone through AlbeDorSdk.requestPermissions and drives the
 * PermissionActivity it starts. The rationale dialog is confirmed, camera is granted and
 * microphone is denied, and each is checked to be requested on its own. After the denial for good,
 * the dialog's button opens the app settings page. The returned task stays pending until the
 * permission is granted and the screen is paused and resumed.
 */
package org.cocos2dx.lua

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.provider.Settings
import android.view.View
import albedor.facade.AlbeDorSdk
import app.async.Task2
import games.damo.gamekit.android.activity.PermissionActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PermissionTest {
    @Test
    fun permissionsAreAskedOneByOneAndAPermanentDenialOffersTheSettingsPage() {
        val game = GameHost.launch()
        val asked = AlbeDorSdk.instance.requestPermissions(game, arrayOf(CAMERA, RECORD_AUDIO), true, arrayOf())
        val controller = Robolectric.buildActivity(PermissionActivity::class.java, shadowOf(game).nextStartedActivity).setup()
        val screen = controller.get()
        // Checks that the last system request held only the given permission. When the result is a
        // grant, it also grants the permission in the shadow application, then delivers the result
        // to the screen as the system would.
        fun answer(permission: String, result: Int) {
            val request = shadowOf(screen).lastRequestedPermission
            assertEquals(listOf(permission), request.requestedPermissions.toList())
            if (result == PERMISSION_GRANTED) shadowOf(game.application).grantPermissions(permission)
            screen.onRequestPermissionsResult(request.requestCode, arrayOf(permission), intArrayOf(result))
        }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.permission_dialog_right_button).performClick()
        answer(CAMERA, PERMISSION_GRANTED)
        answer(RECORD_AUDIO, PERMISSION_DENIED)
        // Denied for good: the second dialog leads to the app's settings page.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.permission_dialog_right_button).performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).nextStartedActivity.action)
        assertEquals(Task2.State.PENDING, asked.state)
        shadowOf(game.application).grantPermissions(RECORD_AUDIO)
        // Pause and resume act as the return from the settings page; only after them is the task
        // expected to be fulfilled.
        controller.pause().resume()
        assertEquals(Task2.State.FULFILLED, asked.state)
    }
}
