/* Stand-in for the missing parts of RxDnssd (com.github.druk.rxdnssd), which no registry serves: a found DNS-SD service. */
package com.github.druk.rxdnssd;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.util.Collections;
import java.util.Map;

public class BonjourService {
    /** Flag set on a service that has gone away. */
    static final int LOST = 0x100;

    private final int flags;
    private final int ifIndex;
    private final String serviceName;
    private final String regType;
    private final String domain;
    private final String hostname;
    private final int port;
    private final Map<String, String> txtRecords;
    private final Inet4Address inet4Address;
    private final Inet6Address inet6Address;

    private BonjourService(Builder b) {
        flags = b.flags;
        ifIndex = b.ifIndex;
        serviceName = b.serviceName;
        regType = b.regType;
        domain = b.domain;
        hostname = b.hostname;
        port = b.port;
        txtRecords = Collections.unmodifiableMap(b.txtRecords);
        inet4Address = b.inet4Address;
        inet6Address = b.inet6Address;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getHostname() {
        return hostname;
    }

    public Map<String, String> getTxtRecords() {
        return txtRecords;
    }

    public Inet4Address getInet4Address() {
        return inet4Address;
    }

    public boolean isLost() {
        return (flags & LOST) != 0;
    }

    /**
     * getIfIndex, getRegType and getDomain are package-private here and the port has no getter,
     * whereas RxDnssd's BonjourService offers these publicly, getPort included.
     */
    int getIfIndex() {
        return ifIndex;
    }

    String getRegType() {
        return regType;
    }

    String getDomain() {
        return domain;
    }

    public static class Builder {
        private final int flags;
        private final int ifIndex;
        private final String serviceName;
        private final String regType;
        private final String domain;
        private String hostname;
        private int port;
        private Map<String, String> txtRecords = Collections.emptyMap();
        private Inet4Address inet4Address;
        private Inet6Address inet6Address;

        public Builder(int flags, int ifIndex, String serviceName, String regType, String domain) {
            this.flags = flags;
            this.ifIndex = ifIndex;
            this.serviceName = serviceName;
            this.regType = regType;
            this.domain = domain;
        }

        Builder(BonjourService s) {
            this(s.flags, s.ifIndex, s.serviceName, s.regType, s.domain);
            hostname = s.hostname;
            port = s.port;
            txtRecords = s.txtRecords;
            inet4Address = s.inet4Address;
            inet6Address = s.inet6Address;
        }

        Builder hostname(String hostname) {
            this.hostname = hostname;
            return this;
        }

        Builder port(int port) {
            this.port = port;
            return this;
        }

        Builder txtRecords(Map<String, String> txtRecords) {
            this.txtRecords = txtRecords;
            return this;
        }

        public Builder inet4Address(Inet4Address address) {
            inet4Address = address;
            return this;
        }

        public Builder inet6Address(Inet6Address address) {
            inet6Address = address;
            return this;
        }

        public BonjourService build() {
            return new BonjourService(this);
        }
    }
}
