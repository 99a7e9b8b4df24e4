/*
 * Checks HashUtils: size text in powers of 1024, hashing and path-segment escaping.
 */
package com.ixvalio.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HashUtilsTest {

    @Test
    public void formatsSizesInPowersOf1024() {
        // Zero gives a bare "0" with no unit.
        assertEquals("0", HashUtils.formatFileSize(0).toString());
        assertEquals("512 B", HashUtils.formatFileSize(512).toString());
        // 1536 / 1024 = 1.5, so the fraction is kept.
        assertEquals("1.5 KB", HashUtils.formatFileSize(1536).toString());
        assertEquals("3 MB", HashUtils.formatFileSize(3L * 1024 * 1024).toString());
    }

    @Test
    public void hashKeyAndPathSegments() {
        // hashKey hashes the two parts joined, followed by ".com.ixvalio".
        assertEquals(HashUtils.hashString("pwuser.com.ixvalio"), HashUtils.hashKey("pw", "user"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", HashUtils.hashString("abc"));
        // A space becomes %20 and a colon becomes an underscore.
        assertEquals("a%20b_c", HashUtils.sanitizePathSegment("a b:c"));
    }
}
