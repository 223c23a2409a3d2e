/*
 * Sends HTTP requests from a process-wide singleton client and also offers HMAC-SHA256 hex
 * signing, package-presence checks and random integers. post wraps its arguments in a
 * RequestParams and hands them to a RequestTask, which calls the blocking request function on a
 * background thread and logs the HttpResult on the main thread. The shared state is the
 * companion's stored application context and the lazily built InstanceHolder client. Calling
 * getInstance(context) before any other access lets the stored context reach initialize.
 */
package com.pingplusplus.android

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.AsyncTask
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.Random
import java.util.Scanner
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.HttpsURLConnection
import org.json.JSONArray
import org.json.JSONObject
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

/**
 * Ping++ Android 请求类
 */
internal class PingppHttpClient(context: Context?) {

    /**
     * A non-null context is passed to initialize and a null one skips it. The singleton is built
     * with whatever appContext holds at that moment, which may be null.
     */
    init {
        context?.let { initialize(it) }
    }

    /**
     * 初始化
     */
    fun initialize(context: Context?) {}

    /**
     * 发送post请求
     *
     * @param url      请求地址
     * @param object   请求时使用的 parameters
     * @param headers  请求时使用的 headers
     * @param callback 请求回调
     */
    @JvmOverloads
    fun post(url: String?, `object`: Any?, headers: MutableMap<String, String>?, callback: ResponseCallback? = null) {
        // Returns at once, and the work happens in an AsyncTask. The JvmOverloads annotation gives
        // Java callers a three-argument form whose callback is null.
        RequestTask().execute(RequestParams(url, `object`, "POST", headers, callback))
    }

    fun getNullMarker(): String {
        return "00_NULL"
    }

