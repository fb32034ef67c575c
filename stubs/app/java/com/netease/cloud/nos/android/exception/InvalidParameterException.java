// Stand-in for the NOS SDK's InvalidParameterException: a missing upload parameter.
package com.netease.cloud.nos.android.exception;

public class InvalidParameterException extends Exception {
    public InvalidParameterException(String message) {
        super(message);
    }
}
