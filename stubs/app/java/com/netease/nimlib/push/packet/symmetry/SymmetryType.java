// Stand-in for the IM SDK's link cipher setting.
package com.netease.nimlib.push.packet.symmetry;

public enum SymmetryType {
    RC4(1), AES(2);

    private final int value;

    SymmetryType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SymmetryType value(int value) {
        for (SymmetryType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return RC4;
    }
}
