package nearby.sync

import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Build
import entry.NearbyAccess
import nearby.sync.Device.Companion.connect
import nearby.sync.Device.Companion.request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** The plugin as the Flutter engine attaches it, called as Dart calls it, on one or two devices. */
@RunWith(RobolectricTestRunner::class)
class NearbySyncPluginTest {
    private val permissions = PERMISSIONS

    @Test
    fun callsWithoutActivityOrUnknownAnswerErrors() {
        // Without an activity even a permission check answers the no_activity error instead of a
        // value.
        assertEquals("error no_activity: nearby_sync plugin requires a foreground activity",
            Device(withActivity = false).call("checkNearbyPermissions").value)
        // A method the plugin doesn't know is answered with notImplemented.
        assertEquals("not implemented", Device().call("fly").value)
    }

    @Test
    fun askNearbyPermissionsRequestsAllAndAnswersWithTheResult() {
        val device = Device()
        val granted = device.call("askNearbyPermissions")
        // The request goes out with code 6001 and all six permissions, and the answer stays null
        // until the activity reports the result.
        val request = shadowOf(device.activity).lastRequestedPermission
        assertEquals(6001, request.requestCode)
        assertArrayEquals(permissions, request.requestedPermissions)
        assertNull(granted.value)
        // Feeding the result through the activity completes the earlier answer, and all granted
        // gives true.
        device.activity.onRequestPermissionsResult(6001, permissions, IntArray(6) { PERMISSION_GRANTED })
        assertEquals(true, granted.value)

        val denied = device.call("askNearbyPermissions")
        // One denial out of six, here the last, is enough for false.
        device.activity.onRequestPermissionsResult(6001, permissions, IntArray(6) { if (it < 5) PERMISSION_GRANTED else PERMISSION_DENIED })
        assertEquals(false, denied.value)
    }

    @Test
    fun nearbyPermissionsBelowSdk31AreLocationAloneAndBelow23InstallTime() {
        // SDK_INT is a static field, so it is forced here and set back to 35 in finally, so that
        // later tests in the process don't see 30.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 30)
        try {
            val device = Device()
            // Nothing has been granted yet, so the check answers false.
            assertEquals(false, device.call("checkNearbyPermissions").value)
            // At 30 only the two location permissions, the last two of PERMISSIONS, are asked for.
            val location = permissions.takeLast(2).toTypedArray()
            val granted = device.call("askNearbyPermissions")
            assertArrayEquals(location, shadowOf(device.activity).lastRequestedPermission.requestedPermissions)
            device.activity.onRequestPermissionsResult(6001, location, IntArray(2) { PERMISSION_GRANTED })
            assertEquals(true, granted.value)
            // Below 23 permissions are granted at install, so the ask answers true at once, with
            // no result from the activity.
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 22)
            assertEquals(true, device.call("askNearbyPermissions").value)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
    }

    @Test
    fun checkNearbyPermissionsNeedsEveryPermission() {
        val device = Device()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Every permission but the first granted still fails the check.
        app.grantPermissions(*permissions.drop(1).toTypedArray())
        assertEquals(false, device.call("checkNearbyPermissions").value)
        app.grantPermissions(permissions[0])
        assertEquals(true, device.call("checkNearbyPermissions").value)
    }

    @Test
    fun detachingRemovesTheHandler() {
        val device = Device()
        // A config change detaches the plugin: the channel handler is cleared and the activity no
        // longer holds the plugin as a permission listener.
        device.plugin.onDetachedFromActivityForConfigChanges()
        assertNull(device.handler)
        assertFalse(device.activity.permissionListeners.contains(device.plugin))
    }

    @Test
    fun discoveryFindsAdvertiserByNameAndLosesItWhenItStops() {
        val advertiser = Device()
        val discoverer = Device()
        // Both starts answer true, and discovery then reports the advertiser under the partnerName
        // it advertised with.
        assertEquals(true, advertiser.call("startAdvertising", "partnerName" to "Ada").value)
        assertEquals(true, discoverer.call("startDiscovery").value)
        val found = discoverer.last("onEndpointFound")!!
        assertEquals("Ada", found["endpointName"])
        // Stopping advertising makes the discoverer lose the same endpoint id it had found.
        advertiser.call("stopAdvertising")
        assertEquals(found["endpointId"], discoverer.last("onEndpointLost")!!["endpointId"])
    }

