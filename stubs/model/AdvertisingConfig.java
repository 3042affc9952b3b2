// Nearby-connections client stand-in, with an in-process medium for the radios.
package model;

public class AdvertisingConfig {
    public boolean autoUpgradeBandwidth, enforceTopology, bluetoothEnabled, bleEnabled, lowPower, wifiLanEnabled,
            nfcEnabled, wifiAwareEnabled, usbEnabled, webRtcEnabled, uwbEnabled, fastAdvertising, hotspotAllowed,
            webRtcUpgradeEnabled, disruptiveUpgrade, instantConnection, gattAllowed, multiplexEnabled, notifyLost,
            notifyFound, wifiAwareUpgrade;
    public int deviceType, connectionType, flowId, powerLevel, hotspotMode;
    public int[] mediums, upgradeMediums;
    public ConnectionStrategy strategy;
}
