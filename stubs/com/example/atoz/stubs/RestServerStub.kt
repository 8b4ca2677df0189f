/*
 * Stand-in for the app's REST server, which can't be had here. It runs in-process on a free port
 * of this machine (MockWebServer) and keeps real state: accounts, tokens, posts with their
 * pictures, and sensor readings. Pusher's stand-in (PusherStub) is served on the same address.
 */
package com.example.atoz.stubs

import com.google.gson.Gson
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.UUID

class RestServerStub(val pusher: PusherStub = PusherStub()) : Dispatcher() {

    private class Account(val id: Int, val name: String, val email: String, val password: String)

    private val server = MockWebServer()
    private val gson = Gson()
    private val accounts = mutableListOf<Account>()
    private val tokens = mutableMapOf<String, Account>()
    private val posts = mutableListOf<Map<String, Any>>()
    private val pictures = mutableMapOf<String, ByteArray>()
    private val readings = mutableListOf<Map<String, Any>>()

    /** Starts the server on a free port and returns its base URL, such as http://127.0.0.1:40123/. */
    fun start(): String {
        server.dispatcher = this
        server.start(InetAddress.getLoopbackAddress(), 0)
        return server.url("/").toString()
    }

    fun stop() = server.shutdown()

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath
        if (path.startsWith("/app/") || path.startsWith("/apps/")) return pusher.dispatch(request)
        return when (request.method + " " + path) {
            "POST /register" -> register(form(request))
            "POST /login" -> login(form(request))
            "GET /posts" -> account(request)?.let { json(mapOf("data" to posts)) } ?: refuse(401, "Unauthorized")
            "POST /posts" -> account(request)?.let { post(request) } ?: refuse(401, "Unauthorized")
            "GET /sensors" -> json(mapOf("data" to readings))
            "POST /sensors" -> addReading(form(request))
            else -> pictures[path]?.let {
                MockResponse().setHeader("Content-Type", "image/jpeg").setBody(okio.Buffer().write(it))
            } ?: refuse(404, "Not Found")
        }
    }

    private fun register(form: Map<String, String>): MockResponse {
        val name = form["name"].orEmpty()
        val email = form["email"].orEmpty()
        val password = form["password"].orEmpty()
        if (name.isEmpty() || email.isEmpty() || password.isEmpty()) return refuse(400, "Data tidak lengkap")
        if (accounts.any { it.email == email }) return refuse(409, "Email sudah terdaftar")
        val account = Account(accounts.size + 1, name, email, password)
        accounts.add(account)
        return json(mapOf("status" to true, "message" to "Registrasi berhasil", "userId" to account.id, "name" to name))
    }

    private fun login(form: Map<String, String>): MockResponse {
        val account = accounts.find { it.email == form["email"] && it.password == form["password"] }
            ?: return refuse(401, "Email atau Password salah")
        val token = UUID.randomUUID().toString()
        tokens[token] = account
        return json(mapOf("status" to true, "message" to "Login berhasil", "userId" to account.id,
            "name" to account.name, "token" to token))
    }

    private fun account(request: RecordedRequest): Account? =
        tokens[request.getHeader("Authorization").orEmpty().removePrefix("Bearer ")]

    /** Takes the form with or without a picture; a picture is served back at the record's URL. */
    private fun post(request: RecordedRequest): MockResponse {
        val fields = form(request).toMutableMap()
        val id = posts.size + 1
        var image = server.url("/images/posts").toString()
        val contentType = request.getHeader("Content-Type").orEmpty()
        if (contentType.startsWith("multipart/")) {
            val reader = MultipartReader(request.body, contentType.substringAfter("boundary="))
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                val name = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: continue
                if (disposition.contains("filename=")) {
                    val picture = "/images/posts/$id.jpg"
                    pictures[picture] = part.body.readByteArray()
                    image = server.url(picture).toString()
                } else {
                    fields[name] = part.body.readUtf8()
                }
            }
        }
        if (fields["title"].isNullOrEmpty() || fields["content"].isNullOrEmpty()) {
            return refuse(400, "Title dan Content wajib diisi")
        }
        val now = now()
        posts.add(mapOf("id" to id, "image" to image, "title" to fields["title"]!!,
            "content" to fields["content"]!!, "creator" to fields["creator"].orEmpty(),
            "category" to fields["category"].orEmpty(), "createdAt" to now, "updatedAt" to now))
        return json(mapOf("success" to true, "message" to "Content ditambahkan"))
    }

    /** A device adds a reading: deviceId, data_1 (°C), data_2 (A), data_3 (ON/OFF), data_4 (link). */
    private fun addReading(form: Map<String, String>): MockResponse {
        if (form["deviceId"].isNullOrEmpty()) return refuse(400, "deviceId wajib diisi")
        val reading = mutableMapOf<String, Any>("id" to readings.size + 1, "created_at" to now())
        reading.putAll(form.filterKeys { it in listOf("deviceId", "data_1", "data_2", "data_3", "data_4") })
        readings.add(reading)
        return json(mapOf("success" to true, "message" to "Data ditambahkan"))
    }

    private fun form(request: RecordedRequest): Map<String, String> {
        if (request.getHeader("Content-Type")?.startsWith("application/x-www-form-urlencoded") != true) return emptyMap()
        return request.body.clone().readUtf8().split("&").filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }
    }

    private fun now(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

    private fun json(body: Any) = MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(body))

    /** The app shows the status line's reason, so the refusal's message goes there. */
    private fun refuse(code: Int, message: String) =
        MockResponse().setStatus("HTTP/1.1 $code $message").setHeader("Content-Type", "application/json")
            .setBody(gson.toJson(mapOf("status" to false, "message" to message)))
}
