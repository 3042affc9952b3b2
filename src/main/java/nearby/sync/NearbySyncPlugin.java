/*
 * Bridges a Flutter method channel to a Nearby connections client: it advertises, discovers,
 * connects, accepts, rejects, disconnects and sends byte payloads, and it asks for or checks the
 * runtime permissions these need. The engine attach stores the plugin binding, and the activity
 * attach uses it to open the channel, so onMethodCall only runs between an activity attach and
 * detach and answers no_activity otherwise. Each handled call gets a client from NearbyAccess for
 * the current activity and builds a registration or an API call. It then either answers at once or
 * leaves the answer to listeners on the returned PendingTask. The permission request is the one
 * call whose answer crosses methods: it is parked in pendingResult and answered in
 * onRequestPermissionsResult.
 */
package nearby.sync;

import adapters.CallAdapter;

import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import apicall.ApiCallBuilder;

import calls.ClientOptionsListener;
import calls.EndpointOperation;
import calls.PayloadOperation;
import calls.RequestConnectionCall;
import calls.StartAdvertisingCall;
import calls.StartDiscoveryCall;

import connections.ClientActions;
import connections.ClientStopListener;
import connections.ConnectionCallbackWrapper;
import connections.NearbyClient;

import entry.NearbyAccess;

import holders.TaggedValue;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.ByteArrayInputStream;
import java.util.UUID;

import listeners.ListenerHandle;

import model.AdvertisingConfig;
import model.ConnectionCallback;
import model.ConnectionStrategy;
import model.DiscoveryConfig;
import model.PayloadData;

import registration.RegistrationBuilder;

import tasks.PendingTask;
import tasks.TaskThreads;

import threading.CallbackExecutor;

public class NearbySyncPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, PluginRegistry.RequestPermissionsResultListener {
    /**
     * Created on each activity attach and cleared on detach, so it is null whenever no activity is
     * attached.
     */
    public MethodChannel methodChannel;
    /**
     * Set by onAttachedToEngine and cleared on engine detach; onAttachedToActivity depends on it
     * being set.
     */
    public FlutterPlugin.FlutterPluginBinding pluginBinding;
    /**
     * Kept so that onDetachedFromActivity removes the permission listener from the same binding it
     * was added to.
     */
    public ActivityPluginBinding activityBinding;

    /**
     * The cast in onAttachedToActivity requires the host activity to be a FlutterFragmentActivity;
     * any other activity type throws ClassCastException there.
     */
    public FlutterFragmentActivity activity;
    /**
     * The same instance is registered with the client on every acceptConnection call, whichever
     * endpoint is accepted.
     */
    public final PayloadListener payloadCallback = new PayloadListener(this);
    /**
     * Wrapped in the handle stored under the discovery key by startDiscovery; the one instance
     * serves every discovery session.
     */
    public final EndpointDiscoveryListener discoveryCallback = new EndpointDiscoveryListener(this);

    /**
     * This instance is wrapped for the advertising registration, while the instance built with 1
     * is the one requestConnection wraps.
     */
    public final ConnectionEventListener advertisingListener = new ConnectionEventListener(this, 0);
    public final ConnectionEventListener discoveryListener = new ConnectionEventListener(this, 1);

    /**
     * Holds the result of the last askNearbyPermissions call until onRequestPermissionsResult
     * answers it. A second request before the answer first answers the earlier one with false.
     */
    public MethodChannel.Result pendingResult;
    // ------------------------------------ FlutterPlugin START ----------------------------------//

