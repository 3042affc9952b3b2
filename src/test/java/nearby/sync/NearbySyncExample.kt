/*
 * Runs a scripted session between two simulated devices and prints each Dart call, its answer and
 * every event. One device advertises and the other discovers and requests. Then both accept, the
 * discoverer sends the bytes of "idea" and disconnects, and the advertiser stops all endpoints.
 */
package nearby.sync

import io.flutter.plugin.common.MethodCall
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the plugin the way the Flutter engine does, on two devices, and makes the calls that Dart
 * makes: `mvn -q test -Dtest=NearbySyncExample`. Prints each call with its answer and every event.
 */
@RunWith(RobolectricTestRunner::class)
class NearbySyncExample {
    /**
     * Shows byte arrays element by element and walks maps recursively, so payload bytes print as
     * numbers and not as an array identity.
     */
    private fun show(value: Any?): String = when (value) {
        is ByteArray -> value.contentToString()
        is Map<*, *> -> value.entries.joinToString(", ", "{", "}") { "${it.key}=${show(it.value)}" }
        else -> value.toString()
    }

    /**
     * Identity picks the label, so any device that isn't ada prints under the second name.
     */
    private val Device.who get() = if (this === ada) "Ada" else "Bo"

    private fun Device.dart(method: String, vararg args: Pair<String, Any?>) {
        println("$who calls $method${show(mapOf(*args))}")
        println("  answer to $who: ${show(call(method, *args).value)}")
    }

    private val ada = Device()
    private val bo = Device()

    @Test
    fun run() {
        // The handlers are set before any call, so events raised while a call runs print just
        // before that call's answer.
        for (device in listOf(ada, bo)) {
            device.onEvent = { e: MethodCall -> println("  event on ${device.who}: ${e.method}${show(e.arguments)}") }
        }
        // Grants all six permissions up front, so the permission check answers true.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*NearbySyncPluginTest.PERMISSIONS)
        ada.dart("checkNearbyPermissions")
        ada.dart("startAdvertising", "partnerName" to "Ada")
        bo.dart("startDiscovery")
        // The advertiser's id as the discoverer sees it, taken from the discovery event and used
        // for every later call to that peer.
        val adaId = bo.last("onEndpointFound")!!["endpointId"]
        bo.dart("requestConnection", "endpointId" to adaId, "partnerName" to "Bo")
        // The discoverer's id as the advertiser sees it, taken from the incoming connection event.
        val boId = ada.last("onConnectionInitiated")!!["endpointId"]
        ada.dart("acceptConnection", "endpointId" to boId)
        bo.dart("acceptConnection", "endpointId" to adaId)
        bo.dart("sendPayload", "endpointId" to adaId, "bytes" to "idea".toByteArray())
        bo.dart("disconnectFromEndpoint", "endpointId" to adaId)
        ada.dart("stopAllEndpoints")
    }
}
