/*
 * Tests the bytes McuSender hands to McuClient.Send2Mcu by reading back the hex frames McuClient
 * logs. The cases are the command byte and data byte of simple commands, power commands carrying a
 * 16-bit delay, and the system time sent as a date frame then a time frame.
 */
package com.eltenix.mcu;

import static org.junit.Assert.assertEquals;

import com.eltenix.utils.Logcat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class McuSenderTest {

    private final McuSender sender = new McuSender(new McuClient());

    /** The frames that reached the MCU, as "cmd: data" in hex. */
    private static List<String> frames() {
        List<String> frames = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Logcat.TAG)) {
            if (item.msg.startsWith("MCU <- cmd ")) {
                // Eleven characters drop the "MCU <- cmd " prefix, and " data" becomes ":", so a
                // logged frame reads like "0C: 02". ShadowLog starts empty for each test, so no
                // clearing is needed.
                frames.add(item.msg.substring(11).replace(" data", ":"));
            }
        }
        return frames;
    }

    @Test
    public void eachCommandReachesTheMcuWithItsCommandByte() {
        sender.CmdHeartbeat(McuSender.HeartBeat.HB_ALIVE);
        sender.CmdMute(true);
        sender.CmdLightDisplay(false);
        sender.CmdMcuVersion();
        sender.CmdArmReady();

        // One frame is sent per call, in call order.
        assertEquals(Arrays.asList("0C: 02", "08: 01", "0D: 00", "0A: 00", "1F: 01"), frames());
    }

    @Test
    public void powerCommandsSendTheirDelayAs16BitsHighByteFirst() {
        sender.CmdStandby(180);
        sender.CmdShutDown(30);
        sender.CmdArmReSet(900);
        sender.CmdArmReboot(65536 + 120);

        // The first data byte tells the four power commands apart, and the delay follows high byte
        // first. 900 is 0x0384, so it goes as 03 84. 65536 + 120 keeps only its low 16 bits and
        // goes as 00 78.
        assertEquals(Arrays.asList("01: 01 00 B9", "01: 02 00 1E", "01: 03 03 84", "01: 04 00 78"),
                frames());
    }

    @Test
    public void systemTimeGoesAsDateThenTimeWithTheMonthFrom1To12() {
        // The Calendar is read before the call so that the date the test expects matches the one
        // the sender reads.
        Calendar now = Calendar.getInstance();
        sender.CmdSystemTime();

        List<String> frames = frames();
        int year = now.get(Calendar.YEAR);
        // The year is sent as year / 100 then year % 100. The month is given 1 because
        // Calendar.MONTH counts from 0.
        assertEquals(String.format("09: 00 %02X %02X %02X %02X", year / 100, year % 100,
                now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)), frames.get(0));
        assertEquals(String.format("09: 01 %02X", now.get(Calendar.HOUR_OF_DAY)),
                frames.get(1).substring(0, 9));
        assertEquals(2, frames.size());
    }
}
