package stubs.server;

// Test set-up (robolectric.properties): Robolectric's own shadow of libcore's InetAddressUtils resolves any host name
// (InetAddress.getByName), so android.net.InetAddresses.isNumericAddress calls every name in stubs/hosts numeric, and
// the OSS SDK refuses an https endpoint it takes for an IP. As on a phone, only an address literal is numeric here.

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
public class NumericAddressShadow {

    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        // Libcore asks getaddrinfo for numeric hosts only; this screens characters, then calls
        // InetAddress.getByName.
        if (address == null || !(address.matches("[0-9.]+") || address.contains(":"))) {
            return null;
        }
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
