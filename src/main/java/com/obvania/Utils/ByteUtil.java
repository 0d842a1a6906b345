package com.obvania.Utils;

import java.util.List;

public class ByteUtil {
    /**
     * Lower-case hex without separators, e.g. {0x0F, (byte) 0xA0} gives "0fa0". Null or empty
     * input gives null.
     */
    public static String bytesToHexString(byte[] src) {
        if (src == null || src.length <= 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : src) {
            builder.append(Character.forDigit((b >> 4) & 0x0F, 16)).append(Character.forDigit(b & 0x0F, 16));
        }
        return builder.toString();
    }

    /**
     * Reads two hex digits per byte, in either case. Null or empty input gives null.
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.isEmpty()) {
            return null;
        }
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static byte[] byteMerger(byte[] first, byte[] second) {
        byte[] merged = new byte[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    public static byte[] byteMerger(List<byte[]> list) {
        byte[] merged = new byte[0];
        for (byte[] bytes : list) {
            merged = byteMerger(merged, bytes);
        }
        return merged;
    }
}