    @Override
    public final void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Log.d("nearby_sync", "onAttachedToEngine");
        pluginBinding = binding;
    }

    @Override
    public final void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Cleared here; an activity attach reads this binding's messenger, so activity attaches
        // only work between an engine attach and detach.
        pluginBinding = null;
    }
    // ------------------------------------- FlutterPlugin END -----------------------------------//

    // -------------------------------------- ActivityAware START ---------------------------------//

    @Override
    public final void onAttachedToActivity(ActivityPluginBinding binding) {
        Log.d("nearby_sync", "onAttachedToActivity");

        activityBinding = binding;
        // Reads the engine's messenger, which needs onAttachedToEngine to have run first.
        BinaryMessenger messenger = pluginBinding.getBinaryMessenger();
        activity = (FlutterFragmentActivity) activityBinding.getActivity();
        // The channel name must match the one the Dart side opens; it is the same string used
        // below as the default service ID.
        methodChannel = new MethodChannel(messenger,"com.appshive.nearby_sync");
        methodChannel.setMethodCallHandler(this);
        // A failure to add the permission listener is only logged, so the attach still completes,
        // but askNearbyPermissions then waits on an answer that only this listener delivers.
        try {
            binding.addRequestPermissionsResultListener(this);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public final void onDetachedFromActivity() {
        // This reuses the stored binding, so a detach without a prior attach would throw.
        activityBinding.removeRequestPermissionsResultListener(this);
        // Clearing activity makes onMethodCall answer no_activity until the next attach, and
        // removing the handler stops calls arriving on the old channel.
        activityBinding = null;
        activity = null;
        methodChannel.setMethodCallHandler(null);
        methodChannel = null;
    }

    @Override
    public final void onDetachedFromActivityForConfigChanges() {
        // Treated as a full detach: the channel is torn down and rebuilt on reattach, while
        // pendingResult is left as it is, so a permission request made before the change can still
        // be answered after it.
        onDetachedFromActivity();
    }

    @Override
    public final void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        // Runs the normal attach, which creates a fresh channel and adds the permission listener
        // to the new binding.
        onAttachedToActivity(binding);
    }

    // ---------------------------------------- ActivityAware END ---------------------------------//


    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Every branch but the default needs the activity, so the check sits before the switch; an
        // unknown method with no activity also gets no_activity rather than notImplemented.
        if (activity == null) {
            result.error("no_activity", "nearby_sync plugin requires a foreground activity", null);
            return;
        }
        // Advertising and discovery both use this fixed strategy; no call argument changes it.
        ConnectionStrategy strategy = ConnectionStrategy.STANDARD;
        // Fallback service ID, used when the caller passes none or an empty one.
        String serviceId = "com.appshive.nearby_sync";

        switch (call.method) {
            case "startAdvertising":
            {
                Log.d("nearby_sync", "startAdvertising, call.serviceId=" + call.argument("serviceId") + ", call.partnerName=" + call.argument("partnerName"));
                // A missing or empty serviceId argument falls back to the default below;
                // partnerName is passed on as it is, null included.
                serviceId = call.argument("serviceId");
                String partnerName = call.argument("partnerName");
                if (serviceId == null || serviceId.isEmpty()) {
                    serviceId = "com.appshive.nearby_sync";
                }

                // Each option is set explicitly; the blocks after it then reconcile the medium
                // flags, the power level and the hotspot settings against one another.
                AdvertisingConfig aoptions = new AdvertisingConfig();
                aoptions.autoUpgradeBandwidth = true;
                aoptions.enforceTopology = true;
                aoptions.bluetoothEnabled = true;
                aoptions.bleEnabled = true;
                aoptions.lowPower = false;
                aoptions.wifiLanEnabled = true;
                aoptions.nfcEnabled = true;
                aoptions.wifiAwareEnabled = true;
                aoptions.usbEnabled = false;
                aoptions.webRtcEnabled = false;
                aoptions.uwbEnabled = false;
                aoptions.deviceType = 0;
                aoptions.connectionType = 0;
                aoptions.flowId = 0;
                aoptions.fastAdvertising = false;
                aoptions.hotspotAllowed = true;
                aoptions.webRtcUpgradeEnabled = false;
                aoptions.disruptiveUpgrade = true;
                aoptions.instantConnection = true;
                aoptions.powerLevel = 0;
                aoptions.gattAllowed = true;
                aoptions.hotspotMode = 0;
                aoptions.multiplexEnabled = false;
                aoptions.notifyLost = true;
                aoptions.notifyFound = true;
                aoptions.wifiAwareUpgrade = true;
                aoptions.strategy = strategy;

                // mediums is read from the freshly built config, not from the call arguments. When
                // it is non-empty, all six medium flags are first cleared and only codes found in
                // the list are set again, so {4, 5} leaves just bleEnabled and wifiLanEnabled
                // true. Code 11 is accepted without setting a flag, and any other unknown code is
                // only logged.
                int[] mediumsArray = aoptions.mediums;
                if(mediumsArray!=null && mediumsArray.length>0) {
                    // Only the listed mediums stay enabled
                    aoptions.bleEnabled = false;
                    aoptions.bluetoothEnabled = false;
                    aoptions.nfcEnabled = false;
                    aoptions.wifiAwareEnabled = false;
                    aoptions.wifiLanEnabled = false;
                    aoptions.webRtcEnabled = false;
                    for (int i = 0; i < mediumsArray.length; i++) {
                        switch (mediumsArray[i]) {
                            case 2:
                                aoptions.bluetoothEnabled = true;
                                break;
                            case 4:
                                aoptions.bleEnabled = true;
                                break;
                            case 5:
                                aoptions.wifiLanEnabled = true;
                                break;
                            case 6:
                                aoptions.wifiAwareEnabled = true;
                                break;
                            case 7:
                                aoptions.nfcEnabled = true;
                                break;
                            case 9:
                                aoptions.webRtcEnabled = true;
                                break;
                            case 11:
                                break;
                            default:
                                Log.d("NearbyConnections", "Illegal advertising medium " + mediumsArray[i]);
                        }
                    }
                }
                // With a non-empty upgrade list, webRtcUpgradeEnabled ends true only if some entry
                // is 9; the loop stops at the first match, so {5, 9} sets it on the second entry.
                int[] extraMediumArray = aoptions.upgradeMediums;
                if(extraMediumArray!=null && extraMediumArray.length>0){
                    aoptions.webRtcUpgradeEnabled = false;
                    for(int i=0;i<aoptions.upgradeMediums.length;i++) {
                        if (aoptions.upgradeMediums[i] == 9) {
                            aoptions.webRtcUpgradeEnabled = true;
                            break;
                        }
                    }
                }
                // Derive the level from the flag when unset, otherwise the flag from the level
                if (aoptions.powerLevel == 0) {
                    // Here powerLevel starts at 0 and lowPower is false, so powerLevel becomes 3;
                    // a preset level of 1 would instead take the else branch and set lowPower to
                    // true.
                    aoptions.powerLevel = aoptions.lowPower ? 1 : 3;
                } else {
                    aoptions.lowPower = aoptions.powerLevel != 3;
                }
                // Mode 0 is handled like powerLevel 0: a disallowed hotspot turns it into mode 2,
                // and an allowed one leaves it at 0. A nonzero mode overrides the flag, with only
                // mode 1 allowing. With the values set above, the mode stays 0.
                if (aoptions.hotspotMode == 0) {
                    if (!aoptions.hotspotAllowed) {
                        aoptions.hotspotMode = 2;
                    }
                } else {
                    aoptions.hotspotAllowed = (aoptions.hotspotMode == 1);
                }

                // A client is fetched on every call; nothing in this class caches it.
                NearbyClient client = NearbyAccess.getClient(activity);
                // This handle wraps advertisingListener for connection events and is handed to
                // StartAdvertisingCall.
                ListenerHandle listenerHolder = client.registerListener(
                        new ConnectionCallbackWrapper(client, this.advertisingListener),
                        ConnectionCallback.class.getName()
                );
                // A second handle, around a placeholder object, is keyed "advertising";
                // stopAdvertising and stopAllEndpoints pass that same key to unregister, so the
                // strings must match.
                ListenerHandle advertisingListenerHolder = client.registry.createHandle(client, new Object(), "advertising");
                RegistrationBuilder registration = new RegistrationBuilder();
                registration.handle = advertisingListenerHolder;
                registration.registerCall = new StartAdvertisingCall(client, partnerName, serviceId, listenerHolder, aoptions);
                registration.unregisterCall = ClientActions.UNREGISTER_ADVERTISING;
                registration.methodKey = 1266;
                // The method returns without answering result itself; the reply is left to the two
                // listeners built around it on this task.
                PendingTask task = client.registry.register(client, registration.build());

                CallbackExecutor executor = TaskThreads.DEFAULT;
                task.addSuccessListener(executor, new AdvertisingStartSuccessListener(result));
                task.addFailureListener(executor, new AdvertisingStartFailureListener(result));
                break;
            }
            case "stopAdvertising":
                {
                    NearbyClient client = NearbyAccess.getClient(activity);
                    // The reply is sent at once, without waiting for the unregister task, so it
                    // says nothing about whether advertising actually stopped.
                    client.registry.unregister(client, "advertising");
                    result.success(null);
                }
                break;
            case "askNearbyPermissions":
                {
                    if (pendingResult != null) {
                        pendingResult.success(false);
                    }
                    pendingResult = result;
                    // API 33 and above also needs NEARBY_WIFI_DEVICES, and API 31–32 needs only
                    // the Bluetooth and location set. API 23–30 asks for location alone, and below
                    // 23 the permissions are install-time, so the call answers true at once. The
                    // list here must match checkNearbyPermissions, and 6001 must match
                    // onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT >= 33) {
                        ActivityCompat.requestPermissions(activity, new String[]{
                                "android.permission.NEARBY_WIFI_DEVICES",
                                "android.permission.BLUETOOTH_ADVERTISE",
                                "android.permission.BLUETOOTH_CONNECT",
                                "android.permission.BLUETOOTH_SCAN",
                                "android.permission.ACCESS_FINE_LOCATION",
                                "android.permission.ACCESS_COARSE_LOCATION",
                        }, 6001);
                    } else if (Build.VERSION.SDK_INT >= 31){
                        ActivityCompat.requestPermissions(activity, new String[]{
                                        "android.permission.BLUETOOTH_ADVERTISE",
                                        "android.permission.BLUETOOTH_CONNECT",
                                        "android.permission.BLUETOOTH_SCAN",
                                        "android.permission.ACCESS_FINE_LOCATION",
                                        "android.permission.ACCESS_COARSE_LOCATION"},
                                6001);
                    } else if (Build.VERSION.SDK_INT >= 23) {
                        ActivityCompat.requestPermissions(activity, new String[]{
                                        "android.permission.ACCESS_FINE_LOCATION",
                                        "android.permission.ACCESS_COARSE_LOCATION"},
                                6001);
                    } else {
                        // Nothing is requested below API 23, so pendingResult is cleared before
                        // answering; this keeps a later request from answering this call a second
                        // time.
                        pendingResult = null;
                        result.success(true);
                    }
                }
                break;
            case "checkNearbyPermissions":
                {
                    // Checks the same sets that askNearbyPermissions requests at each API level
                    // and answers true only if each one is granted; the && chain stops at the
                    // first denied permission.
                    if (Build.VERSION.SDK_INT >= 33) {
                        if (ContextCompat.checkSelfPermission(activity, "android.permission.NEARBY_WIFI_DEVICES") == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(activity, "android.permission.BLUETOOTH_ADVERTISE") == PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(activity, "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(activity, "android.permission.BLUETOOTH_SCAN") == PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                            result.success(true);
                        } else {
                            result.success(false);
                        }
                    }
                    else if (Build.VERSION.SDK_INT >= 31){
                        if (ContextCompat.checkSelfPermission(activity, "android.permission.BLUETOOTH_ADVERTISE") == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(activity, "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(activity, "android.permission.BLUETOOTH_SCAN") == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                            result.success(true);
                        } else {
                            result.success(false);
                        }
                    } else if (Build.VERSION.SDK_INT >= 23) {
                        if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                            result.success(true);
                        } else {
                            result.success(false);
                        }
                    } else {
                        // Mirrors the request branch: with no runtime check at this level, the
                        // answer is true.
                        result.success(true);
                    }
                }
                break;
            case "startDiscovery":
            {
                Log.d("nearby_sync", "startDiscovery, call.serviceId=" + call.argument("serviceId"));
                // Same fallback as advertising: a missing or empty serviceId uses the default.
                serviceId = call.argument("serviceId");
                if(serviceId == null || serviceId.isEmpty()){
                    serviceId = "com.appshive.nearby_sync";
                }
                // Built like the advertising config, but with discovery-only options and no WebRTC
                // flag.
                DiscoveryConfig doptions = new DiscoveryConfig();
                doptions.forwardUnknownDevices = false;
                doptions.bluetoothEnabled = true;
                doptions.bleEnabled = true;
                doptions.lowPower = false;
                doptions.wifiLanEnabled = true;
                doptions.nfcEnabled = true;
                doptions.wifiAwareEnabled = true;
                doptions.usbEnabled = false;
                doptions.scanMode = 0;
                doptions.deviceType = 0;
                doptions.flowId = 0;
                doptions.allowDuplicates = true;
                doptions.filterPeers = false;
                doptions.notifyLost = true;
                doptions.notifyFound = true;
                doptions.strategy = strategy;
                // Same medium rule as advertising, without WebRTC: a non-empty list clears the
                // five flags and sets back only the listed ones, so {2} leaves bluetoothEnabled
                // true on its own. As there, the list comes from the new config.
                int[] mediums = doptions.mediums;
                if (mediums !=null && mediums.length>0) {
                    // Only the listed mediums stay enabled
                    doptions.bleEnabled = false;
                    doptions.bluetoothEnabled = false;
                    doptions.nfcEnabled = false;
                    doptions.wifiAwareEnabled = false;
                    doptions.wifiLanEnabled = false;
                    for (int i = 0;i< mediums.length; i++) {
                        switch (mediums[i]) {
                            case 2:
                                doptions.bluetoothEnabled = true;
                                break;
                            case 4:
                                doptions.bleEnabled  = true;
                                break;
                            case 5:
                                doptions.wifiLanEnabled  = true;
                                break;
                            case 6:
                                doptions.wifiAwareEnabled = true;
                                break;
                            case 7:
                                doptions.nfcEnabled = true;
                                break;
                            case 11:
                                break;
                            default:
                                Log.d("NearbyConnections", "Illegal discovery medium " + mediums[i]);
                        }
                    }
                }

                NearbyClient client = NearbyAccess.getClient(activity);

                // Unlike advertising, the discovery callback itself is wrapped in the handle
                // stored under the "discovery" key, which stopDiscovery and stopAllEndpoints
                // unregister.
                ListenerHandle callback = client.registry.createHandle(client, this.discoveryCallback, "discovery");
                RegistrationBuilder registration = new RegistrationBuilder();
                registration.handle = callback;
                registration.registerCall = new StartDiscoveryCall(client, serviceId, callback, doptions);
                registration.unregisterCall = ClientActions.UNREGISTER_DISCOVERY;
                registration.methodKey = 1267;
                PendingTask task = client.registry.register(client, registration.build());
                CallbackExecutor executor = TaskThreads.DEFAULT;
                // Two success and two failure listeners go on the same task: the client-side pair
                // is added first, then the pair that holds the Dart result.
                task.addSuccessListener(executor, new ClientOptionsListener(client, 15, doptions));

                task.addFailureListener(executor, ClientActions.DISCOVERY_FAILURE);

                task.addSuccessListener(executor, new DiscoveryStartSuccessListener(result));
                task.addFailureListener(executor, new DiscoveryStartFailureListener(result));
                break;
            }
            case "stopDiscovery":
            {
                NearbyClient client = NearbyAccess.getClient(activity);
                // The ClientStopListener waits on the unregister task, while result is answered
                // immediately without it.
                PendingTask task = client.registry.unregister(client, "discovery");
                task.addSuccessListener(TaskThreads.DEFAULT, new ClientStopListener(client));
                result.success(null);
                break;
            }
            case "requestConnection":
            {
                String myPartnerName = call.argument("partnerName");
                String destEndpointId = call.argument("endpointId");
                NearbyClient client = NearbyAccess.getClient(activity);

                // Connection events for outgoing requests are wrapped around discoveryListener
                // rather than advertisingListener.
                ListenerHandle callback = client.registerListener(
                        new ConnectionCallbackWrapper(client, this.discoveryListener),
                        ConnectionCallback.class.getName());
                // The endpoint is tracked before the request runs; disconnectFromEndpoint is the
                // call that untracks it.
                client.trackEndpoint(destEndpointId);
                ApiCallBuilder apiCall = ApiCallBuilder.create();
                apiCall.body = new RequestConnectionCall(client, myPartnerName, destEndpointId, callback);
                apiCall.methodKey = 1226;
                PendingTask task = client.execute(1, apiCall.build());
                CallbackExecutor executor = TaskThreads.DEFAULT;
                // This endpoint failure listener is attached before the result's failure listener
                // on the same task.
                task.addFailureListener(executor, new EndpointOperation(client, 18, destEndpointId));
                task.addSuccessListener(executor, new RequestSuccessListener(result));
                task.addFailureListener(executor, new RequestFailureListener(result));
                break;
            }
            case "acceptConnection":
                {
                    String destEndpointId = call.argument("endpointId");
                    NearbyClient client = NearbyAccess.getClient(activity);
                    // The shared payloadCallback is registered again on each accept, and the new
                    // handle goes into the accept call for this endpoint.
                    ListenerHandle callback = client.registerListener(
                            this.payloadCallback,
                            PayloadListener.class.getName());

                    ApiCallBuilder apiCall = ApiCallBuilder.create();
                    apiCall.body = new EndpointOperation(client, destEndpointId, callback);
                    apiCall.methodKey = 1227;
                    PendingTask task = client.execute(1, apiCall.build());

                    CallbackExecutor executor = TaskThreads.DEFAULT;
                    task.addSuccessListener(executor, new AcceptSuccessListener(result));
                    task.addFailureListener(executor, new AcceptFailureListener(result));
                    break;
                }
            case "rejectConnection":
                {
                    String destEndpointId = call.argument("endpointId");
                    NearbyClient client = NearbyAccess.getClient(activity);
                    // Reject and disconnect both use method key 1229; they differ in the tag given
                    // to the endpoint value and in how the adapter is built.
                    TaggedValue endpoint = new TaggedValue(destEndpointId, 14, false);
                    ApiCallBuilder apiCall = ApiCallBuilder.create();
                    apiCall.body = new CallAdapter(client, endpoint);
                    apiCall.methodKey = 1229;
                    PendingTask task = client.execute(1, apiCall.build());
                    CallbackExecutor executor = TaskThreads.DEFAULT;
                    task.addSuccessListener(executor, new RejectSuccessListener(result));
                    task.addFailureListener(executor, new RejectFailureListener(result));
                    break;
                }
            case "disconnectFromEndpoint":
                {
                    String partnerEndpointId = call.argument("endpointId");
                    NearbyClient client = NearbyAccess.getClient(activity);
                    TaggedValue endpoint = new TaggedValue(partnerEndpointId, 13, false);
                    ApiCallBuilder apiCall = ApiCallBuilder.create();
                    apiCall.methodKey = 1229;
                    apiCall.body = new CallAdapter(endpoint, 15);
                    // The disconnect task is not observed: untracking and the success reply happen
                    // straight away, whatever its outcome.
                    client.execute(1, apiCall.build());
                    client.untrackEndpoint(partnerEndpointId);
                    result.success(null);
                    break;
                }
            case "stopAllEndpoints":
                {
                    NearbyClient client = NearbyAccess.getClient(activity);
                    // Advertising and discovery are unregistered by their keys, then a
                    // disconnect-all call runs; result is answered without waiting on any of these
                    // tasks.
                    client.registry.unregister(client, "advertising");
                    PendingTask task = client.registry.unregister(client, "discovery");
                    task.addSuccessListener(TaskThreads.DEFAULT, new ClientStopListener(client));
                    ApiCallBuilder apiCall = ApiCallBuilder.create();
                    apiCall.methodKey = 1229;
                    apiCall.body = new CallAdapter(ClientActions.DISCONNECT_ALL, 15);
                    // A ClientStopListener is attached both to the discovery unregister task and
                    // to this disconnect-all task.
                    client.execute(1, apiCall.build()).addListener(new ClientStopListener(client));
                    result.success(null);
                    break;
                }
            case "sendPayload":
            {
                String recipientEndpointId = call.argument("endpointId");
                // bytes must be present: a null array makes the ByteArrayInputStream constructor
                // throw before anything is sent.
                byte[] data = call.argument("bytes");
                NearbyClient client = NearbyAccess.getClient(activity);
                ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
                PayloadOperation stream = new PayloadOperation(19, null, inputStream, false);
                // The payload ID is the low 64 bits of a random UUID, so it can be any long,
                // negative values included.
                long id = UUID.randomUUID().getLeastSignificantBits();
                PayloadData payload = new PayloadData(id, 3, null, null, stream);
                ApiCallBuilder sendCall = ApiCallBuilder.create();
                sendCall.body = new PayloadOperation(client, recipientEndpointId, payload);
                sendCall.methodKey = 1228;
                // The send task is not observed, so the true reply only means the call was
                // submitted, not that the bytes arrived.
                client.execute(1, sendCall.build());
                result.success(true);
                break;
            }
            default:
                // Reached only while an activity is attached, since the check above returns first
                // otherwise.
                result.notImplemented();
                break;
        }
    }

    @Override
    public final boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The answer is true only if every permission in the request is granted. An empty array,
        // meaning a cancelled request, answers false.
        if (requestCode == 6001) {
            // granted starts as length > 0, and each entry is then ANDed in; for {0, -1} it goes
            // true, true, false, so one denial answers false.
            boolean granted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                granted &= grantResult == PackageManager.PERMISSION_GRANTED;
            }
            // Handle the result
            if (granted) {
                // pendingResult is cleared after answering so the next askNearbyPermissions does
                // not answer this call a second time.
                if (this.pendingResult != null) {
                    this.pendingResult.success(true);
                    this.pendingResult = null;
                }
            } else {
                if (this.pendingResult != null) {
                    this.pendingResult.success(false);
                    this.pendingResult = null;
                }
            }
            // Returning true marks request 6001 as handled by this plugin, and any other code
            // returns false so other listeners can take it.
            return true;
        }
        return false;
    }
}
