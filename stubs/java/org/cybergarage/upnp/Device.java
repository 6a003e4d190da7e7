/* Stand-in for CyberLink's UPnP device (org.cybergarage.upnp), which no registry serves: a device read from its description document. */
package org.cybergarage.upnp;

import k.a.d.i_2;

public class Device extends i_2 {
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

    @Override
    public String getFriendlyName() {
        return friendlyName;
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public String getManufacture() {
        return manufacture;
    }

    @Override
    public String getUDN() {
        return udn;
    }
}
