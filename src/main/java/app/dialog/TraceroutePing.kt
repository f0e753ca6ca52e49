/*
 * Traces the route to a host one hop at a time by running the system ping with one packet and a
 * growing TTL on the Default dispatcher. In each step, runPing collects the output and
 * traceInBackground parses the replying address and latency into a hop. onPostExecute then stops
 * once the last hop's address equals the destination read at TTL 1, or else asks nextHopOrFinish
 * for the next TTL. Steps share the instance fields and run one after another, because each new
 * step is launched only when the previous one ends. The callback is invoked on a background
 * thread.
 */
package app.dialog

import games.damo.albedor.logging.LogKt.debug
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.InetAddress

class TraceroutePing {

    /**
     * One entry is added per step that parses cleanly, in TTL order; a step that throws adds
     * nothing.
     */
    private val hops = mutableListOf<HostResult>()
    private var ttl = 0
    private var failCount = 0
    /**
     * This is compared with idToPing after every step to detect that the destination answered.
     */
    private var lastHop: HostResult?=null
    /**
     * This is the destination address, taken from the header of the TTL 1 output only.
     */
    private var idToPing: String? = null

    private var idToRequest: String? = null
    /**
     * Holds the milliseconds from starting ping to the last output line containing "From" or
     * "from". It is reset to 0 at the start of each run.
     */
    private var count: Float = 0f
    /**
     * This is the highest TTL that will be tried, not a retry count.
     */
    private var maxRetries = 0
    /**
     * This is lateinit, so start must run before any step reads it.
     */
    private lateinit var callback: (List<String>) -> Unit

    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Resets the TTL and fail counter, stores the target, limit and callback, then launches the
     * first step at TTL 1.
     */
    fun start(target: String, maxRetries: Int, callback: (List<String>) -> Unit) {
        ttl = 1 // reset
        failCount = 0 // reset
        this.idToRequest = target
        this.maxRetries = maxRetries
        this.callback = callback
        executePingAsync()
    }

    private fun executePingAsync() {
        scope.launch {
            val result = traceInBackground()
            onPostExecute(result)
        }
    }

    /**
     * A hop is flagged as reached when the output lacks "100%" or mentions "exceed". Its latency
     * is parsed from "time=" only at the final TTL; otherwise it is count. If "time=" is absent,
     * "".toFloat() throws and the step ends in the catch below.
     */
    private fun traceInBackground(): String {
        return try {
            val result = runPing(idToRequest)
            val ip = parseHost(result)
            debug("traceroute -> doInBackground -> ip=$ip")
            val traceInfo = if (!result.contains("100%")
                || result.contains("exceed")) {
                HostResult(
                    ttl, "", ip, if (ttl == maxRetries) {
                       parseLatency(result).toFloat()
                    } else {
                        count
                    }, true
                )
            } else {
                HostResult(ttl, "", ip, count, false)
            }
            // Does a reverse lookup of the hop address on this background thread and stores the
            // resulting name on the hop.
            traceInfo.setHostname(InetAddress.getByName(traceInfo.ip).hostName)
            lastHop = traceInfo
            hops.add(traceInfo)
            debug("traceroute -> doInBackground -> end traceInfo : $traceInfo")
            result
        } catch (e: Exception) {
            "".also {
                failCount++
            }
        }
    }

    @Throws(Exception::class)
    private fun runPing(idToRequest: String?): String {
        // For ttl 3 this gives "ping -c 1 -t 3 ", and the target is appended when the process
        // starts.
        val cmd = String.format("ping -c 1 -t %d ", ttl)
        val startTime = System.nanoTime()
        count = 0f
        val responseData =  StringBuffer()
        try {
            val process = Runtime.getRuntime().exec(cmd+idToRequest)
            val bufferedReader = BufferedReader(InputStreamReader(process.inputStream))
            var s = bufferedReader.readLine()
            while (s != null) {
                responseData.append(s)
                responseData.append("\n")
                if (s.contains("From") || s.contains("from")) {
                    // Each matching line overwrites the value, so the last such line wins; a line
                    // read 12 ms after start gives 12.0.
                    count  = (System.nanoTime() - startTime) / 1000000f
                }
                s = bufferedReader.readLine()
            }
            process.destroy()
            // Empty output fails here and is caught below, so idToPing stays unset and "" is
            // returned.
            require(responseData.toString() != "")
            if (ttl == 1) { // Get idToPing
                idToPing = parsePingIp(responseData.toString())
                debug("traceroute -> idToPing : $idToPing")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return responseData.toString()
    }

    /**
     * On arrival the callback gets every hop's text followed by the destination address, and no
     * further step is launched. An empty result or any other hop advances the TTL.
     */
    private fun onPostExecute(result: String) {
        try {
        if (result != "") {
            debug("TraceroutePing onPostExecute ->  $result")
            if (lastHop != null && lastHop!!.ip == idToPing) {
                val hopsString = mutableListOf<String>()
                hops.forEach {
                    hopsString.add(it.toString())
                    debug("TraceroutePing -> ${it.toString()}")
                }
                hopsString.add(idToPing ?: "")
                callback(hopsString)
                failCount++
            } else {
                nextHopOrFinish()
                failCount++
            }
        } else {
            nextHopOrFinish()
            failCount++
        }
        } catch (e:Exception) {
            failCount++
        }
    }

    /**
     * Pings the next hop. At ttl == maxRetries no further step is scheduled, and the callback gets
     * the hops found so far, followed by the destination address.
     */
    private fun nextHopOrFinish() {
        if (ttl < maxRetries) {
            ttl++
            executePingAsync()
        } else {
            callback(hops.map { it.toString() } + (idToPing ?: ""))
        }
    }

    private fun parseHost(input: String): String {
        require(input.contains("From") || input.contains("from"))
        var result = input
        var strToTrim: String
        if (result.contains("From")) {
            result = result.substring(result.indexOf("From") + 5)
            if (!result.contains("(")) {
                strToTrim = result.substring(0, result.indexOf("\n"))
                val symbol = if (strToTrim.contains(":")) {
                    ":"
                } else {
                    " "
                }
                strToTrim = strToTrim.substring(0, strToTrim.indexOf(symbol))
                return strToTrim
            }
        }
        strToTrim = result.substring(result.indexOf("(") + 1, result.indexOf(")"))
        return strToTrim
    }

    private fun parsePingIp(input: String) : String {
        var result = ""
        if (input.contains("PING")) {
            val first = input.indexOf("(")
            val second = input.indexOf(")")
            result = input.substring(first + 1, second)
        }
        return result
    }

    /**
     * For "time=23.4 ms" this returns "23.4"; output without "time=" gives "".
     */
    private fun parseLatency(input: String) : String {
        var result = ""
        if (input.contains("time=")) {
            result = input.substring(input.indexOf("time=")+5)
            result = result.substring(0, result.indexOf(" "))
        }
        return result
    }

}
