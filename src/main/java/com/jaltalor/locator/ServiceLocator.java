/*
 * A static holder for PlatformInfo. The value is null until setPlatformInfo runs, and
 * HttpClientManager adds no open API parameters while it is.
 */
package com.jaltalor.locator;

import com.jaltalor.network.PlatformInfo;

/**
 * Where the network layer finds what the platform registered at init.
 */
public final class ServiceLocator {

    private ServiceLocator() {
    }

    public static final class ServiceLocatorHolder {
        /**
         * volatile, so a value set on one thread is seen by the threads that send requests.
         */
        private static volatile PlatformInfo platformInfo;

        public static void setPlatformInfo(PlatformInfo info) {
            platformInfo = info;
        }

        public static PlatformInfo getPlatformInfo() {
            return platformInfo;
        }
    }
}
