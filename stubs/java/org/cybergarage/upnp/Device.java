/* Stand-in for CyberLink's UPnP device (org.cybergarage.upnp), which no registry serves: a device read from its description document. */
package org.cybergarage.upnp;

public class Device {
    private final String location;
    private final String friendlyName;
    private final String manufacture;
    private final String udn;

    Device(String location, String friendlyName, String manufacture, String udn) {
        this.location = location;
        this.friendlyName = friendlyName;
        this.manufacture = manufacture;
        this.udn = udn;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getLocation() {
        return location;
    }

    public String getManufacture() {
        return manufacture;
    }

    public String getUDN() {
        return udn;
    }
}
