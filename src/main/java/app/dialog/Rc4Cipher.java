package app.dialog;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

/**
 * RC4 Cipher (key length up to 256 bytes)
 */
public final class Rc4Cipher {

    // Byte key array
    private final byte[] keyBytes;

    // S-Box state array (0...255)
    private final byte[] sbox;

    /**
     * The constructor accepts raw bytes as an encryption key, required not
     * empty and less than or equal to 256
     * 建構式須傳入 byte陣列 作為加解密的key
     *
     * @throws [IllegalArgumentException] if the key length is missing or
     * too long
     */
    public Rc4Cipher(byte[] key) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.keyBytes = key;
        this.sbox = new byte[256];

        if (key.length == 0 || key.length > 256) {
            throw new IllegalArgumentException("key length must be between 1 and 256");
        }

        // 初始化加密陣列
        initState();
    }

    /**
     * Initial permutation of S-BOX array
     * */
    private void initState() {
        int i, j;
        byte tmp;
        byte[] t = new byte[256];

        for (i = 0; i < 256; i += 1) {
            sbox[i] = (byte) i;
            t[i] = keyBytes[i % keyBytes.length];
        }

        for (j = 0, i = 0; i < 256; i += 1) {
            j = (j + sbox[i] + t[i]) & 0xFF;
            tmp = sbox[j];
            sbox[j] = sbox[i];
            sbox[i] = tmp;
        }
    }

    /**
     * Encrypt or decrypt srcByte by rc4
     * byte Array of cipherText result at same size of srcByte
     */
    public final byte[] crypt(byte[] plaintext) {
        Intrinsics.checkNotNullParameter(plaintext, "plaintext");
        initState();
        int i = 0, j = 0;
        byte tmp;
        byte[] cipherText = new byte[plaintext.length];

        for (int indexBytesCount = 0; indexBytesCount < plaintext.length; indexBytesCount += 1) {
            i = (i + 1) & 0xFF;
            j = (j + sbox[i]) & 0xFF;
            tmp = sbox[i];
            sbox[i] = sbox[j];
            sbox[j] = tmp;
            cipherText[indexBytesCount] = (byte) (plaintext[indexBytesCount] ^ sbox[(sbox[i] + sbox[j]) & 0xFF]);
        }
        return cipherText;
    }

    public static final Companion Companion = new Companion();

    /**
     * Companion object
     * */
    public static final class Companion {
        private Companion() {
        }

        public final byte[] encrypt(String key, String text) {
            Intrinsics.checkNotNullParameter(key, "key");
            Intrinsics.checkNotNullParameter(text, "str");
            return new Rc4Cipher(key.getBytes(Charsets.UTF_8)).crypt(text.getBytes(Charsets.UTF_8));
        }
    }
}
