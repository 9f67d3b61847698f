/*
 * Stand-in for the driver of the audio DSP, a device these machines lack. It drives no hardware:
 * each call is written to the log with its arguments, so a run shows what would have reached the
 * DSP.
 */
package com.eltenix.audio;

import com.eltenix.utils.Logcat;

public class AudioDevice {

    public AudioDevice(int model, int i2cIndex, int address, int minVolume, int maxVolume,
            Object callback) {
        log("AudioDevice(" + model + ", " + i2cIndex + ", " + address + ", " + minVolume + ", "
                + maxVolume + ", " + callback + ")");
    }

    public void powerOn() {
        log("powerOn()");
    }

    public void switchChannelTo(int input, int fromLevel, int toLevel) {
        log("switchChannelTo(" + input + ", " + fromLevel + ", " + toLevel + ")");
    }

    public void setChannelVolume(int fromLevel, int toLevel) {
        log("setChannelVolume(" + fromLevel + ", " + toLevel + ")");
    }

    public void setVolume(int volume) {
        log("setVolume(" + volume + ")");
    }

    public void setParam(int id, int value) {
        log("setParam(" + id + ", " + value + ")");
    }

    public void setMediaVolumePercent(int percent) {
        log("setMediaVolumePercent(" + percent + ")");
    }

    public void setMixer(boolean enable) {
        log("setMixer(" + enable + ")");
    }

    public void setSoftMute(boolean mute) {
        log("setSoftMute(" + mute + ")");
    }

    private static void log(String call) {
        Logcat.d("DSP <- " + call);
    }
}
