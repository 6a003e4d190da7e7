package com.jaltalor.platform.util;

import android.util.Base64;

import com.jaltalor.platform.playlist.config.CipherConfig;
import com.jaltalor.platform.playlist.config.ErrorLogger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 编码器<br/>
 * 作用：密钥加密
 */
public class CipherEncoder {

    /**
     * Stays null if init fails. encrypt then throws instead of returning a result.
     */
    private Cipher cipher = null;
    private CipherConfig config;

    public CipherEncoder(Object config) {
        this.config = (CipherConfig)config;

        try {
            cipher = Cipher
                    .getInstance(this.config.getTransformation());
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(
                            this.config.getKey(), this.config.getAlgorithm()),
                    new IvParameterSpec(this.config.getIv()));
        } catch (Exception e) {
            ErrorLogger.log("encoderTAG", "init()", e);
        }
    }

    /**
     * Returns Base64 of the cipher output, with line breaks as Base64.DEFAULT adds them. On any
     * exception, including an uninitialised cipher, an IllegalStateException is thrown.
     */
    public String encrypt(String input) {
        try {
            byte[] data = input.getBytes(this.config.getCharset());
            return Base64.encodeToString(cipher.doFinal(data), Base64.DEFAULT);
        } catch (Exception e) {
            ErrorLogger.log("encoderTAG", "e()", e);
            throw new IllegalStateException("Encryption failed", e);
        }
    }
}
