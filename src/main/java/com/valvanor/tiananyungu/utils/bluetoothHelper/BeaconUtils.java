/*
 * Parses iBeacon advertisements into a Beacon and turns signal strengths into rough distances.
 */
package com.valvanor.tiananyungu.utils.bluetoothHelper;

import android.bluetooth.BluetoothDevice;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.UUID;

/**
 * iBeacon 广播解析与距离估算
 */
public class BeaconUtils {

    /**
     * 由 1 米处信号强度 txPower 和当前 rssi 估算距离（米）；rssi 为 0 时无法估算，返回 -1
     */
    public static double calculateAccuracy(int txPower, int rssi) {
        if (rssi == 0) {
            return -1.0;
        }
        // Both values are negative dBm: txPower -59 with rssi -59 gives about 1.01 m, rssi -70
        // gives about 3.5 m, and rssi -50 (ratio 0.85) gives about 0.19 m.
        double ratio = rssi * 1.0 / txPower;
        if (ratio < 1.0) {
            return Math.pow(ratio, 10);
        }
        return 0.89976 * Math.pow(ratio, 7.7095) + 0.111;
    }

    /**
     * 在广播数据里找 iBeacon 段（厂商数据 4C 00 02 15），读出 UUID、major、minor 和 txPower 填入 beacon；不是 iBeacon 时返回 false
     */
    public static boolean parseBeacon(Beacon beacon, BluetoothDevice device, int rssi, byte[] scanData) {
        if (scanData == null) {
            return false;
        }
        // 25 bytes are needed from i: 4 marker bytes, a 16-byte UUID, 2 for major, 2 for minor and
        // 1 for txPower. Only the first match is used.
        for (int i = 0; i + 25 <= scanData.length; i++) {
            if ((scanData[i] & 0xff) == 0x4c && scanData[i + 1] == 0x00
                    && scanData[i + 2] == 0x02 && scanData[i + 3] == 0x15) {
                // ByteBuffer reads big-endian by default. The masks keep major and minor in 0 to
                // 65535, while txPower stays signed, so 0xC5 gives -59.
                ByteBuffer buffer = ByteBuffer.wrap(scanData, i + 4, 21);
                beacon.setUuid(new UUID(buffer.getLong(), buffer.getLong()));
                beacon.setMajor(buffer.getShort() & 0xffff);
                beacon.setMinor(buffer.getShort() & 0xffff);
                beacon.setTxPower(buffer.get());
                beacon.setRssi(rssi);
                // device is used only after a match, so it must be non-null whenever scanData
                // holds an iBeacon segment.
                beacon.setName(device.getName());
                beacon.setAddress(device.getAddress());
                beacon.setUpdateTime(Calendar.getInstance().getTimeInMillis());
                return true;
            }
        }
        return false;
    }
}
