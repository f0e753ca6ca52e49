/*
 * Reads device facts: free and total RAM through ActivityManager, free bytes on the data
 * partition, a CPU hardware name and a normalized phone number. Each function is independent and
 * keeps no state, so every call queries the system again.
 */
package app.dialog

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.text.TextUtils
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.util.Locale
import java.util.regex.Pattern

object DeviceInfo {
    /**
     * availMem is a snapshot taken at the moment of the call.
     */
    fun getAvailableMemory(context: Context): Long {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memInfo)
        return memInfo.availMem
    }

    /**
     * Scans every line of /proc/cpuinfo and keeps the last "Hardware : ..." match; for example,
     * "Hardware\t: abc" yields "abc". A read error is printed and treated like no match.
     */
    fun getCpuHardware(): String {
        var cpuHardware = ""
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/cpuinfo"))
            val pattern = Pattern.compile("Hardware\\s*:\\s*(.*)")
            var line: String? = reader.readLine()
            while (line != null) {
                val matcher = pattern.matcher(line)
                if (matcher.matches()) cpuHardware = matcher.group(1) ?: ""
                line = reader.readLine()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                reader?.close()
            } catch (ee: IOException) {
                ee.printStackTrace()
            }
        }
        // With no match, HUAWEI devices report Build.HARDWARE and all others Build.BOARD;
        // uppercasing makes "Huawei" match too.
        if (TextUtils.isEmpty(cpuHardware)) {
            if (Build.MANUFACTURER.uppercase(Locale.getDefault()).contains("HUAWEI")) {
                cpuHardware = Build.HARDWARE
            } else {
                cpuHardware = Build.BOARD
            }
        }
        return cpuHardware
    }

    fun getTotalMemory(context: Context): Long {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memInfo)
        return memInfo.totalMem
    }

    /**
     * Multiplies block size by the free blocks available to apps; for example, 4096-byte blocks ×
     * 1,000,000 gives 4,096,000,000 bytes.
     */
    fun getAvailableStorage(): Long {
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSizeLong
        val availableBlocks = stat.availableBlocksLong
        return blockSize * availableBlocks
    }

    /**
     * A leading "+" is added because parse gets no default region and must read the country code
     * from the number. For example, "441234567890" returns "+44 1234567890". parse throws on
     * unparseable input, and that is not caught here.
     */
    fun formatPhoneNumber(phoneNumberString: String): String {
        var phoneNumberString = phoneNumberString
        if (!phoneNumberString.startsWith("+")) {
            phoneNumberString = "+$phoneNumberString"
        }
        val phoneUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()
        val phoneNumber: Phonenumber.PhoneNumber = phoneUtil.parse(phoneNumberString, null)
        return "+" + phoneNumber.countryCode + " " + phoneNumber.nationalNumber
    }
}
