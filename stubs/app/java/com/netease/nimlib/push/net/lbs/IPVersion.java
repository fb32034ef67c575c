// Stand-in for the IM SDK's IP version setting for its server link.
package com.netease.nimlib.push.net.lbs;

public enum IPVersion {
    IPV4(0), IPV6(1);

    private final int value;

    IPVersion(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static IPVersion value(int value) {
        for (IPVersion version : values()) {
            if (version.value == value) {
                return version;
            }
        }
        return IPV4;
    }
}
