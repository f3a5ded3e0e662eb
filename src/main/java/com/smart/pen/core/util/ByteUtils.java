/*
 * Shared helpers for the packet parsers: a static byte buffer that keeps bytes between calls, hex
 * text for one byte, and little-endian short decoding.
 */
package com.smart.pen.core.util;

import java.util.ArrayList;
import java.util.List;

public class ByteUtils {

    //包大小
    public static final int PACKET_SIZE = 6;

    //用于存储数据 byte数组
    protected static List<Byte> buffer = new ArrayList<>();

    private static final String HEX = "0123456789ABCDEF";

    /**
     * 清空缓存数据
     */
    public static void clearBuffer() {
        buffer.clear();
    }

    public static String toHex(byte b) {
        return "" + HEX.charAt(b >> 4 & 0x0f) + HEX.charAt(b & 0x0f);
    }

    /**
     * 将长度为2的byte数组转换为short
     */
    public static short toShort(byte[] b) {
        // b[0] is the low byte and b[1] the high byte, e.g. {0x34,0x12} gives 0x1234.
        return (short)((b[1] & 0xff) << 8 | (b[0] & 0xff));
    }

}
