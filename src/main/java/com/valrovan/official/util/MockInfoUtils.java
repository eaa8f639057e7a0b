/*
 * Loads identifier overrides from a fixed file path into a MockInfo object, reading the file line
 * by line and keeping only four known keys. Any I/O failure is logged, and the method still
 * returns the object with whatever fields were set before the failure, so callers never get null.
 */
package com.valrovan.official.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class MockInfoUtils {

    private static final String PATH_MOCK_INFO = "/data/devicesign/mock.info";
    private static final String TAG = "MockInfoUtils";

    public static MockInfo readMockInfo() {
        MockInfo mockInfo = new MockInfo();
        String line;

        try {
            File readFile = new File(PATH_MOCK_INFO);
            FileInputStream inputStream = new FileInputStream(readFile);
            InputStreamReader reader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(reader);
            // each line is "key=value"
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    // split("=") drops trailing empty strings, so "oaid=" yields one part and is
                    // skipped, and "oaid=a=b" yields three parts and is skipped too. Unknown keys
                    // are ignored, and a repeated key keeps its last value.
                    String[] info =  line.split("=");
                    if (info.length == 2) {
                        if (info[0].equals("oaid")) {
                            mockInfo.setOaid(info[1]);
                        } else if (info[0].equals("vaid")) {
                            mockInfo.setVaid(info[1]);
                        } else if (info[0].equals("aaid")) {
                            mockInfo.setAaid(info[1]);
                        } else if (info[0].equals("humeChannel")) {
                            mockInfo.setHumeChannel(info[1]);
                        }
                    }
                }
            } finally {
                // Closing the BufferedReader also closes the wrapped reader and stream, and the
                // finally block does this even when readLine throws.
                bufferedReader.close();
            }

        } catch (IOException e) {
            // A missing file throws FileNotFoundException from the FileInputStream constructor,
            // which lands here and leaves every field unset.
            LogUtil.Info.e(TAG, e.getMessage());
        }

        return mockInfo;
    }

}
