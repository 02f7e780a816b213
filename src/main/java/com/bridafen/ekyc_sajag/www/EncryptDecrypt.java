/*
 * Encrypts and decrypts strings with AES and Base64 text in two separate schemes. encodeString and
 * encodeString1 encrypt the constructor's data with the fixed bytes in keyValue, using the
 * provider's default AES transformation; they differ only in the Base64 encoder. Encrypt and
 * Decrypt work on their own argument with AES/CBC/PKCS5Padding from SunJCE, a PBKDF2-derived key
 * and a fixed IV. Decrypt can therefore reverse Encrypt's output but not the output of the
 * encodeString methods.
 */
package com.bridafen.ekyc_sajag.www;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import android.util.Base64;

import com.sun.crypto.provider.SunJCE;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptDecrypt {

    private String data;
    /**
     * 16 bytes, so this is an AES-128 key.
     */
    private byte[] keyValue;
    private String algorithm;

    /**
     * data is used only by encodeString and encodeString1.
     */
    public EncryptDecrypt(String data) {
        keyValue = new byte[] { (byte)'P', (byte)'L',(byte)'A',(byte)'C',(byte)'E',(byte)'H',(byte)'O',(byte)'L',(byte)'D',(byte)'E',(byte)'R',(byte)'K',(byte)'E',(byte)'Y',(byte)'0',(byte)'1'};
        algorithm = "AES";
        this.data = data;
    }

    /**
     * Encrypts data's bytes in the platform default charset. It returns android.util.Base64
     * DEFAULT text, which wraps lines and ends with a newline, or null on any failure.
     */
    public String encodeString() {
        try {
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, generateKey());
            byte[] encryptedValue = cipher.doFinal(data.getBytes());
            String encryptedString = Base64.encodeToString(encryptedValue, android.util.Base64.DEFAULT);
            return encryptedString;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Key generateKey() throws Exception {
        Key key = new SecretKeySpec(keyValue, algorithm);
        return key;
    }


    /**
     * Same encryption as encodeString, but the Base64 text comes from BASE64Encoder.encodeBuffer.
     */
    public String encodeString1() {
        try {

            String encryptedString;
            final Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, generateKey());
            final byte[] encryptedValue = cipher.doFinal(data.getBytes());
            BASE64Encoder base64Encoder = new BASE64Encoder();
            encryptedString = base64Encoder.encodeBuffer(encryptedValue);
            return encryptedString;
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * mode is a Cipher constant: 1 is ENCRYPT_MODE and 2 is DECRYPT_MODE, as passed by Encrypt and
     * Decrypt. The IV string is 16 UTF-8 bytes, one AES block, and is the same on every call.
     */
    public Cipher getCipher(final int mode) throws Exception {
        final String transform = "AES/CBC/PKCS5Padding";
        final Cipher cipher = Cipher.getInstance(transform, new SunJCE());
        final String initVector = "e675f725e675f725";
        final byte[] iv = initVector.getBytes("UTF-8");
        cipher.init(mode, this.generateKeyNew(), new IvParameterSpec(iv));
        return cipher;
    }

    /**
     * Runs PBKDF2 with HMAC-SHA1, 65536 iterations and a 128-bit output over a fixed password and
     * salt, so every call yields the same AES-128 key.
     */
    public Key generateKeyNew() throws Exception {
        final SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        final char[] password = "PASSWORD_PLACEHOLDER".toCharArray();
        final byte[] salt = "SALT_PLACEHOLDER".getBytes("UTF-8");
        final PBEKeySpec spec = new PBEKeySpec(password, salt, 65536, 128);
        final SecretKey tmp = factory.generateSecret(spec);
        final byte[] encoded = tmp.getEncoded();
        final Key key = new SecretKeySpec(encoded, "AES");
        return key;
    }
    /**
     * Encrypts the UTF-8 bytes of plainText and Base64-encodes the result; exceptions propagate to
     * the caller.
     */
    public String Encrypt(final String plainText) throws Exception {
        final Cipher cipher = this.getCipher(1);
        final byte[] encryptedVal = cipher.doFinal(plainText.getBytes("UTF-8"));
        final String returnValue = new BASE64Encoder().encode(encryptedVal);
        return returnValue;
    }

    /**
     * Expects Base64 text produced by Encrypt; a different key or altered input makes doFinal
     * throw. The bytes are decoded with the platform default charset, which is UTF-8 on Android
     * and so matches Encrypt.
     */
    public String Decrypt(final String encryptedText) throws Exception {
        BASE64Decoder base64Decoder = new BASE64Decoder();
        final byte[] encryptedTextBytes = base64Decoder.decodeBuffer(encryptedText);
        final Cipher cipher = this.getCipher(2);
        final byte[] decryptedTextBytes = cipher.doFinal(encryptedTextBytes);
        return new String(decryptedTextBytes);
    }
}
