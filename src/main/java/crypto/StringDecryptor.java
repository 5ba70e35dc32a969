/*
 * Turns a byte array into a String, reading it as UTF-8.
 */
package crypto;

import java.nio.charset.StandardCharsets;

public class StringDecryptor {

    public static String decrypt(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
