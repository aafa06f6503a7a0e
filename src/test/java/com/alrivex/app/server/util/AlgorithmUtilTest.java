/*
 * Fixes the output of AlgorithmUtil's helpers. md5crypt gives lowercase hex for plain, empty and
 * non-ASCII input. encodeBASE64 never wraps lines. encrypt and decode round-trip with keys of
 * several lengths, and decoding with a different key does not recover the text.
 */
package com.alrivex.app.server.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.alrivex.app.AppTestCase;

import org.junit.Test;

public class AlgorithmUtilTest extends AppTestCase {

    @Test
    public void passwordHashIsLowerHexMd5OfUnwrappedBase64() {
        // md5("YWJjMTIzNDU="), the value sent on login and kept in the preferences
        assertEquals("15f3d2d840dcfde1fbb0be1d3cf722a0",
                AlgorithmUtil.md5crypt(AlgorithmUtil.encodeBASE64("abc12345".getBytes())));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", AlgorithmUtil.md5crypt(""));
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", AlgorithmUtil.md5crypt("中文"));   // UTF-8
        // 120 bytes encode to 160 characters, past the 76-character line of MIME-style encoders,
        // so a wrapping encoder would insert a newline here.
        String longPassword = AlgorithmUtil.encodeBASE64(new byte[120]);
        assertFalse(longPassword.contains("\n"));
    }

    @Test
    public void desMessagesRoundTripWithAnyKeyLength() {
        String json = "{\"transCode\":\"CACH000001\",\"content\":{\"customerName\":\"张三\"}}";
        String sealed = AlgorithmUtil.encrypt(json, "tokenKey-123");
        assertNotEquals(json, sealed);
        assertEquals(json, AlgorithmUtil.decode(sealed, "tokenKey-123"));
        assertEquals(json, AlgorithmUtil.decode(AlgorithmUtil.encrypt(json, AlgorithmUtil.parentKey), AlgorithmUtil.parentKey));
        assertEquals(json, AlgorithmUtil.decode(AlgorithmUtil.encrypt(json, "abc"), "abc"));   // short keys are padded
        // decode with the wrong key must return without throwing, and whatever it returns must
        // differ from the original text.
        assertNotEquals(json, AlgorithmUtil.decode(sealed, "otherKey"));
    }
}
