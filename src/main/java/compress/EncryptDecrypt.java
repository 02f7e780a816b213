package compress;

/**
 * Scrambles packets byte by byte with a repeating key, so the length is kept and the first n
 * bytes of a buffer decrypt the same whatever follows them.
 */
public class EncryptDecrypt {

    private static final byte[] KEY = {0x5A, 0x3C, 0x71, 0x0E};

    public byte[] encrypt(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
        return out;
    }

    public byte[] decrypt(byte[] data) {
        return encrypt(data);
    }
}
