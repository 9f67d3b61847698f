/*
 * Stand-in for the link to the MCU, a device these machines lack. It does not talk to any
 * hardware: each frame is written to the log (command and data bytes in hex), so a run shows
 * what would have reached the MCU.
 */
package com.eltenix.mcu;

import com.eltenix.utils.Logcat;

public class McuClient {

    public McuClient() {
    }

    public void Send2Mcu(byte cmd, byte[] data, byte len) {
        StringBuilder frame = new StringBuilder(String.format("MCU <- cmd %02X data", cmd));
        for (int i = 0; i < len; i++) {
            frame.append(String.format(" %02X", data[i]));
        }
        Logcat.d(frame.toString());
    }
}
