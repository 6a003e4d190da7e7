/* Stand-in for CyberLink's UPnP (org.cybergarage.upnp.device), which no registry serves: told of each device a search finds. */
package org.cybergarage.upnp.device;

import org.cybergarage.upnp.Device;

/**
 * Has only deviceAdded, while CyberLink's listener also has deviceRemoved, which this stub never
 * calls.
 */
public interface DeviceChangeListener {
    void deviceAdded(Device device);
}
