// Stand-in for the app's backend server (not part of this project): a local HTTP server on 127.0.0.1.
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Answers every path the app calls in the envelope {status, message, data}. Answers are computed from
 * the request: register hands out an access key per device id, the other user calls need a known key
 * (else the error envelope 401), lock checks answer AES-GCM encrypted, locked or not as [locked] says,
 * the go-comment answer's fake flag is [fake], the G7 config's QQ group key is [qqKey],
 * with the replay-proof header, reports are counted in [reports].
 * The app is sent here by the setting key_debug_local_server = [baseUrl] (LocalServerInterceptor).
 */
class AppBackendServer {
    /** What the lock checks answer. */
    @Volatile var locked = true
    /** Whether the go-comment answer asks for the virtual rating dialog (its fake flag). */
    @Volatile var fake = false
    /** The QQ group's Android key the G7 config carries (empty: none). */
    @Volatile var qqKey = ""
    /** Hosts (original host names, see X-Original-Host) that answer 503, e.g. a primary host that is down. */
    val downHosts: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /** Answer the replay-proof paths with a wrong cldhc. */
    @Volatile var badReplayProof = false
    /** Encrypt lock answers with another key, so the app cannot decrypt them. */
    @Volatile var badLockKey = false
    /** Times each path was called, by path without group prefix. */
    val reports = ConcurrentHashMap<String, AtomicInteger>()
    /** Push ids received, by access key. */
    val pushIds = ConcurrentHashMap<String, String>()
    /** Files served as they are, by path (e.g. an APK the app downloads). */
    val files = ConcurrentHashMap<String, ByteArray>()

    private val keysByDevice = ConcurrentHashMap<String, String>()
    private val certified = ConcurrentHashMap.newKeySet<String>()
    private val commentShown = ConcurrentHashMap.newKeySet<String>()
    private val wechatUsers = ConcurrentHashMap<String, String>()
    private var server: HttpServer? = null

    val baseUrl: String get() = "http://127.0.0.1:${server!!.address.port}"

