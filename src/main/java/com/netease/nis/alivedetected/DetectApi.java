package com.netease.nis.alivedetected;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class DetectApi {
    final String checkUrl;
    final String getConfigUrl;
    final Gson gson;
    private final String publicKey;
    final String captchaId;
    String token;
    String aesKey;

    public DetectApi(String captchaId) {
        this.gson = (new GsonBuilder()).create();
        this.publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjZBIRMtccHrq2VXapzir50diR1uZrR/SHc/mHMvW7sCZ7Bw/VfJkgdYCaNyyLLiIuOGw/OxHiocw95qPayfiMJkkKSR+XUc5KKWQuFSHmw2LNmq9YPdVtsqAjAQ4Qe3XcN1WQnrSpLsLer0WFSI+h0riBnvR9y9kn25RlC/uCvEo0//4r340RgOC1XLr3OPE1Nxc4WbrTN8uEB0hZ6PtWAY0ZQ6X8G+EXecbWHIhgBi9LhKhsZmIx3u/O+z+Jqx54nGgNhxVawsHtUBblT/oUAJzO0NkvYU0zFZ2ses9VnXXo/QwoYqcwnLIcf7zrQg5nVLTNyVpPZAFNdF/WsYJLQIDAQAB";
        this.getConfigUrl = "http://verify.example/v1/liveperson/getConf";
        this.checkUrl = "http://verify.example/v1/liveperson/check";
        this.captchaId = captchaId;
    }
}
