package org.cocos2dx.lua

import android.view.View
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The forum row of the player centre when the configuration allows the forum; the optional module is not in this build. */
@RunWith(RobolectricTestRunner::class)
class ForumTest {
    @Test
    fun withoutARoleAToastWithOneTheForumOpensWhereTheModuleIs() {
        GameHost.configure("forum_allowed" to JsonPrimitive(true))
        GameHost.launch()
        GameHost.login("forum@example.com", "secret1")
        DamoSDK.showPlayerCenter()
        val centre = GameHost.next()
        val forum = centre.findViewById<View>(R.id.forum_item)
        assertEquals(View.VISIBLE, forum.visibility)
        forum.performClick()
        GameHost.await { ShadowToast.getTextOfLatestToast() == centre.getString(R.string.albedor_rolenotcreate) }
        DamoSDK.setGameRole("r1", "Hero", "s1", "Server One", 2, 10, 1, 0)
        forum.performClick()
        // The forum opens through KTPlay when the build has it: here it has not, so nothing more happens.
        GameHost.await { backend.Game.logged.any { it.endsWith(" user_center_forum_open") } }
        assertTrue(!centre.isFinishing)
    }
}
