package nearby.sync

import android.os.Looper
import com.appshive.idea_builder.MainActivity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Plays the Flutter engine and the app's Dart side of one device: the app's activity with the plugin attached. */
class Device(withActivity: Boolean = true) : BinaryMessenger {
    /**
     * Always built; withActivity only decides whether the plugin is given it.
     */
    val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val plugin = NearbySyncPlugin()
    var handler: MethodChannel.MethodCallHandler? = null
    val events = mutableListOf<MethodCall>()
    var onEvent: (MethodCall) -> Unit = {}

    init {
        // In the order Flutter attaches a plugin: engine first, then activity.
        plugin.onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(this))
        plugin.onAttachedToActivity(ActivityPluginBinding(if (withActivity) activity else null))
    }

    override fun setMessageHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        // The last handler set wins. Null means the plugin stopped taking calls.
        this.handler = handler
    }

    override fun send(channel: String, call: MethodCall) {
        // Every message the plugin sends is an event to Dart, kept in order for last().
        events += call
        onEvent(call)
    }

    /** Calls the plugin as Dart does; the answer is read once the main looper has run what was posted. */
    fun call(method: String, vararg args: Pair<String, Any?>): Answer {
        val answer = Answer()
        // Throws at once when the plugin has no handler, as after detaching.
        handler!!.onMethodCall(MethodCall(method, mapOf(*args)), answer)
        // Answers posted to the main looper arrive only after it idles.
        shadowOf(Looper.getMainLooper()).idle()
        return answer
    }

    /** The arguments of the last event of that name that reached Dart. */
    fun last(method: String) = events.lastOrNull { it.method == method }?.arguments as Map<*, *>?

    /** A Dart future: a value, "error <code>: <message>" or "not implemented", null until answered. */
    class Answer : MethodChannel.Result {
        var value: Any? = null

        override fun success(result: Any?) {
            value = result
        }

        override fun error(code: String, message: String?, details: Any?) {
            value = "error $code: $message"
        }

        override fun notImplemented() {
            value = "not implemented"
        }
    }

    companion object {
        /** advertiser advertises, discoverer finds and requests it; gives each one's id as the other sees it. */
        fun request(advertiser: Device, discoverer: Device): Pair<String, String> {
            advertiser.call("startAdvertising", "partnerName" to "Ada")
            discoverer.call("startDiscovery")
            // Each side knows the other by the id in its own events; this is the advertiser as the
            // discoverer sees it.
            val advertiserId = discoverer.last("onEndpointFound")!!["endpointId"] as String
            discoverer.call("requestConnection", "endpointId" to advertiserId, "partnerName" to "Bo")
            // The advertiser learns the discoverer's id from onConnectionInitiated, once the
            // request arrives.
            return advertiserId to advertiser.last("onConnectionInitiated")!!["endpointId"] as String
        }

        /** As request, then both accept. */
        fun connect(advertiser: Device, discoverer: Device): Pair<String, String> {
            val (advertiserId, discovererId) = request(advertiser, discoverer)
            // Each side accepts using the id under which it knows the other.
            advertiser.call("acceptConnection", "endpointId" to discovererId)
            discoverer.call("acceptConnection", "endpointId" to advertiserId)
            return advertiserId to discovererId
        }
    }
}