    companion object {
        private var appContext: Context? = null

        /**
         * 获取 PingppHttpClient 实例
         */
        @JvmStatic
        fun getInstance(): PingppHttpClient {
            // Accessing InstanceHolder builds the single client on first use. If this overload
            // runs first, that client is built with a null context.
            return InstanceHolder.client
        }

        /**
         * 获取 PingppHttpClient 实例
         */
        @JvmStatic
        fun getInstance(context: Context): PingppHttpClient {
            // On the very first call this builds the client while appContext is still null, so
            // initialize receives the context only through the call below.
            val client = InstanceHolder.client
            // Only the first context is kept, and it is reduced to the application context so no
            // Activity is retained. Later contexts are ignored.
            if (appContext == null) {
                appContext = context.applicationContext
                client.initialize(appContext)
            }
            return client
        }

        /**
         * 计算 HMAC-SHA256 签名，返回十六进制字符串
         *
         * @param inStr 要计算签名的字符串
         */
        @JvmStatic
        @Throws(InvalidKeyException::class)
        fun hmacSha256Hex(inStr: String): String? {
            try {
                val keySecretKeyStr = "YOUR_HMAC_SECRET_KEY"
                val signingKey = SecretKeySpec(keySecretKeyStr.toByteArray(Charsets.UTF_8), "HmacSHA256")
                val mac = Mac.getInstance("HmacSHA256")
                mac.init(signingKey)
                val rawHmac: ByteArray = mac.doFinal(inStr.toByteArray(Charsets.UTF_8))

                val hexBytes = StringBuilder()

                // Each byte is masked to 0..255 and padded to two hex digits, so a 32-byte MAC
                // gives 64 characters. For example, byte -1 becomes 255, which gives "ff", and 5
                // gives "05".
                for (byt in rawHmac) {
                    val b = byt.toInt() and 0xFF
                    if (b < 0x10) {
                        hexBytes.append("0")
                    }
                    hexBytes.append(Integer.toHexString(b))
                }
                return hexBytes.toString()
            } catch (e: NoSuchAlgorithmException) {
                PingppLog.e(e)
                return null
            } catch (e: UnsupportedEncodingException) {
                PingppLog.e(e)
                return null
            }
        }

        /**
         * 判断包名是否存在
         */
        fun isPackageInstalled(context: Context, packageName: String): Boolean {
            var packageInfo: PackageInfo?
            try {
                // Flags 0 ask only for basic package info. A NameNotFoundException is logged and
                // turns into false.
                packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                packageInfo = null
                PingppLog.e(e)
            }
            return null != packageInfo
        }

        @Throws(IOException::class)
        private fun readStream(stream: InputStream): String {
            // The "\A" delimiter matches only at the start of input, so next() returns the whole
            // stream as one token; an empty stream yields an empty string.
            val scanner = Scanner(stream, "UTF-8").useDelimiter("\\A")
            val s: String = if (scanner.hasNext()) scanner.next() else ""
            stream.close()
            return s
        }

        /**
         * 生成范围在min和max之间的随机数
         *
         * @param min 最小值
         * @param max 最大值
         * @return 随机整数
         */
        fun randomInt(min: Int, max: Int): Int {
            // The result lies in [min, max). For example, randomInt(3, 7) returns 3 to 6. The
            // bound max - min must be positive, or nextInt throws IllegalArgumentException.
            return Random().nextInt(max - min) + min
        }

        /**
         * Blocks the calling thread for the whole exchange, which is why RequestTask calls it from
         * doInBackground. It returns null when the URL cannot be parsed, the connection cannot be
         * opened, or I/O fails.
         */
        fun request(params: RequestParams): HttpResult? {
            val urlStr: String? = params.url
            val `object`: Any? = params.`object`
            val method: String = params.method
            val headers: Map<String, String> = params.headers.orEmpty()
            var url: URL? = null

            try {
                url = URL(urlStr)
            } catch (e: MalformedURLException) {
                PingppLog.e(e)
            }
            if (null == url) return null

            var conn: HttpURLConnection? = null
            try {
                conn = if (url.protocol == "https") {
                    url.openConnection() as HttpsURLConnection
                } else {
                    url.openConnection() as HttpURLConnection
                }
            } catch (e: IOException) {
                PingppLog.e(e)
            }
            if (null == conn) return null

            // Connecting and reading are each limited to 5000 ms, and an expired timeout surfaces
            // as an IOException, which makes the result null.
            conn.connectTimeout = 5000
            conn.readTimeout = 5000
            conn.useCaches = false

            // Null headers are treated as an empty map, which just adds no custom headers.
            for ((key, value) in headers) {

                conn.setRequestProperty(key, value)
            }
            for ((key, value) in headers) {

                conn.setRequestProperty(key, value)
            }

            try {
                // Only POST writes a body. The JSON Content-Type is set after the caller's
                // headers, so it replaces any Content-Type they supplied.
                conn.requestMethod = method
                if (method == "POST") {
                    conn.doOutput = true
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")

                    // 传入数据
                    val data = when (`object`) {
                        is String -> `object`
                        is Map<*, *> -> JSONObject(`object`).toString()
                        is List<*> -> JSONArray(`object`).toString()
                        else -> "{}"
                    }

                    // The body is a String as given, a Map as a JSON object or a List as a JSON
                    // array. Any other value, null included, becomes "{}". The stream is closed
                    // even if the write throws.
                    val outputStream: OutputStream = conn.outputStream
                    try {
                        outputStream.write(data.toByteArray(charset("UTF-8")))
                    } finally {
                        outputStream.close()
                    }
                }

                // Reading the code sends the request and waits for the status line.
                val responseCode: Int = conn.responseCode

                // A 2xx status reads the normal stream and any other status reads the error
                // stream, so a 404 still returns its body. A null error stream becomes an empty
                // string.
                val inputStream: InputStream? = if (responseCode in 200..299) {
                    conn.inputStream
                } else {
                    conn.errorStream
                }
                val response: String = inputStream?.let { readStream(it) } ?: ""
                val headerFields: Map<String, List<String>> = conn.headerFields
                // The caller's callback travels inside the result back to the main thread.
                return HttpResult(responseCode, response, headerFields, params.callback)
            } catch (e: IOException) {
                PingppLog.e(e)
                return null
            } finally {
                // Runs on every path out of the try, including early returns and exceptions.
                conn.disconnect()
            }
        }
    }

    /**
     * Kotlin initializes this object once, on first access, so the client captures appContext as
     * it stands at that point.
     */
    private object InstanceHolder {
        val client = PingppHttpClient(appContext)
    }

    /**
     * As an inner class it needs an enclosing client instance, which post supplies.
     */
    inner class RequestParams(
        val url: String?,
        val `object`: Any?,
        val method: String,
        val headers: Map<String, String>?,
        val callback: ResponseCallback?
    )

    private class RequestTask : AsyncTask<RequestParams, Void?, HttpResult?>() {
        override fun doInBackground(vararg params: RequestParams): HttpResult? {
            // Only the first parameter is used, and post always passes exactly one.
            val param: RequestParams = params[0]
            return request(param)
        }

        /**
         * Runs on the main thread. A null result is only logged at debug level, and no callback is
         * reached.
         */
        override fun onPostExecute(result: HttpResult?) {
            if (null != result) {
                PingppLog.i("status code: " + result.statusCode)
                PingppLog.i(result.responseBody)
                // onResponse is called only when the result's error member is non-null.
                result.error?.onResponse(result)
            } else {
                PingppLog.d("response is null")
            }
        }
    }
}
