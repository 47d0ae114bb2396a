/*
 * Hashes bytes with 64-bit MurmurHash64A under a fixed seed. For a string, it hashes the UTF-8
 * bytes and returns that hash read as an unsigned number.
 */
package com.evrirex.counseloroa.base.utils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;

/**
 * 64-bit MurmurHash2 (MurmurHash64A) of a string's UTF-8 bytes.
 */
public class MurmurHash {
    private static final long M = 0xc6a4a7935bd1e995L;
    private static final int R = 47;
    private static final long SEED = 0x1234ABCDL;

    public static long hash64(byte[] data) {
        int length = data.length;
        // The byte count is mixed into the starting value, so inputs that differ only by trailing
        // zero bytes still start from different states.
        long h = SEED ^ (length * M);
        int blocks = length / 8;
        for (int i = 0; i < blocks; i++) {
            int offset = i * 8;
            long k = 0;
            // Reads each 8-byte block little-endian: byte offset+7 ends up in the highest bits and
            // offset+0 in the lowest.
            for (int b = 7; b >= 0; b--) {
                k = (k << 8) | (data[offset + b] & 0xffL);
            }
            k *= M;
            k ^= k >>> R;
            k *= M;
            h ^= k;
            h *= M;
        }
        int tail = blocks * 8;
        int rest = length - tail;
        if (rest > 0) {
            // A tail of 1 to 7 bytes is folded in with byte tail+b placed at bits 8b to 8b+7, so 3
            // leftover bytes fill the low 24 bits.
            for (int b = rest - 1; b >= 0; b--) {
                h ^= (data[tail + b] & 0xffL) << (8 * b);
            }
            h *= M;
        }
        h ^= h >>> R;
        h *= M;
        h ^= h >>> R;
        return h;
    }

    /**
     * The hash read as an unsigned 64-bit number.
     */
    public static BigDecimal hashUnsigned(String key) {
        long hash = hash64(key.getBytes(Charset.forName("UTF-8")));
        BigInteger unsigned = BigInteger.valueOf(hash);
        // A negative long has its top bit set, and adding 2^64 gives its unsigned value; for
        // example, -1 becomes 18446744073709551615.
        if (hash < 0) {
            unsigned = unsigned.add(BigInteger.ONE.shiftLeft(64));
        }
        return new BigDecimal(unsigned);
    }
}
