/* Stand-in for RxDnssd's (com.github.druk.rxdnssd) binding to the system's DNS-SD daemon; queries go through the com.apple.dnssd stand-in. */
package com.github.druk.rxdnssd;

import android.content.Context;

public class RxDnssdBindable extends RxDnssdCommon {
    public RxDnssdBindable(Context context) {
    }
}
