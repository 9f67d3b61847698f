/*
 * Keeps a small set of device settings in Android system properties under "persist." keys, so the
 * values last across restarts and any process reading the same keys sees them. Each getter reads
 * its property directly and falls back to a built-in default when it is unset. Each writer goes
 * through setProp, which a process-wide static flag can switch off.
 */
package com.eltenix.data;

import android.content.Context;
import android.os.SystemProperties;

/**
 * 供系统与应用层通用存储用，依托于prop，相当于内核参数。
 * 不可存储较大的字符串等数据
 */
public class DataStore{

    /**
     * Shared by all instances and static calls in this process; while true, setProp drops every
     * write, but reads still work.
     */
    private static boolean bLock = false;
    private Context context;

    public DataStore(Context context) {
        this.context = context;
    }

    /**
     * Blocks later writes through setProp until Enable is called; values already stored stay as
     * they are.
     */
    public static void Disable(){
        bLock = true;
    }
    public static void Enable(){
        bLock = false;
    }

    public static final String PERSIST_KEY_SOURCE = "persist.eltenix.source";
    public static final String PERSIST_KEY_AUTOPLAY = "persist.eltenix.autoplay";
    public static final String PERSIST_KEY_MOUNTSTEADY = "persist.eltenix.mountsteady";
    public static final String PERSIST_KEY_GISMIX = "persist.eltenix.gpsmix";
    public static final String PERSIST_KEY_BRAKEWARN = "persist.eltenix.brakewarn";
    public static final String PERSIST_KEY_MCUBC = "persist.eltenix.mcu_bc";
    public static final String PERSIST_KEY_MCUVER = "persist.eltenix.mcu_version";
    public static final String PERSIST_KEY_GPSVISIBLE = "persist.eltenix.gps_visible";
    public static final String PERSIST_KEY_NAVIDELAY = "persist.eltenix.gps_delay";
    public static final String PERSIST_KEY_SHUTDOWN = "persist.eltenix.shutdowndelay";
    public static final String PERSIST_KEY_STANDBY = "persist.eltenix.standbydelay";
    public static final String PERSIST_KEY_RESETDURATION = "persist.eltenix.resetduration";
    public static final String PERSIST_KEY_REBOOTDURATION = "persist.eltenix.rebootduration";

    // 加锁时不写入
    private static void setProp(String key, Object val){
        // The value is stored as its toString text, so a boolean becomes "true" or "false", which
        // getBoolean reads back.
        if (!bLock)
            SystemProperties.set(key, val.toString());
    }

    /**
     * 存储最后使用媒体源参数
     * @param audio 媒体源名称
     */
    public static void setLastSource(String audio){
        setProp(PERSIST_KEY_SOURCE, audio);
    }

    /**
     * 获取最后使用媒体源名称
     * @return 媒体源名称，未设置时为空
     */
    public static String getLastSource(){
        return SystemProperties.get(PERSIST_KEY_SOURCE,"");
    }

    public static boolean getAutoPlay(){
        // Defaults to true, so autoplay counts as on until the property is written otherwise.
        return SystemProperties.getBoolean(PERSIST_KEY_AUTOPLAY, true);
    }

    /**
     * Defaults in seconds, used when the matching property is unset: 15*60 gives 900 seconds for
     * reset and 2*60 gives 120 for reboot.
     */
    public static final int SHUTDOWN_DELAY = 30;
    public static final int STANDBY_DELAY = 180;
    public static final int RESET_DELAY = 15*60;
    public static final int REBOOT_DURATION = 2*60;

    /**
     * 获取关机的默认延时
     * @return 秒
     */
    public static int getShutdownDelay(){
        return SystemProperties.getInt(PERSIST_KEY_SHUTDOWN, SHUTDOWN_DELAY);
    }

    /**
     * 获取导航信息混合处理模式
     * @return 混合模式，默认0
     */
    public static int getGisMix() {
        // The mode is returned as stored; no range check is made here.
        return SystemProperties.getInt(PERSIST_KEY_GISMIX, 0);
    }

    /**
     * 查询是否开启刹车警告
     * @return true-开启，false-关闭
     */
    public static boolean getBrakeWarnEnable() {
        return SystemProperties.getBoolean(PERSIST_KEY_BRAKEWARN, false);
    }

    // mcu
    public static boolean isMcuBackCar() {
        return SystemProperties.getBoolean(PERSIST_KEY_MCUBC, false);
    }

    /**
     * 获取待机延时
     * @return 秒
     */
    public static int getStandbyTimeDelay() {
        return SystemProperties.getInt(PERSIST_KEY_STANDBY, STANDBY_DELAY);
    }

    public static int getResetTimeDelay() {
        return SystemProperties.getInt(PERSIST_KEY_RESETDURATION, RESET_DELAY);
    }

    /**
     * 获取重启时长
     * @return 秒
     */
    public static int getRebootDuration() {
        return SystemProperties.getInt(PERSIST_KEY_REBOOTDURATION, REBOOT_DURATION);
    }

    /**
     * 将MCU版本号保存下来
     * @param version 版本号
     */
    public void setMcuVersion(String version) {
        // Unlike the other setters this is an instance method, but it writes through the same
        // static lock.
        setProp(PERSIST_KEY_MCUVER, version);
    }

    public static void setGpsVisible(boolean bVisable){
        setProp(PERSIST_KEY_GPSVISIBLE, bVisable);
    }
    public static boolean isGpsVisible(){
        return SystemProperties.getBoolean(PERSIST_KEY_GPSVISIBLE, false);
    }

    public static int getNaviDelay(){
        // Falls back to 200 when the property is unset.
        return SystemProperties.getInt(PERSIST_KEY_NAVIDELAY, 200);
    }
}
