/*
 * Round-trips text through the SEED helpers in Utilities and checks SeedCBC directly against a
 * fixed first block and its own decryption.
 */
package com.mirotix.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.HexFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    private final Utilities ut = new Utilities(RuntimeEnvironment.getApplication());

    @Test
    public void seedEncryptThenDecryptGivesTheTextBack() {
        // The encrypted form holds neither "+" nor the plain digits. Decryption returns the text
        // without its surrounding spaces, and empty input encrypts to "".
        String enc = ut.seedEncrypt(" 010-1234-5678 ");
        assertFalse(enc.contains("+") || enc.contains("010"));
        assertEquals("010-1234-5678", ut.seedDecrypt(enc));
        assertEquals("", ut.seedEncrypt(""));
    }

    @Test
    public void seedCbcMatchesTheRfc4269TestVector() {
        byte[] plain = new byte[16];
        for (int i = 0; i < 16; i++) plain[i] = (byte) i;
        SeedCBC seed = new SeedCBC();
        seed.setConfig(new byte[16], new byte[16]);
        byte[] enc = seed.Encryption(plain);
        // Sixteen input bytes fill exactly one block, so padding adds a second. Only the first
        // block is compared with the fixed hex.
        assertEquals(32, enc.length);
        assertEquals("5ebac6e0054e166819aff1cc6d346cdb", HexFormat.of().formatHex(Arrays.copyOf(enc, 16)));
        assertArrayEquals(plain, seed.Decryption(enc));
    }
}
