package unnamed;

/**
 * Salted SHA-1 and hex conversion (Sha1Digest).
 */
public interface Digest {
    byte[] digestWithSalt(String salt, String secret, byte[] key);

    byte[] digestWithSalt(String salt, String secret, String keyHex);

    String toHex(byte[] buf);

    byte[] fromHex(String hexstr);
}