    fun start(): AppBackendServer {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(ex: HttpExchange) {
        try {
            val host = ex.requestHeaders.getFirst("X-Original-Host") ?: ""
            if (downHosts.any { host.endsWith(it) }) return send(ex, 503, "{}")
            val path = ex.requestURI.path
            files[path]?.let { bytes ->
                ex.sendResponseHeaders(200, bytes.size.toLong())
                return ex.responseBody.use { it.write(bytes) }
            }
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val params = if (body.trim().startsWith("{")) JSONObject(body) else JSONObject()
            reports.getOrPut(stripPrefix(path)) { AtomicInteger() }.incrementAndGet()
            val answer = answer(ex, path, params)
            if (answer == null) send(ex, 404, envelope(404, "no such path: $path", null))
            else send(ex, 200, answer)
        } catch (e: Exception) {
            send(ex, 500, envelope(500, e.toString(), null))
        }
    }

    /** Drops the group server prefix (/bubuduo-x, /shua-x, /g7-x, /g10-x). */
    private fun stripPrefix(path: String): String =
        Regex("^/(bubuduo|shua|g7|g10)-[^/]+").replace(path, "")

    private fun answer(ex: HttpExchange, path: String, params: JSONObject): String? {
        val h = ex.requestHeaders
        val device = (h.getFirst("deviceId") ?: "").ifBlank { h.getFirst("androidId") ?: "" }
        val key = h.getFirst("accessKey") ?: ""
        val product = h.getFirst("product") ?: ""
        val known = key.isNotBlank() && (keysByDevice.containsValue(key) || wechatUsers.containsValue(key))
        val unknownKey = envelope(401, "accessKey invalid", null)
        val p = stripPrefix(path)
        return when {
            p == "/bp/user/register" -> {
                if (device.isBlank()) return envelope(400, "deviceId empty", null)
                val k = keysByDevice.getOrPut(device) { "u${keysByDevice.size + 1}." + sha256(device).take(16) }
                ok(JSONObject().put("accessKey", k))
            }
            p == "/bp/user/bindOrLoginByWechat" -> {
                if (!known) return unknownKey
                val code = params.optString("code")
                if (code.isBlank()) return envelope(400, "code empty", null)
                val registered = wechatUsers.containsKey(code)
                val k = wechatUsers.getOrPut(code) { "w${wechatUsers.size + 1}." + sha256(code).take(16) }
                ok(JSONObject().put("accessKey", k).put("isRegistered", registered))
            }
            p == "/bp/user/cancelUser" -> {
                if (!known) return unknownKey
                keysByDevice.values.remove(key)
                wechatUsers.values.remove(key)
                ok(JSONObject().put("code", 0).put("message", "已注销"))
            }
            p == "/app/common" -> if (known) ok(groupConfig(path)) else unknownKey
            p.endsWith("/r/app/game/pyappcm_1st/humm/s") -> if (known) ok(groupConfig("/g7-")) else unknownKey
            p == "/gpt/evt/android/plfg" -> ok(JSONObject().put("plfg", commentShown.add(key)).put("fake", fake))
            p == "/bp-extra-service/cert/match" -> {
                if (!known) return unknownKey
                val valid = params.optString("name").isNotBlank() &&
                        Regex("^\\d{17}[\\dXx]$").matches(params.optString("idCard"))
                if (valid) certified.add(key)
                ok(JSONObject().put("success", valid).put("message", if (valid) "认证成功" else "身份信息不匹配"))
            }
            p == "/real/name" -> {
                val done = certified.contains(key)
                ok(JSONObject().put("isShow", !done).put("isReal", done).put("certificated", done))
            }
            p == "/videoMaterial/getRandomVideo" -> {
                val list = JSONArray()
                for (i in 1..3) list.put(JSONObject().put("duration", 15000L * i).put("videoUrl", "$baseUrl/video/$i.mp4"))
                ok(JSONObject().put("dsp", "local").put("videoType", 1).put("totalCount", 3).put("list", list))
            }
            p == "/dispense/tencent/sdk/channel" ->
                ok(JSONObject().put("dsp", (sha256(device)[0].code % 3) + 1).put("retry", -1))
            p == "/ay/ac/qr" -> ok(JSONObject().put("aliLogAccessKeyId", "id-$product").put("aliLogAccessSecretId", sha256(product).take(24)))
            p == "/ad/load/stat" -> ok(true)
            p == "/ad/lockArea/config" -> {
                val appId = h.getFirst("appId") ?: ""
                if (appId.isBlank()) return envelope(400, "appId empty", null)
                ok(JSONObject().put("appId", appId).put("rewardVideoAds", JSONArray().put(JSONObject()
                    .put("adType", 1301).put("posId", appId.hashCode() and 0xffff).put("adId", reports.getValue(p).get())
                    .put("videoUrl", "$baseUrl/video/$appId.mp4").put("ecpm", 12.5))))
            }
            p == "/ad/lookVideo" -> if (known) ok(true) else unknownKey
            p == "/look/ad/video" -> {
                if (!known) return unknownKey
                val count = params.optInt("count")
                ok(JSONObject().put("gold", count * 10).put("reward", count * 10).put("bags", params.optInt("position")))
            }
            p == "/push/message/saveRegisterId" || p == "/push/message/vivo/register" -> {
                val id = params.optString("registerId", params.optString("regId"))
                if (id.isBlank()) return envelope(400, "id empty", null)
                pushIds[key] = id
                ok(true)
            }
            p == "/sf/mts" -> {
                ex.responseHeaders.add("X-Server-Timestamp", System.currentTimeMillis().toString())
                replayProof(ex)
                val json = JSONObject().put(product, if (locked) 1 else 0).put("pkgSw", 1)
                    .put("lcPkgs", JSONArray())
                    .put("pushKey", JSONArray().put(JSONObject().put("type", "oppo").put("product", product)
                        .put("appKey", "ok-$product").put("appSecret", sha256(product).take(16))))
                    .put("accessKey", Base64.getEncoder().encodeToString(keysByDevice[device].orEmpty().toByteArray()))
                ok(encrypt(json.toString(), LOCK_KEY))
            }
            p == "/sf/kalf" -> {
                replayProof(ex)
                ok(encrypt(lockTwo().toString(), LOCK_KEY))
            }
            p == "/ntv/tfsi" || p == "/xjt/stftk" -> {
                replayProof(ex)
                ok(JSONObject()
                    .put("sf_req_fir", encrypt(JSONObject().put(product, if (locked) 1 else 0).toString(), LOCK_V2_KEY))
                    .put("sf_req_sec", encrypt(lockTwo().toString(), LOCK_V2_KEY)))
            }
            else -> null
        }
    }

    private fun lockTwo() = JSONObject().put("locked", locked).put("apiVersion", if (locked) "1.0.1" else "1.0.2")

    private fun groupConfig(path: String): JSONObject = when {
        path.startsWith("/bubuduo-") -> JSONObject().put("hotTime", 30).put("isShowAd", 1).put("newKefu", "kf-g1")
        path.startsWith("/shua-") -> JSONObject().put("maxAdTimes", 50).put("showInsertAd", false).put("androidAdConf", JSONObject())
        path.startsWith("/g7-") -> JSONObject().put("hotTime", 70).put("customerId", "kf-g7").put("qqAndroidKey", qqKey)
        else -> JSONObject().put("hotTime", 100).put("qq", "10010")
    }

    /** cldhc = sha256(ckafsf with product, channel and version inserted at 9, 19, 29), as the app checks. */
    private fun replayProof(ex: HttpExchange) {
        val h = ex.requestHeaders
        val ckafsf = h.getFirst("ckafsf") ?: return
        if (ckafsf.length != 32) return
        val sb = StringBuilder(ckafsf)
        sb.insert(29, h.getFirst("appVersion") ?: "")
        sb.insert(19, h.getFirst("channel") ?: "")
        sb.insert(9, h.getFirst("product") ?: "")
        ex.responseHeaders.add("cldhc", if (badReplayProof) sha256("x$sb") else sha256(sb.toString()))
    }

    private fun encrypt(plain: String, key: String): String {
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val usedKey = if (badLockKey) key.reversed() else key
        val c = Cipher.getInstance("AES/GCM/NoPadding")
        c.init(Cipher.ENCRYPT_MODE, SecretKeySpec(usedKey.toByteArray(), "AES"), GCMParameterSpec(128, iv))
        return Base64.getEncoder().encodeToString(iv + c.doFinal(plain.toByteArray()))
    }

    private fun ok(data: Any): String = envelope(200, "", data)

    private fun envelope(status: Int, message: String, data: Any?): String =
        JSONObject().put("status", status).put("message", message).put("data", data ?: JSONObject.NULL).toString()

    private fun send(ex: HttpExchange, code: Int, text: String) {
        val bytes = text.toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun sha256(s: String): String =
        MessageDigest.getInstance("SHA-256").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    companion object {
        /** The keys the app decrypts lock answers with. */
        const val LOCK_KEY = "YOUR_AES_GCM_KEY"
        const val LOCK_V2_KEY = "REPLACE_WITH_32_CHAR_AES_KEY_XXX"
    }
}
