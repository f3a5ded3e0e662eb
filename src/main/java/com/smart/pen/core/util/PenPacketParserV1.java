/*
 * Parses first-generation pen packets. Notification bytes, trimmed by a length prefix when the
 * frame type is 2, are appended to the shared ByteUtils buffer. Once two packets' worth are
 * buffered and two headers six bytes apart line up, whole 6-byte packets are drained and decoded
 * into points with coordinates, flags and battery state. Leftover bytes stay buffered for the next
 * call. A header is two bytes whose high hex digit is 8.
 */
package com.smart.pen.core.util;

import android.bluetooth.BluetoothGattCharacteristic;

import com.smart.pen.core.model.PenFrame;
import com.smart.pen.core.model.PenPoint;
import com.smart.pen.core.symbol.BatteryState;

import java.util.ArrayList;
import java.util.List;

public class PenPacketParserV1 extends ByteUtils {

    public static final String TAG = "b";

    /**
     * Gives space-separated two-digit uppercase hex, or null when the value is null or empty.
     */
    public static String toHexString(BluetoothGattCharacteristic characteristic){
        byte[] value = characteristic.getValue();
        String hex = null;

        if(value != null && value.length > 0){
            final StringBuilder stringBuilder = new StringBuilder(value.length);

            for (byte b : value) {
                stringBuilder.append(String.format("%02X ", b));
            }

            hex = stringBuilder.toString();
        }

        return hex;
    }

    /**
     * Returns an empty list while too few bytes are buffered or no alignment is found; the bytes
     * stay buffered for later calls.
     */
    public static List<PenPoint> parsePackets(PenFrame penFrame, byte[] packets){
        List<PenPoint> points = new ArrayList<PenPoint>();
        byte[] value = trimFrame(penFrame, packets);

        if(value.length > 0){
            for (int i = 0; i < value.length; i++) {
                buffer.add(value[i]);
            }

            byte[] payload = extractPayload(buffer);
            if(payload != null){
                parsePoints(points, payload);
            }
        }

        return points;
    }

    //判断是否在第一、三个压点点用力
    private static boolean isFlagBitOne(byte[] payload, int i) {
        // The flag is the second header byte; "83" sets both this flag and the second one.
        if(isPacketHeader(payload, i)) {
            String flag = toHex(payload[i + 1]);
            if (flag.equals("81") || flag.equals("83")) {
                return true;
            }
        }
        return false;
    }

    //判断是否在第二、三个压点点用力
    private static boolean isFlagBitTwo(byte[] payload, int i) {
        if(isPacketHeader(payload, i)){
            String flag = toHex(payload[i + 1]);
            if(flag.equals("82") || flag.equals("83")){
                return true;
            }
        }
        return false;
    }

    /**
     * 从foo中提取payload
     *
     * @param foo
     * @return
     */
    private static byte[] extractPayload(List<Byte> foo) {
        byte[] payload = null;

        // Needs at least 12 bytes and a successful seekHeader, which may drop leading bytes first.
        // Example: 20 aligned bytes give fromHead 2, an 18-byte payload, and 2 bytes kept.
        if (foo.size() >= 6 * 2 && seekHeader(foo, 2)) {
            int fromHead = foo.size() % PACKET_SIZE;
            payload = new byte[foo.size() - fromHead];
            int i = 0;
            while (foo.size() > fromHead) {
                payload[i++] = foo.remove(0);
            }
        }

        return payload;
    }

    //判断是否为有效包头
    private static boolean isPacketHeader(byte[] payload, int i) {
        return isHeaderBytes(payload[i], payload[i + 1]);
    }

    //解析payload中的点数据
    private static void parsePoints(List<PenPoint> points, byte[] payload) {
        byte[] x = new byte[2];
        byte[] y = new byte[2];

        // Only complete packets are read, and slots with an invalid header are skipped.
        for (int i = 0; i + PACKET_SIZE <= payload.length; i += PACKET_SIZE) {
            //检查包头是否有效
            if (isPacketHeader(payload, i)) {
                x[0] = payload[i + 2];
                x[1] = payload[i + 3];
                y[0] = payload[i + 4];
                y[1] = payload[i + 5];

                PenPoint p = new PenPoint();
                // Bytes 2–3 hold x and bytes 4–5 hold y, each low byte first.
                p.x = toShort(x);
                p.y = toShort(y);

                //第一、二、三个压点点用力 是否为1 的标识位
                p.firstFlag = isFlagBitOne(payload, i);
                p.secondFlag = isFlagBitTwo(payload, i);

                //手写笔上的电池状态标识位
                p.battery = parseBatteryState(payload, i);

                points.add(p);
            }
        }
    }

    //获得数据的有效行
    private static byte[] trimFrame(PenFrame frame, byte[] data) {
        // For type-2 frames the first byte is a length. Empty data or a length of 128 or more
        // yields no bytes; otherwise min(length, remaining) bytes after it are kept. Example:
        // {3,a,b,c,d} gives {a,b,c}, and {9,a,b} gives {a,b}. Other frames pass through unchanged.
        if(frame != null && frame.type == 2){
            if(data == null || data.length == 0 || (data[0] & 0xff) >= 128){
                return new byte[0];
            }else{
                byte[] temp = new byte[Math.min(data[0], data.length - 1)];
                for (int i = 0; i < temp.length; i++){
                    temp[i] = data[i + 1];
                }
                data = temp;
            }
        }
        return data;
    }

    private static boolean isHeaderBytes(byte b1, byte b2) {
        // Matches bytes 0x80–0x8F in both positions.
        return toHex(b1).startsWith("8") && toHex(b2).startsWith("8");
    }

    //在缓存中寻找连续有效的包头，并丢弃其前面的字节
    private static boolean seekHeader(List<Byte> foo, int sampleSize) {
        // With sampleSize 2 it tries offsets 0 to 5 and needs headers at i and i+6. On a match it
        // removes exactly the i bytes in front, so the buffer starts at a header. With no match it
        // returns false and leaves the buffer untouched.
        int currentSize = sampleSize * PACKET_SIZE;
        List<Byte> sampleList = foo.subList(0, Math.min(foo.size(), currentSize + 1));

        int i = 0;
        int j = 0;
        int counter = 0;
        while (i < currentSize - PACKET_SIZE && i + 1 + (sampleSize - 1) * PACKET_SIZE < sampleList.size()) {
            counter = 0;
            for (j = 0; j < sampleSize; j++) {
                if (isHeaderBytes(sampleList.get(i + j * PACKET_SIZE), sampleList.get(i + 1 + j * PACKET_SIZE))) {
                    ++counter;
                }
            }
            // counter is reset per offset, so only hits at the same offset count.
            if (counter < sampleSize) {
                ++i;
            } else {
                break;
            }
        }

        if (counter < sampleSize) {
            return false;
        }

        if (i > 0) {
            StringBuilder sb = new StringBuilder();
            int left = foo.size() - i;
            while (foo.size() > left) {
                sb.append(toHex(foo.remove(0)) + " ");
            }

        }

        return true;
    }

    /**
     * Reads the first header byte: "81" gives LOW, "82" gives GOOD, anything else NOTHING.
     */
    private static BatteryState parseBatteryState(byte[] payload, int i){
        BatteryState ret = BatteryState.NOTHING;
        if(isPacketHeader(payload, i)) {
            String flag = toHex(payload[i]);
            if (flag.equals("81")) {
                ret = BatteryState.LOW;
            }else if (flag.equals("82")) {
                ret = BatteryState.GOOD;
            }
        }
        return ret;
    }

}
