/* Stand-in for RxDnssd's (com.github.druk.rxdnssd) embedded DNS-SD; queries go through the com.apple.dnssd stand-in. */
package com.github.druk.rxdnssd;

public class RxDnssdEmbedded extends RxDnssdCommon {
}
