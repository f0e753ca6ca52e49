/*
 * Starts third-party SDKs and Firebase services for the app. initSdks reads ids through SdkConfig,
 * an import alias of app.device.DeviceInfo rather than the DeviceInfo object in this package, and
 * initializes VK and Twitter only when an id is configured. It then starts a background
 * advertising-id lookup. initRemoteConfig applies fetch settings and defaults, fetches remote
 * values in the background and forwards chosen flags to AlbeDorBridge and AppsFlyer. Separately,
 * it forwards the FCM token to AlbeDorBridge. onCreate has an empty body.
 */
package app.dialog

import android.app.Application
import android.content.Context
import app.device.DeviceInfo as SdkConfig
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.twitter.sdk.android.core.Twitter
import com.vk.api.sdk.VK
import albedor.sdk.resources.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppInitializer {

    fun onCreate(application: Application) {
    }

    fun initSdks(application: Application) {
        // vk application id
        val vkId = SdkConfig.getParam("vk_app_id")
        // The values "0" and "1" are treated like an empty id, so VK.initialize is not called for them.
        if (vkId.isNotEmpty() && vkId != "0" && vkId != "1" ) {
            VK.initialize(application)
        }

        // twitter init
        val consumerKey = SdkConfig.getParam("twitter_consumer_key")
        // Only the presence of the key is checked here; the key itself is not passed to
        // Twitter.initialize.
        if (consumerKey.isNotEmpty()) {
            Twitter.initialize(application)
        }
        // fetchAdId returns at once and stores the id later from a coroutine, so SdkConfig may
        // hold no ad id right after initSdks returns.
        fetchAdId(application)
    }

    fun initRemoteConfig(application: Application) {
        val firebaseRemoteConfig = Firebase.remoteConfig
        val configSettings = remoteConfigSettings {
            // Within an hour of the last successful fetch, fetchAndActivate serves cached values
            // instead of contacting the server.
            minimumFetchIntervalInSeconds = 3600
        }
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        // Until a fetch activates remote values, getBoolean and getLong below return these XML
        // defaults.
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        // apply remote-config values once they are fetched
        try {
            // The try only covers launching the coroutine; the completion listener runs later, and
            // exceptions thrown inside it are not caught here.
            CoroutineScope(Dispatchers.Default).launch {
                firebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener {
                        if (it.isSuccessful) {
                            if (firebaseRemoteConfig.getBoolean("sdk_prediction_churn")) {
                                AlbeDorBridge.instance.logEvent("sdk_prediction_churn", null, 2)
                            }
                            if (firebaseRemoteConfig.getBoolean("sdk_prediction_spend")) {
                                AlbeDorBridge.instance.logEvent("sdk_prediction_spend", null, 2)
                            }
                            // A value of 0 or less, including a key with no value, which reads as
                            // 0, leaves AppsFlyer's interval unchanged; for example, 30 calls
                            // setMinTimeBetweenSessions(30). toInt keeps only the low 32 bits of
                            // larger values.
                            if (firebaseRemoteConfig.getLong("af_min_time_between_sessions") > 0) {
                                AppsFlyerLib.getInstance().setMinTimeBetweenSessions(firebaseRemoteConfig.getLong("af_min_time_between_sessions").toInt())
                            }
                        }
                    }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This runs independently of the remote-config fetch; on failure the error is only printed
        // and no token is registered.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                val message = "Fetching FCM registration token failed ，" + task.exception
                println(message)
                return@addOnCompleteListener
            }

            // Get new FCM registration token
            val token = task.result
            AlbeDorBridge.instance.registerDeviceToken(token)
        }
    }

    /**
     * getAdvertisingIdInfo blocks, so it runs on Dispatchers.Default. Any exception is printed,
     * and no id is stored.
     */
    private fun fetchAdId(context: Context) {
        CoroutineScope(Dispatchers.Default).launch {
            try {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                // When the user limits ad tracking, nothing is passed to SdkConfig.
                if (!adInfo.isLimitAdTrackingEnabled) {
                    val adId = adInfo.id
                    if (adId != null && adId != "00000000-0000-0000-0000-000000000000") {
                        SdkConfig.setAdId(adId)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
