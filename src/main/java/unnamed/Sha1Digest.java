/*
 * Implements SHA-1 in longs kept within 32 bits by masking and mod 2^32. digestWithSalt hashes the
 * salt bytes, secret bytes and key concatenated in that order. The hex helpers convert keys and
 * digests. The single instance is created on the first getInstance call.
 */
package unnamed;

public class Sha1Digest implements Digest {

    private static Digest instance = null;

    public static Digest getInstance() {
        if (Sha1Digest.instance == null) {
            Sha1Digest.instance = new Sha1Digest();
        }
        return Sha1Digest.instance;
    }

    private Sha1Digest() {
    }

    public byte[] sha1(byte[] data) {
        long h0 = 0x67452301L;
        long h1 = 0xEFCDAB89L;
        long h2 = 0x98BADCFEL;
        long h3 = 0x10325476L;
        long h4 = 0xC3D2E1F0L;

        // first: input message, pre-processing

        int dataLen = data.length;
        long dataLenBits = dataLen * 8;

        // +1: append bit 1
        // +64: length
        int arrayLen = (int) ((((dataLenBits + 1 + 64) / 512) + 1) * 64);

        // The buffer is the smallest multiple of 64 bytes holding the data, the 0x80 byte and the
        // length. 3 bytes is 24 bits, and (24+65)/512 = 0 gives 64 bytes. 56 bytes is 448 bits,
        // and 513/512 = 1 gives 128 bytes. The padding stays zero from array initialisation.
        short[] message = new short[arrayLen];
        for (int i = 0; i < dataLen; i++) {
            // Signed bytes become 0..255, so -1 is stored as 255.
            if (data[i] >= 0) {
                message[i] = (short) (data[i]);
            } else {
                message[i] = (short) (256 + data[i]);
            }
        }

        // append bit '1'
        message[dataLen] = 128;

        // length in bits, 4 bytes
        message[arrayLen - 1] = (short) (dataLenBits & 0xFFL);
        message[arrayLen - 2] = (short) ((dataLenBits & 0xFF00L) >> 8);
        message[arrayLen - 3] = (short) ((dataLenBits & 0xFF0000L) >> 16);
        message[arrayLen - 4] = (short) ((dataLenBits & 0xFF000000L) >> 24);

        long[] words = new long[80];
        for (int chunkNum = 0; chunkNum < arrayLen; chunkNum += 64) {
            // 16 32-bit words each

            for (int wordNum = chunkNum; wordNum < chunkNum + 64; wordNum += 4) {
                // Four message bytes form one big-endian word: 0x61, 0x62, 0x63, 0x80 become
                // 0x61626380.
                long word = (((long) message[wordNum]) << 24) & ~0L;
                word |= (((long) message[wordNum + 1]) << 16) & ~0L;
                word |= (((long) message[wordNum + 2]) << 8) & ~0L;
                word |= (((long) message[wordNum + 3])) & ~0L;

                words[(wordNum - chunkNum) / 4] = word;
            }

            // the next 64 words are filled with hash-derivates
            for (int testNum = 16; testNum < 80; testNum++) {
                words[testNum] = words[testNum - 3]
                        ^ words[testNum - 8]
                        ^ words[testNum - 14]
                        ^ words[testNum - 16];
                // The expanded schedule word is rotated left by one and reduced to 32 bits.
                words[testNum] = (rotateLeft(1, words[testNum])) % 0x100000000L;
            }

            long a = h0;
            long b = h1;
            long c = h2;
            long d = h3;
            long e = h4;

            for (int i = 0; i < 80; i++) {
                long f;
                long k;

                // The 80 steps fall into four groups of 20, each with its own mixing function and
                // constant.
                if (i < 20) {
                    f = (b & c) ^ ((~b) & d);
                    k = 0x5A827999L;
                } else if (i < 40) {
                    f = b ^ c ^ d;
                    k = 0x6ED9EBA1L;
                } else if (i < 60) {
                    f = (b & c) | (b & d) | (c & d);
                    k = 0x8F1BBCDCL;
                } else {
                    f = b ^ c ^ d;
                    k = 0xCA62C1D6L;
                }

                // The sum of five 32-bit values can exceed 32 bits, so it is reduced mod 2^32
                // before it feeds the next step.
                long temp = ((rotateLeft(5, a)) + f + e + k + words[i]) % 0x100000000L;

                e = d;
                d = c;
                c = rotateLeft(30, b);
                b = a;
                a = temp;
            }

            // The chaining values carry over, so each 64-byte block builds on the previous block's
            // result.
            h0 = (h0 + a) % 0x100000000L;
            h1 = (h1 + b) % 0x100000000L;
            h2 = (h2 + c) % 0x100000000L;
            h3 = (h3 + d) % 0x100000000L;
            h4 = (h4 + e) % 0x100000000L;
        }

        // The digest is h0 to h4 in order, each as four big-endian bytes, 20 bytes in all.
        byte[] digest = new byte[20];
        digest[0] = (byte) ((h0 & 0xFF000000L) >> 24);
        digest[1] = (byte) ((h0 & 0xFF0000L) >> 16);
        digest[2] = (byte) ((h0 & 0xFF00L) >> 8);
        digest[3] = (byte) ((h0 & 0xFFL));

        digest[4] = (byte) ((h1 & 0xFF000000L) >> 24);
        digest[5] = (byte) ((h1 & 0xFF0000L) >> 16);
        digest[6] = (byte) ((h1 & 0xFF00L) >> 8);
        digest[7] = (byte) ((h1 & 0xFFL));

        digest[8] = (byte) ((h2 & 0xFF000000L) >> 24);
        digest[9] = (byte) ((h2 & 0xFF0000L) >> 16);
        digest[10] = (byte) ((h2 & 0xFF00L) >> 8);
        digest[11] = (byte) ((h2 & 0xFFL));

        digest[12] = (byte) ((h3 & 0xFF000000L) >> 24);
        digest[13] = (byte) ((h3 & 0xFF0000L) >> 16);
        digest[14] = (byte) ((h3 & 0xFF00L) >> 8);
        digest[15] = (byte) ((h3 & 0xFFL));

        digest[16] = (byte) ((h4 & 0xFF000000L) >> 24);
        digest[17] = (byte) ((h4 & 0xFF0000L) >> 16);
        digest[18] = (byte) ((h4 & 0xFF00L) >> 8);
        digest[19] = (byte) (h4 & 0xFFL);
        return digest;
    }

