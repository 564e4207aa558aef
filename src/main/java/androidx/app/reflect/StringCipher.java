package androidx.app.reflect;

/**
 * Stand-in for the decoder of the library's hidden message strings: it decodes nothing and
 * returns an empty string, so messages hold only the values that the callers append.
 */
final class StringCipher {

    /**
     * Returns an empty string in place of the hidden text.
     */
    static String decode(byte[] data, byte[] key) {
        return "";
    }
}
