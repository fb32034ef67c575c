/*
 * Carries a configuration answer as a code and a result string, with nested types for its
 * contents. Result holds a token, an action string, two flags and a NosConfig. NosConfig names a
 * bucket and holds one avatar entry and an array of check-image entries, each a CheckImageData
 * pairing an upload token with an object name. Every field is read through getters only.
 */
package com.netease.nis.alivedetected.entity;

public class GetConfigResponse {
    private int code;
    private String result;

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }

    public static class Result {
        private String token;
        private String actions;
        private boolean asyncUploadImage;
        private boolean needCloudCheck;
        private NosConfig nosConfig;

        public String getToken() {
            return token;
        }

        public String getActions() {
            return actions;
        }

        public boolean isAsyncUploadImage() {
            return asyncUploadImage;
        }

        public boolean isNeedCloudCheck() {
            return needCloudCheck;
        }

        public NosConfig getNosConfig() {
            return nosConfig;
        }
    }

    public static class NosConfig {
        private String bucketName;
        private CheckImageData avatarData;
        /**
         * Several entries, unlike the single avatarData; the array stays null unless something
         * assigns it.
         */
        private CheckImageData[] checkImageDatas;

        public String getBucketName() {
            return bucketName;
        }

        public CheckImageData getAvatarData() {
            return avatarData;
        }

        public CheckImageData[] getCheckImageDatas() {
            return checkImageDatas;
        }
    }

    public static class CheckImageData {
        private String xNosToken;
        private String objectName;

        /**
         * The getter keeps the lower-case x of the field name xNosToken.
         */
        public String getxNosToken() {
            return xNosToken;
        }

        public String getObjectName() {
            return objectName;
        }
    }
}
