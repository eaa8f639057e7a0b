package com.valrovan.official.util;

import java.io.File;

public class CloudUtils {
    private static final String PATH_MOCK_INFO = "/data/devicesign/mock.info";

    /**
     * A cloud phone carries the device sign file that {@link MockInfoUtils} reads.
     */
    public static boolean isCloudPhone() {
        return new File(PATH_MOCK_INFO).exists();
    }
}