    /**
     * Rotates within 32 bits and expects w between 0 and 2^32-1. rotateLeft(4, 0x80000001) gives
     * 0x10 | 0x8 = 0x18.
     */
    private long rotateLeft(int n, long w) {
        long hsb = ((w << n) & 0xFFFFFFFFL);
        long rest = ((w >> (32 - n)) & 0xFFFFFFFFL);
        return hsb | rest;
    }

    /**
     * The strings are converted with the platform's default encoding.
     */
    public byte[] digestWithSalt(String salt, String secret, byte[] key) {
        byte[] saltBytes = salt.getBytes();
        byte[] secretBytes = secret.getBytes();
        byte[] digestInput = concat(saltBytes, secretBytes, key);
        return sha1(digestInput);
    }

    /**
     * An odd-length hex key decodes to an empty array, so only salt and secret are hashed.
     */
    public byte[] digestWithSalt(String salt, String secret, String keyHex) {
        byte[] key = fromHex(keyHex);
        return digestWithSalt(salt, secret, key);
    }

    private byte[] concat(byte[] a, byte[] b, byte[] c) {
        byte[] resultArray = new byte[a.length + b.length + c.length];
        int resultPos = 0;
        for (int i = 0; i < a.length; i++) {
            resultArray[resultPos++] = a[i];
        }

        for (int i = 0; i < b.length; i++) {
            resultArray[resultPos++] = b[i];
        }

        for (int i = 0; i < c.length; i++) {
            resultArray[resultPos++] = c[i];
        }

        return resultArray;
    }

    public String toHex(byte[] buf) {
        StringBuffer strbuf = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            // The 0xFF mask makes the byte unsigned. One-digit values get a leading zero, so 0x0a
            // becomes "0a".
            String hex = Integer.toHexString(0xFF & buf[i]);
            if (hex.length() < 2) {
                strbuf.append("0");
            }
            strbuf.append(hex);
        }
        return strbuf.toString();
    }

    public byte[] fromHex(String hexstr) {
        // Input of odd length yields an empty array rather than an error.
        if (hexstr.length() % 2 != 0) {
            return new byte[0];
        }
        int len = hexstr.length() / 2;
        char[] chars = hexstr.toCharArray();
        byte[] rs = new byte[len];
        for (int i = 0; i < len; i++) {
            // The high digit times 16 plus the low digit: "7f" is 7*16+15 = 127, and "ff" wraps to
            // byte -1 (0xFF).
            rs[i] = (byte) (Character.digit(chars[i * 2], 16) * 16);
            rs[i] += (byte) Character.digit(chars[i * 2 + 1], 16);
        }
        return rs;
    }
}
