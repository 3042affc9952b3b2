// Nearby-connections client stand-in, with an in-process medium for the radios.
package model;

public class DiscoveryConfig {
    public boolean forwardUnknownDevices, bluetoothEnabled, bleEnabled, lowPower, wifiLanEnabled, nfcEnabled,
            wifiAwareEnabled, usbEnabled, allowDuplicates, filterPeers, notifyLost, notifyFound;
    public int scanMode, deviceType, flowId;
    public int[] mediums;
    public ConnectionStrategy strategy;
}
