/*
 * Forwards a named analytics event to Facebook App Events or to Firebase Analytics. Both overrides
 * turn the optional traits map into an Android Bundle, copying only String, Boolean, Int, Long,
 * Char, Float and Double values. Any other value is logged as a warning and left out. Each method
 * then logs an info line and sends the event with the parameters that remain, so a bad value never
 * blocks the event. No state is kept between calls.
 */
package app.dialog

import android.os.Bundle
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import games.damo.albedor.logging.LogKt.info
import games.damo.albedor.logging.LogKt.warning

class FacebookFirebaseAnalytics : BaseAnalytics() {
    override fun logFacebook(name: String, traitsMap: Map<String, Any>?) {
        // A new logger is built on every call from the application held by AlbeDorBridge, so
        // nothing is cached between events.
        val facebookAppEventsTrait: AppEventsLogger = AppEventsLogger.newLogger(AlbeDorBridge.instance.application)
        val params: Bundle = Bundle()
        // A null map skips the loop, and the event is sent with an empty Bundle.
        traitsMap?.let {
            // The type checks run in this order against the boxed value. A Short, Byte, list or
            // nested map matches none of them, so a Short 5 is dropped while 5L goes through
            // putLong.
            it.forEach {entry->
                when (entry.value) {
                    is String -> {
                        params.putString(entry.key, entry.value as String)
                    }
                    is Boolean -> {
                        params.putBoolean(entry.key, entry.value as Boolean)
                    }
                    is Int -> {
                        params.putInt(entry.key, entry.value as Int)
                    }
                    is Long -> {
                        params.putLong(entry.key, entry.value as Long)
                    }
                    is Char -> {
                        params.putChar(entry.key, entry.value as Char)
                    }
                    is Float -> {
                        params.putFloat(entry.key, entry.value as Float)
                    }
                    is Double -> {
                        params.putDouble(entry.key, entry.value as Double)
                    }
                    else -> {
                        // The warning says, in Chinese, that the value for this key is not a basic
                        // type and will be dropped. The other keys are still sent.
                        warning("LogEvent", "向Facebook上报" +name + "时，键(${entry.key})对应的值(value)不是基础数据类型，上报时将被舍弃")
                    }
                }
            }

        }

        info("sdk -> facebook -> LogEvent -> $name")
        facebookAppEventsTrait.logEvent(name,params)
    }

    override fun logFirebase(name: String, traitsMap: Map<String, Any>?) {
        val params: Bundle = Bundle()
        // Null and empty maps both skip the loop here. The smart cast from isNullOrEmpty lets
        // traitsMap be used below without a null check.
        if (!(traitsMap.isNullOrEmpty())) {
            traitsMap.forEach {entry->
                when (entry.value) {
                    is String -> {
                        params.putString(entry.key, entry.value as String)
                    }
                    is Boolean -> {
                        params.putBoolean(entry.key, entry.value as Boolean)
                    }
                    is Int -> {
                        params.putInt(entry.key, entry.value as Int)
                    }
                    is Long -> {
                        params.putLong(entry.key, entry.value as Long)
                    }
                    is Char -> {
                        params.putChar(entry.key, entry.value as Char)
                    }
                    is Float -> {
                        params.putFloat(entry.key, entry.value as Float)
                    }
                    is Double -> {
                        params.putDouble(entry.key, entry.value as Double)
                    }
                    else -> {
                        warning("LogEvent", "向Firebase上报" +name + "时，键(${entry.key})对应的值(value)不是基础数据类型，上报时将被舍弃")
                    }
                }

            }
        }

        info("sdk -> firebase -> LogEvent -> $name")
        FirebaseAnalytics.getInstance(AlbeDorBridge.instance.application).logEvent(name, params)
    }
}
