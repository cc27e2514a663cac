/*
 * Encrypts and decrypts byte arrays with SEED in CBC mode and PKCS#7 padding through BouncyCastle.
 * setConfig keeps the IV and key arrays by reference. Each Encryption or Decryption call then
 * builds a fresh cipher from them, so calls share no cipher state.
 */
package com.mirotix.utils;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.util.Arrays;

/**
 * SEED block cipher in CBC mode with PKCS#7 padding, handed on to BouncyCastle's SEEDEngine.
 * setConfig must be called before Encryption or Decryption.
 */
public class SeedCBC {
    private byte[] iv, key;

    public void setConfig(byte[] iv, byte[] key) {
        this.iv = iv;
        this.key = key;
    }

    public byte[] Encryption(byte[] data) {
        return process(true, data);
    }

    public byte[] Decryption(byte[] data) {
        return process(false, data);
    }

    private byte[] process(boolean encrypt, byte[] data) {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()), new PKCS7Padding());
        cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
        // getOutputSize gives an upper bound. Encrypting 16 bytes yields 32, because PKCS#7 adds a
        // whole padding block when the input fills its last block.
        byte[] out = new byte[cipher.getOutputSize(data.length)];
        int len = cipher.processBytes(data, 0, data.length, out, 0);
        try {
            // doFinal writes the padding block on encryption and strips it on decryption. Bad
            // padding raises InvalidCipherTextException, which is rethrown unchecked.
            len += cipher.doFinal(out, len);
        } catch (InvalidCipherTextException e) {
            throw new IllegalArgumentException(e);
        }
        // Trims the buffer to the bytes written, since on decryption the bound exceeds the
        // plaintext length.
        return Arrays.copyOf(out, len);
    }
}
