/*
 * Stand-in for Pusher's service, which can't be had here. It speaks Pusher's websocket protocol at
 * /app/<key> (connection_established, subscribe and subscription_succeeded, ping and pong) and,
 * when a backend triggers an event with POST /apps/<id>/events, sends it to the channel's
 * subscribers; GET /apps/<id>/channels/<name> tells whether a channel is occupied. RestServerStub
 * serves it on its own address.
 */
package com.example.atoz.stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

class PusherStub {

    private val gson = Gson()
    private val subscribers = mutableMapOf<String, MutableSet<WebSocket>>()

    fun dispatch(request: RecordedRequest): MockResponse {
        if (request.method == "GET" && request.path!!.startsWith("/app/")) {
            return MockResponse().withWebSocketUpgrade(listener)
        }
        // Pusher's HTTP API rejects a trigger that lacks a valid auth_key, auth_timestamp and
        // auth_signature, but this stub checks none of them; it also ignores a socket_id in the
        // body, which Pusher uses to leave that connection out of the delivery.
        if (request.method == "POST" && request.path!!.endsWith("/events")) {
            val body = gson.fromJson(request.body.readUtf8(), JsonObject::class.java)
            val channels = body.getAsJsonArray("channels")?.map { it.asString }
                ?: listOfNotNull(body.get("channel")?.asString)
            channels.forEach { trigger(it, body.get("name").asString, body.get("data").asString) }
            return MockResponse().setBody("{}")
        }
        if (request.method == "GET" && request.path!!.contains("/channels/")) {
            val channel = request.requestUrl!!.pathSegments.last()
            val occupied = synchronized(subscribers) { subscribers[channel].orEmpty().isNotEmpty() }
            return MockResponse().setBody(gson.toJson(mapOf("occupied" to occupied)))
        }
        return MockResponse().setResponseCode(404)
    }

    private fun trigger(channel: String, event: String, data: String) {
        val message = gson.toJson(mapOf("event" to event, "channel" to channel, "data" to data))
        synchronized(subscribers) { subscribers[channel].orEmpty().toList() }.forEach { it.send(message) }
    }

    private val listener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            send(webSocket, "pusher:connection_established", null,
                gson.toJson(mapOf("socket_id" to "${webSocket.hashCode()}.1", "activity_timeout" to 120)))
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val message = gson.fromJson(text, JsonObject::class.java)
            val data = message.get("data")?.takeIf { it.isJsonObject }?.asJsonObject
            when (message.get("event")?.asString) {
                "pusher:ping" -> send(webSocket, "pusher:pong", null, "{}")
                "pusher:subscribe" -> {
                    val channel = data!!.get("channel").asString
                    // Any channel is subscribed as asked, while Pusher refuses private- and
                    // presence- channels unless the subscribe message carries a valid auth
                    // signature.
                    synchronized(subscribers) { subscribers.getOrPut(channel) { mutableSetOf() }.add(webSocket) }
                    send(webSocket, "pusher_internal:subscription_succeeded", channel, "{}")
                }
                "pusher:unsubscribe" -> synchronized(subscribers) {
                    subscribers[data!!.get("channel").asString]?.remove(webSocket)
                }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            forget(webSocket)
            webSocket.close(code, null)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = forget(webSocket)
    }

    private fun forget(webSocket: WebSocket) {
        synchronized(subscribers) { subscribers.values.forEach { it.remove(webSocket) } }
    }

    private fun send(webSocket: WebSocket, event: String, channel: String?, data: String) {
        webSocket.send(gson.toJson(mapOf("event" to event, "channel" to channel, "data" to data)))
    }
}
