/*
 * Write-only holder: every field has a setter and none has a getter, so values leave only when the
 * object is serialized. Unset strings stay null and unset numbers stay 0, so a missing location
 * reads as latitude 0, longitude 0, and a missing uid as 0.
 */
package com.ximalaya.ting.android.xmtrace.model;

/**
 * The device and app header line that goes before each upload of trace events (as JSON).
 */
public class Global {
    private String appId;
    private String carrierOperator;
    private String channel;
    private String clientAb;
    private long clientSendTime;
    private String deviceId;
    private String deviceName;
    private String deviceType;
    private int height;
    private String imei;
    private String ip;
    private double latitude;
    private double longitude;
    private String macAddress;
    private String manufacturer;
    private String networkMode;
    private String os;
    private String serverAb;
    private long uid;
    private String version;
    private int width;

    /**
     * Setters store values as given, with no checks or trimming, so the header carries exactly
     * what callers pass.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCarrierOperator(String carrierOperator) {
        this.carrierOperator = carrierOperator;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setClientAb(String clientAb) {
        this.clientAb = clientAb;
    }

    public void setClientSendTime(long clientSendTime) {
        this.clientSendTime = clientSendTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setNetworkMode(String networkMode) {
        this.networkMode = networkMode;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setServerAb(String serverAb) {
        this.serverAb = serverAb;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
