/*
 * Working replacement of the maker's global data library, which can't be had here. Each value of
 * the named table is kept in the SharedPreferences of that name, so what one instance saves the
 * next one reads.
 */
package com.eltenix.globallib.globaldatamanager;

import android.content.Context;
import android.content.SharedPreferences;

public class GlobaldataManager {

    private static final String KEY_NAVI_MIX = "navi_mix";
    private static final String KEY_BALANCE_FADE = "balance_fade";
    private static final String KEY_LOUDNESS = "loudness";
    private static final String KEY_BASS = "bass";
    private static final String KEY_MIDDLE = "middle";
    private static final String KEY_TREBLE = "treble";

    private final SharedPreferences mTable;

    /**
     * @param listener not used by this replacement
     */
    public GlobaldataManager(Context context, Object listener, String table) {
        mTable = context.getSharedPreferences(table, Context.MODE_PRIVATE);
    }

    public int getCommNaviMix() {
        return mTable.getInt(KEY_NAVI_MIX, 10);
    }

    public int getBalanceFade() {
        return mTable.getInt(KEY_BALANCE_FADE, 0);
    }

    public int getLoudness() {
        return mTable.getInt(KEY_LOUDNESS, 0);
    }

    public int getBass() {
        return mTable.getInt(KEY_BASS, 0);
    }

    public int getMiddle() {
        return mTable.getInt(KEY_MIDDLE, 0);
    }

    public int getTreble() {
        return mTable.getInt(KEY_TREBLE, 0);
    }

    public void setCommNaviMix(int value) {
        put(KEY_NAVI_MIX, value);
    }

    public void setLoudness(int value) {
        put(KEY_LOUDNESS, value);
    }

    public void setBass(int value) {
        put(KEY_BASS, value);
    }

    public void setMiddle(int value) {
        put(KEY_MIDDLE, value);
    }

    public void setTreble(int value) {
        put(KEY_TREBLE, value);
    }

    public void setBalanceFade(int value) {
        put(KEY_BALANCE_FADE, value);
    }

    private void put(String key, int value) {
        mTable.edit().putInt(key, value).apply();
    }
}
