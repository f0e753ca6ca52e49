/*
 * Calls DamoSDK's private getProductInfo through reflection with two product ids and callback
 * number 7. Standard output is captured to check the price list the Lua callback receives.
 */
package org.cocos2dx.lua

import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoreProductsTest {
    @Test
    fun luaGetsTheStorePricesOfProducts() {
        GameHost.launch()
        val lua = ByteArrayOutputStream()
        val out = System.out
        // The Lua callback is only visible as a printed line, so output is captured; finally
        // restores the real stream even if the wait fails.
        System.setOut(PrintStream(lua, true))
        try {
            DamoSDK::class.java.getDeclaredMethod("getProductInfo", String::class.java, Int::class.java)
                .apply { isAccessible = true }.invoke(null, "gem_60;gem_300", 7)
            GameHost.await { lua.toString().contains("[Lua] call function 7") }
        } finally {
            System.setOut(out)
        }
        assertTrue(lua.toString(), lua.toString().contains("""[Lua] call function 7 with {"result":"ok","localChargeList":"gem_60,$0.99;gem_300,$4.99;"}"""))
    }
}
