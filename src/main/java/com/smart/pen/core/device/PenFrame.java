package com.smart.pen.core.device;

import android.bluetooth.BluetoothDevice;

public class PenFrame {
    public String name;
    public String address;

    public int width;
    public int height;

    public PenFrame(BluetoothDevice device) {
        name = device.getName();
        address = device.getAddress();

        if(name != null && name.startsWith("Pen") && name.length() >= 9) {
            String fullName = name;
            // Keeps "Pen" plus the last six characters, so PenXYZ123456 becomes Pen123456; shorter
            // names are kept as they are.
            name = "Pen" + fullName.substring(fullName.length() - 6, name.length());
        }
    }
}
