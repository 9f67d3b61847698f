/*
 * Builds small byte frames and passes each one to McuClient.Send2Mcu as a command byte, a payload
 * and the payload length. Each public Cmd method fixes the command byte and payload layout. The
 * power commands share cmdPower, which packs a sub-command and a 16-bit delay.
 */
package com.eltenix.mcu;

import java.util.Calendar;

public class McuSender {

    private McuClient mcuClient;

    public McuSender(McuClient mcuClient){
        this.mcuClient = mcuClient;
    }

    public enum HeartBeat{
        HB_START(0),
        HB_STOP(1),
        HB_ALIVE(2)
        ;
        public int nativeInt;
        HeartBeat(int ni) {
            nativeInt = ni;
        }
        /**
         * Looks up by array index, so it depends on sTypes listing the constants in nativeInt
         * order; a value outside 0..2 throws ArrayIndexOutOfBoundsException.
         */
        public static HeartBeat nativeToType(int ni){
            return sTypes[ni];
        }
        private static HeartBeat[] sTypes = { HB_START, HB_STOP, HB_ALIVE};
    }

    // heart beat
    public void CmdHeartbeat(HeartBeat action){
        byte[] data = {(byte) action.nativeInt};
        mcuClient.Send2Mcu((byte) 12, data, (byte) data.length);
    }

    // mute吧状态广播到MCU
    public void CmdMute(boolean bMute){
        byte[] data = { bMute ? (byte) 1:(byte)0};
        mcuClient.Send2Mcu((byte) 8, data, (byte) data.length);
    }

    // bright / off backlight
    public void CmdLightDisplay(boolean bLight){
        byte[] data = { bLight ? (byte) 1:(byte)0};
        mcuClient.Send2Mcu((byte) 13, data, (byte) data.length);
    }

    // 获取MCU版本
    public void CmdMcuVersion(){
        byte[] data = new byte[]{0};
        mcuClient.Send2Mcu((byte) 10, data, (byte) data.length);
    }

    // 设置时间信息 // 年:月:日
    public void CmdSystemTime(){

        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to send January as 1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // 0:日期
        byte[] data1 = { 0, (byte) (year/100), (byte) (year%100), (byte)month, (byte)day};

        // 1:时间
        byte[] data2 = { 1, (byte) hour, (byte)minute, (byte)second};

        // Date and time go out as two separate command-9 frames, told apart by their first byte, 0
        // or 1.
        mcuClient.Send2Mcu((byte) 9, data1, (byte) data1.length);
        mcuClient.Send2Mcu((byte) 9, data2, (byte) data2.length);
    }


    public void CmdStandby(int iDelay){// 秒
        // For example, a 180-second request is sent as 185.
        iDelay += 5;// 延时5秒待机

        cmdPower(1, iDelay);
    }

    public void CmdShutDown(int iDelay){// 秒
        cmdPower(2, iDelay);
    }

    public void CmdArmReSet(int iDelay){// 秒
        cmdPower(3, iDelay);
    }

    public void CmdArmReboot(int iDuration){// 秒
        cmdPower(4, iDuration);
    }

    // 命令字 + 16位时间(高字节在前)
    private void cmdPower(int cmd, int time){
        // Only the low 16 bits of time are sent, high byte first: 900 becomes 0x03, 0x84, and
        // values above 65535 lose their upper bits.
        byte[] data = {(byte)cmd, (byte)((time & 0xff00) >> 8), (byte)(time & 0xff)};
        mcuClient.Send2Mcu((byte) 1, data, (byte) data.length);
    }

    // 就绪信号
    public void CmdArmReady(){
        byte[] data = {1};
        mcuClient.Send2Mcu((byte) 31, data, (byte) data.length);
    }
}
