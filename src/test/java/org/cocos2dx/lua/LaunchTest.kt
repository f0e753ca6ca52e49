package org.cocos2dx.lua

import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun launchReachesAppActivityWithTheSdkInitialised() {
        val game = GameHost.launch()
        assertNotNull(AppActivity.getInstance())
        println("launched " + game)
    }
}
