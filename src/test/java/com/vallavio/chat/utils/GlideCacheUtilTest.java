/*
 * Checks that getFormatSize uses the largest unit that keeps the value at 1 or more: 1023 stays in
 * B, 2^30 is 1.00 GB, and GB is the top unit.
 */
package com.vallavio.chat.utils;

import static com.vallavio.chat.utils.GlideCacheUtil.getFormatSize;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GlideCacheUtilTest {

    @Test
    public void sizesTakeTheLargestUnitBelow1024() {
        assertEquals("1023.00 B", getFormatSize(1023));
        assertEquals("1.00 GB", getFormatSize(1 << 30));
        assertEquals("2048.00 GB", getFormatSize(2048d * (1 << 30)));
    }
}
