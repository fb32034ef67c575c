// Stand-in for the IM SDK's key-exchange cipher setting.
package com.netease.nimlib.push.packet.asymmetric;

public enum AsymmetricType {
    RSA(1), SM2(2);

    private final int value;

    AsymmetricType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AsymmetricType value(int value) {
        for (AsymmetricType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return RSA;
    }
}
