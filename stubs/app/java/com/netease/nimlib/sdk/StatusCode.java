// Stand-in for the IM SDK's online status, as its online-status observers hear it.
package com.netease.nimlib.sdk;

public enum StatusCode {
    KICKOUT
}
