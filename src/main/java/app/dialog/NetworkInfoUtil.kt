/*
 * Reports the current connection type, local IP and network operator. getNetworkTypeName checks
 * Wi-Fi first and then maps the active network's subtype to a generation through getNetworkType.
 * The companion caches the telephony and connectivity managers from AlbeDorBridge's application on
 * first access. isWifiConnected looks its manager up again on every call.
 */
package app.dialog

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import games.damo.albedor.logging.LogKt.warning
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Enumeration

class NetworkInfoUtil {
    companion object {
        /**
         * Both managers are looked up once, on first use of the companion, so
         * AlbeDorBridge.instance.application must be set by then.
         */
        private val telephonyManager =
            AlbeDorBridge.instance.application.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        private val connectivityManager =
            AlbeDorBridge.instance.application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        /**
         * Returns null when there is no active network or it is not both available and connected;
         * getNetworkType maps null to UNKNOWN.
         */
        private fun getActiveSubtype(): Int? {
            val networkInfo = connectivityManager.activeNetworkInfo
            return if (networkInfo != null && networkInfo.isAvailable
                && networkInfo.isConnected
            ) {
                networkInfo.subtype
            } else null

        }

        /**
         * UNKNOWN falls into the else branch, so having no connection or an unlisted subtype is
         * reported as "WIFI" too.
         */
        fun getNetworkTypeName(): String {
            return when (getNetworkType()) {
                NetworkType.WIFI -> "WIFI"
                NetworkType.DATA2G -> "2G"
                NetworkType.DATA3G -> "3G"
                NetworkType.DATA4G -> "4G"
                NetworkType.DATA5G -> "5G"
                else -> "WIFI"
            }
        }

        private fun getNetworkType(): NetworkType {
            if (isWifiConnected()) return NetworkType.WIFI
            return when (getActiveSubtype()) {
                // Subtypes are grouped by generation: LTE gives "4G" and HSPA gives "3G". A null
                // subtype or an unlisted one, such as GSM, gives UNKNOWN.
                TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GPRS -> NetworkType.DATA2G

                TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_HSPAP -> NetworkType.DATA3G
                TelephonyManager.NETWORK_TYPE_LTE -> NetworkType.DATA4G
                TelephonyManager.NETWORK_TYPE_NR -> NetworkType.DATA5G
                else -> NetworkType.UNKNOWN
            }
        }

        /**
         * Only the active network is checked, so Wi-Fi that is connected but not active does not
         * count.
         */
        private fun isWifiConnected(): Boolean {
            val networkInfo =
                (AlbeDorBridge.instance.application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
            return networkInfo != null && networkInfo.isConnected
                && networkInfo.type == ConnectivityManager.TYPE_WIFI
        }


        /**
         * Returns the first address that is neither loopback nor link-local, in interface
         * enumeration order; it may be IPv4 or IPv6. Returns "" when none is found or the
         * interfaces cannot be read.
         */
        fun getLocalIpAddress(): String {
            try {
                val en = NetworkInterface.getNetworkInterfaces()
                while (en.hasMoreElements()) {
                    val intf: NetworkInterface = en.nextElement()
                    val enumIpAddr: Enumeration<InetAddress> = intf.getInetAddresses()
                    while (enumIpAddr.hasMoreElements()) {
                        val inetAddress: InetAddress = enumIpAddr.nextElement()
                        if (!inetAddress.isLoopbackAddress && !inetAddress.isLinkLocalAddress) {
                            return inetAddress.hostAddress
                        }
                    }
                }
            } catch (ex: SocketException) {
                warning("NetUtils -> localIP -> Exception -> $ex")
            }
            return ""
        }

        /**
         * networkOperator is the numeric MCC+MNC of the registered network and can be empty when
         * the device is not registered.
         */
        fun getNetworkOperator2(): String {
            return telephonyManager.networkOperator
        }
    }
}
