package com.welrivio.welrivio;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of the stored "expdate" setting, plus the shared values sent with server
 * requests. The stored form is the hex of encrypt("yyyy-MM-dd"), and
 * new String(decrypt(hex)) gives the date back.
 *
 * The real secrets are not part of the source: the values below are placeholders and must be
 * replaced for a build that talks to the server.
 */
public class EncUtil {

    /** Sent as the "keyhash" POST parameter with every server request. */
    public static final String keyhash = "YOUR_KEYHASH";

    /** HmacSHA256 key for password hashes sent to the server. */
    public static final String key = "YOUR_HMAC_KEY";

    // AES-128 needs exactly 16 bytes for both the key and the IV.
    private static final String SECRET_KEY = "YOUR_KEY_16BYTES";
    private static final String IV = "YOUR_IV_16_BYTES";

    // Charset.forName rather than StandardCharsets, which needs API 19.
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final SecretKeySpec keySpec;
    private final IvParameterSpec ivSpec;

    public EncUtil() {
        keySpec = new SecretKeySpec(SECRET_KEY.getBytes(UTF_8), "AES");
        ivSpec = new IvParameterSpec(IV.getBytes(UTF_8));
    }

    /**
     * Encrypts the UTF-8 bytes of text. Pass the result to byteArrayToHexString to store it.
     */
    public byte[] encrypt(String text) throws Exception {
        if (text == null || text.length() == 0) {
            throw new Exception("Empty string");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        return cipher.doFinal(text.getBytes(UTF_8));
    }

    /**
     * Decrypts a hex string made by encrypt. Throws on empty or malformed input, so callers fall
     * back to their default date.
     */
    public byte[] decrypt(String hex) throws Exception {
        if (hex == null || hex.length() == 0) {
            throw new Exception("Empty string");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        return cipher.doFinal(hexToBytes(hex));
    }

    /**
     * Lower-case hex of the bytes, two characters per byte; an empty array gives "".
     */
    public static String byteArrayToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static byte[] hexToBytes(String hex) throws Exception {
        if (hex.length() % 2 != 0) {
            throw new Exception("Odd hex length");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
