/* Stand-in for the renamed CyberLink UPnP control point (k.a.d.h_2), which no registry serves; org.cybergarage.upnp.ControlPoint is the working one. */
package k.a.d;

public abstract class h_2 {
}
