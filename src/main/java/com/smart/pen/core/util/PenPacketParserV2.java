/*
 * Decodes second-generation pen packets directly from one byte array, with no buffering or
 * realignment. Each 6-byte slot whose first byte has high hex digit 4 and whose second has high
 * hex digit 0 becomes a PenPoint. The point gets little-endian x and y, two flags from the second
 * byte and a battery state from the first. A trailing partial packet is ignored, and slots with
 * bad headers are skipped.
 */
package com.smart.pen.core.util;

import com.smart.pen.core.model.PenPoint;
import com.smart.pen.core.symbol.BatteryState;

import java.util.ArrayList;
import java.util.List;

public class PenPacketParserV2  extends ByteUtils {

    public static final String TAG = "g";

    private static void parsePoints(List<PenPoint> points, byte[] payload) {
        byte[] x = new byte[2];
        byte[] y = new byte[2];

        for (int i = 0; i + PACKET_SIZE <= payload.length; i += PACKET_SIZE) {
            //检查包头是否有效
            if (isPacketHeader(payload, i)) {
                x[0] = payload[i + 2];
                x[1] = payload[i + 3];
                y[0] = payload[i + 4];
                y[1] = payload[i + 5];

                //解析byte数组，生成PenPoint对象
                PenPoint p = new PenPoint();
                p.x = toShort(x);
                p.y = toShort(y);

                //第一三个 或 者第二三个
                p.firstFlag = isFlagBitOne(payload, i);
                p.secondFlag = isFlagBitTwo(payload, i);

                //手写笔上的电池状态标识位
                p.battery = parseBatteryState(payload, i);

                points.add(p);
            }
        }
    }

    /**
     * Null or empty input gives an empty list.
     */
    public static List<PenPoint> parsePackets(byte[] packets){
        List<PenPoint> points = new ArrayList<PenPoint>();
        if(packets != null && packets.length > 0){
            parsePoints(points, packets);
        }

        return points;
    }

    //判断是否第一、三个压点点用力
    private static boolean isFlagBitOne(byte[] payload, int i) {
        if(isPacketHeader(payload, i)) {
            String flag = toHex(payload[i + 1]);
            // "03" sets both flags because it appears in this check and in isFlagBitTwo.
            if (flag.equals("01") || flag.equals("03")) {
                return true;
            }
        }
        return false;
    }

    //判断是否第二、三个压点点用力
    private static boolean isFlagBitTwo(byte[] payload, int i) {
        if(isPacketHeader(payload, i)){
            String flag = toHex(payload[i + 1]);
            if(flag.equals("02") || flag.equals("03")){
                return true;
            }
        }
        return false;
    }

    //判断包信息头是否有效
    private static boolean isPacketHeader(byte[] payload, int i) {
        return isHeaderBytes(payload[i], payload[i + 1]);
    }

    //判断包信息头是否满足前面为4，后面为0
    private static boolean isHeaderBytes(byte b1, byte b2) {
        // Example: 0x41,0x03 is a header; 0x41,0x13 is not.
        return toHex(b1).startsWith("4") && toHex(b2).startsWith("0");
    }

    //判断电池电量的标识
    private static BatteryState parseBatteryState(byte[] payload, int i){
        BatteryState ret = BatteryState.NOTHING;
        if(isPacketHeader(payload, i)) {
            String flag = toHex(payload[i]);

            // Other values with leading digit 4 pass the header check but give NOTHING.
            if(flag.equals("41")){
                ret = BatteryState.LOW;
            }else if(flag.equals("42")){
                ret = BatteryState.GOOD;
            }
        }
        return ret;
    }

}
