package com.valrovan.sdk.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilTest {

    @Test
    public void domainComesFromTheAssets() {
        assertEquals("http://127.0.0.1:18765", AndroidUtil.getDomain("report"));
        assertEquals("", AndroidUtil.getDomain("missing"));
    }
}