    @Test
    fun requestAndAcceptConnectBothSidesThroughTheirRoles() {
        val advertiser = Device()
        val discoverer = Device()
        val (advertiserId, discovererId) = connect(advertiser, discoverer)
        val incoming = advertiser.last("onConnectionInitiated")!!
        val outgoing = discoverer.last("onConnectionInitiated")!!
        // The advertiser sees an incoming connection tagged 0 and the discoverer an outgoing one
        // tagged 1, each naming the other side.
        assertEquals(listOf("Bo", true, 0), listOf(incoming["endpointName"], incoming["isIncomingConnection"], incoming["tag"]))
        assertEquals(listOf("Ada", false, 1), listOf(outgoing["endpointName"], outgoing["isIncomingConnection"], outgoing["tag"]))
        // Both sides get the same authentication token to compare.
        assertEquals(incoming["authenticationToken"], outgoing["authenticationToken"])
        // Status 0 marks success on both sides, each keyed by the peer's id as that side sees it.
        assertEquals(mapOf("endpointId" to discovererId, "statusCode" to 0, "tag" to 0), advertiser.last("onConnectionResult"))
        assertEquals(mapOf("endpointId" to advertiserId, "statusCode" to 0, "tag" to 1), discoverer.last("onConnectionResult"))
    }

    @Test
    fun rejectTellsBothSides() {
        val advertiser = Device()
        val discoverer = Device()
        val (_, discovererId) = request(advertiser, discoverer)
        // A reject by one side alone ends the pending connection for both, each with a non-zero
        // status.
        assertEquals(true, advertiser.call("rejectConnection", "endpointId" to discovererId).value)
        assertNotEquals(0, advertiser.last("onConnectionResult")!!["statusCode"])
        assertNotEquals(0, discoverer.last("onConnectionResult")!!["statusCode"])
    }

    @Test
    fun bytesSentArriveUnchangedOnThePeer() {
        val advertiser = Device()
        val discoverer = Device()
        val (advertiserId, discovererId) = connect(advertiser, discoverer)
        // The payload goes to the advertiser's id and arrives keyed by the discoverer's id as the
        // advertiser knows it.
        assertEquals(true, discoverer.call("sendPayload", "endpointId" to advertiserId, "bytes" to byteArrayOf(1, 2, 3)).value)
        val received = advertiser.last("onPayloadReceived")!!
        assertEquals(discovererId, received["endpointId"])
        // Arrays need assertArrayEquals because equals on arrays compares identity.
        assertArrayEquals(byteArrayOf(1, 2, 3), received["bytes"] as ByteArray)
    }

    @Test
    fun disconnectAndStopAllReachThePeer() {
        val advertiser = Device()
        val discoverer = Device()
        val (advertiserId, _) = connect(advertiser, discoverer)
        discoverer.call("disconnectFromEndpoint", "endpointId" to advertiserId)
        // The advertiser's event carries its own tag 0, not the disconnecting side's.
        assertEquals(0, advertiser.last("onDisconnected")!!["tag"])

        val other = Device()
        // Advertising is stopped first because starting it again while it runs answers
        // advertise_failed, as checked below.
        val (otherId, _) = connect(advertiser.also { it.call("stopAdvertising") }, other)
        advertiser.call("stopAllEndpoints")
        assertEquals(otherId, other.last("onDisconnected")!!["endpointId"])
    }

    @Test
    fun failuresAnswerErrorsAndLeaveStateAsItWas() {
        val device = Device()
        assertEquals(true, device.call("startAdvertising", "partnerName" to "Ada").value)
        // A second start fails, and the exception's message becomes the error message.
        assertEquals("error advertise_failed: advertising already started", device.call("startAdvertising").value)
        // EP0 was never found, so the request fails.
        assertEquals("error request_failed: unknown endpoint EP0", device.call("requestConnection", "endpointId" to "EP0").value)
        // The failed request must not leave EP0 tracked by the client.
        assertFalse(NearbyAccess.getClient(device.activity).tracked.contains("EP0"))
        // Accepting with nothing pending fails with accept_failed.
        assertEquals("error accept_failed: no connection pending with EP0", device.call("acceptConnection", "endpointId" to "EP0").value)
    }

    /**
     * Kept in the companion so that NearbySyncExample can grant the same set.
     */
    companion object {
        /** What askNearbyPermissions asks for at SDK 33 and up. */
        val PERMISSIONS = arrayOf(
            "android.permission.NEARBY_WIFI_DEVICES", "android.permission.BLUETOOTH_ADVERTISE",
            "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
    }
}
