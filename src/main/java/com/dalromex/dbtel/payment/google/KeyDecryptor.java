package com.dalromex.dbtel.payment.google;

/**
 * Decrypts a value that has been encrypted by XOR'ing a key with a plain value.
 * If the cypher (XOR-ed array) is longer than the key, the key is repeated
 * cyclically.
 */
public class KeyDecryptor {
	
	private final String key;
    private final byte[][] chunks;

    public int position = 0;

    public KeyDecryptor(String key, byte[]... chunks) {
        this.key = key;
        this.chunks = chunks;
    }

    /**
     * Chunks are decoded as one stream. The key position carries across chunk boundaries and
     * resets to 0 on each call. For example, a 3-char key with two 2-byte chunks uses key
     * positions 0,1 then 2,0.
     */
    public String decode() {
        StringBuilder stringBuilder = new StringBuilder();
        position = 0;
        for (int i = 0; i < chunks.length; i++) {
            byte[] cypher = chunks[i];
            for (int j = 0; j < cypher.length; j++) {
                // Bytes at or above 0x80 sign-extend before the XOR, so the resulting char has its
                // high bits set.
                char ch = (char) (cypher[j] ^ nextKeyChar());
                stringBuilder.append(ch);
            }
        }
        return stringBuilder.toString();
    }
    private char nextKeyChar() {
        if (position == key.length()) {
            position = 0;
        }
        return key.charAt(position++);
    }

}
