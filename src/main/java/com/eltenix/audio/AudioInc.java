/*
 * Holds the audio values as range-checked integers. Range keeps a value inside inclusive min..max
 * through set(), and its accepts() hook is overridden by AudioEffectParam. Stream adds an Android
 * stream type and the value it started with. Channel adds an audio channel id, a read-only test,
 * and the split between externally fed channels and those played through the ARM input. Each
 * getName falls back to a generic label for codes it doesn't list.
 */
package com.eltenix.audio;

/**
 * Volume tables of the audio part: stream volumes and per-channel compensation.
 */
public class AudioInc {

    /**
     * A value that set() keeps inside min..max.
     */
    public static class Range {
        public final int mMin;
        public final int mMax;
        /**
         * The constructor stores its starting value as given; set() is the checked way to change
         * it.
         */
        public int mValue;

        public Range(int min, int max, int value) {
            mMin = min;
            mMax = max;
            mValue = value;
        }

        /**
         * Takes a value inside min..max and returns true, else keeps the old one and returns false.
         */
        public boolean set(int value) {
            // The check goes through accepts(), so a subclass rule such as AudioEffectParam's
            // per-byte check for parameter 24 applies here too. With min 0 and max 40, set(41)
            // returns false and mValue keeps its old value.
            if (!accepts(value)) {
                return false;
            }
            mValue = value;
            return true;
        }

        protected boolean accepts(int value) {
            // Both ends are inclusive, so when min equals max exactly one value passes.
            return value >= mMin && value <= mMax;
        }
    }

    /**
     * Volume of one Android stream type.
     */
    public static class Stream extends Range {
        public final int mstream;
        /**
         * What loading falls back to.
         */
        public final int mDefault;

        public Stream(int stream, int min, int max, int value) {
            super(min, max, value);
            mstream = stream;
            // This is taken from the constructor's value, so it stays fixed while mValue changes
            // through set().
            mDefault = value;
        }

        public static String getName(int stream) {
            switch (stream) {
                case 0:
                    return "phone";
                case 2:
                    return "ring";
                case 3:
                    return "music";
                default:
                    return "stream " + stream;
            }
        }
    }

    /**
     * Volume compensation of one audio channel.
     */
    public static class Channel extends Range {
        public final int mId;

        public Channel(int id, int min, int max, int value) {
            super(min, max, value);
            mId = id;
        }

        /**
         * A range that holds a single value can't be set.
         */
        public boolean isReadOnly() {
            // AudioInfo.apply() skips such a parameter, as AudioInfoTest shows with a 0..0
            // parameter.
            return mMin == mMax;
        }

        public static String getName(int channel) {
            switch (channel) {
                case 12:
                    return "AUX";
                case 13:
                    return "radio";
                default:
                    return "channel " + channel;
            }
        }

        /**
         * AUX and radio have inputs of their own on the DSP; the other channels play through the
         * ARM input.
         */
        public static boolean IsExternalChannel(int channel) {
            // AudioPlatformTest shows radio switching to DSP input 2, AUX to input 3, and stream
            // channels to input 1.
            return channel == 12 || channel == 13;
        }
    }
}
