/* Stand-in for the renamed CyberLink UPnP device (k.a.d.i_2), which no registry serves; org.cybergarage.upnp.Device is the working one. */
package k.a.d;

public abstract class i_2 {
    public abstract String getFriendlyName();

    public abstract String getLocation();

    public abstract String getManufacture();

    public abstract String getUDN();
}
