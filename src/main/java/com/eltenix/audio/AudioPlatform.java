/*
 * Drives an AudioDevice. init powers it on, and switchAudioTo moves the device between inputs as
 * channels gain or lose focus, passing the level before and after the switch. Levels come from
 * AudioInfo as stream volume plus channel compensation. The current channel, stream type and input
 * are tracked here, so a request for the input already in use only changes volume. Each method
 * that uses the device returns early until init has created it.
 */
package com.eltenix.audio;

import com.eltenix.utils.Logcat;

public class AudioPlatform {

    private AudioDevice mAudioDevice;


    private static final int MIN_VOLUME = 0;
    private static final int MAX_VOLUME = 40;

    private static final int AUDIO_DSP_I2C_INDEX = 0;

    /**
     * Current channel. It starts at 66 and is set back to 66 when an external channel loses focus.
     */
    private int mAudioChannel = 66;
    /**
     * Stays -1 until the first switch. getRealdb reads 0 for it, since no stream -1 is registered.
     */
    private int mStreamType = -1;

    public static class InputChannel {
        public static final int MAIN_NONE_IN = 0;
        public static final int MAIN_ARM_IN = 1;
        public static final int MAIN_RADIO_IN = 2;
        public static final int MAIN_AUX_IN = 3;
        public static final int MAIN_FREE_IN = 4;
    }

    private int mInputChannel = InputChannel.MAIN_NONE_IN;
    private AudioInfo mAudioInfo;

    public AudioPlatform(AudioInfo audioinfo) {
        mAudioInfo = audioinfo;
    }

    public void init() {
        mAudioDevice = new AudioDevice(1, 0, 0,
                MIN_VOLUME, MAX_VOLUME, null);
        if (mAudioDevice != null) {
            mAudioDevice.powerOn();
            Logcat.d( "init audio DSP finished");
        }
    }

    public boolean switchAudioTo(int channel, int stream, int durationHint) {

        if (mAudioDevice == null) {
            Logcat.d("mAudioDevice = null");
            return false;
        }

        if (durationHint == 0) {
            // Focus lost: external channels are released to the free input
            if (AudioInc.Channel.IsExternalChannel(channel)) {
                mAudioDevice.switchChannelTo(InputChannel.MAIN_FREE_IN, getRealdb(mAudioChannel, mStreamType), 0);
                mAudioChannel = 66;
                mInputChannel = InputChannel.MAIN_NONE_IN;
            } else {
                // Losing a channel that is not external changes nothing, and the method still
                // returns true.
                Logcat.d("loss--> " + AudioInc.Channel.getName(channel));
            }
        } else {
            // Channels that share an input count as already active. getInputChannel maps every
            // channel except 12 and 13 to MAIN_ARM_IN, so going from channel 3 to channel 10 takes
            // this branch, and mAudioChannel keeps the old channel.
            if (mAudioChannel == channel
                    || mInputChannel == getInputChannel(channel)) {
                if (mStreamType != stream) {
                    // The old level is taken before the stream type is updated.
                    mAudioDevice.setChannelVolume(
                            getRealdb(mAudioChannel, mStreamType), getRealdb(channel, stream));
                    mStreamType = stream;
                    Logcat.d("channel is = " + AudioInc.Channel.getName(mAudioChannel) + " " + "need setvolume!");
                } else {
                    Logcat.d("last channel is = " + AudioInc.Channel.getName(mAudioChannel));
                }
                // False tells the caller that no input switch happened, even when the volume was
                // changed.
                return false;
            }

            Logcat.d( AudioInc.Channel.getName(channel));

            // The device gets the old level and the new one. For example, stream 3 at 10 with
            // channel 12 at offset 0 gives a new level of 10.
            mAudioDevice.switchChannelTo(getInputChannel(channel),
                    getRealdb(mAudioChannel, mStreamType), getRealdb(channel, stream));
            mStreamType = stream;
            mAudioChannel = channel;
            mInputChannel = getInputChannel(mAudioChannel);
        }
        return true;
    }

    public int getCurChannel() {
        return mAudioChannel;
    }

    public void setVolume(int id, int volume) {
        if (mAudioInfo == null || mAudioDevice == null) {
            return;
        }
        // Adds the channel offset to the requested volume; an unknown id adds 0.
        mAudioDevice.setVolume(volume + mAudioInfo.getCompensationVolumeValue(id));
        Logcat.d("setVolume" + volume + " " + mAudioInfo.getCompensationVolumeValue(id));
    }

    public void setParam(int id, int value) {
        if (mAudioDevice != null) {
            mAudioDevice.setParam(id, value);
        }
    }

    public void setAnalogMediaVolumePercent(int value) {
        if (mAudioDevice != null) {
            mAudioDevice.setMediaVolumePercent(value);
        }
    }

    public void setAudioMixer(boolean enable) {
        if (mAudioDevice != null) {
            mAudioDevice.setMixer(enable);
        }
    }

    public void setMute(boolean isMute) {
        Logcat.d( "to " + isMute);
        if (mAudioDevice != null) {
            mAudioDevice.setSoftMute(isMute);
        }
    }

    /**
     * Example: stream 3 at 12 and channel 13 at -2 give 10.
     */
    public int getRealdb(int channel, int stream) {
        return mAudioInfo.getStreamVolumeValue(stream) + mAudioInfo.getCompensationVolumeValue(channel);
    }

    /**
     * Only 12 and 13 get inputs of their own. MAIN_NONE_IN and MAIN_FREE_IN are never returned, so
     * after a loss resets mInputChannel the input check in switchAudioTo never matches.
     */
    public int getInputChannel(int channel) {
        int inputChannel;

        switch (channel) {
            case 12:
                inputChannel = InputChannel.MAIN_AUX_IN;
                break;
            case 13:
                inputChannel = InputChannel.MAIN_RADIO_IN;
                break;
            default:
                inputChannel = InputChannel.MAIN_ARM_IN;
                break;
        }

        return inputChannel;
    }
}
