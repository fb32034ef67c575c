/*
 * Carries a check answer as an integer code and a result string, plus a nested Result type holding
 * only a status; no field here has a setter.
 */
package com.netease.nis.alivedetected.entity;

public class CheckResponse {
    private int code;
    private String result;

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }

    public static class Result {
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
