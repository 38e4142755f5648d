/*
 * Null-tolerant helpers for writing equals and hashCode.
 */
package com.dalnezo.makefont.util2;

public final class HashUtil {

    public static boolean equalsNullSafe(Object obj1, Object obj2) {
        return obj1 == null ? obj2 == null : obj1.equals(obj2);
    }

    private static final int HASH_MULTIPLIER   = 37;

    public static int hashObject(int hash, Object obj) {
        int hc = obj != null ? obj.hashCode() : 0;
        return combineHash(hash, hc);
    }

    public static int combineHash(int hash1, int hash2) {
        // Wraps on int overflow; e.g. hashObject(17, null) gives 17 * 37 + 0 = 629.
        return hash1 * HASH_MULTIPLIER + hash2;
    }
}
