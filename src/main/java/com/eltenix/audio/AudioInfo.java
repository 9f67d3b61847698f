/*
 * Keeps the audio settings model: stream volumes, per-channel compensation offsets, effect
 * parameters and EQ gain arrays, each in a SparseArray keyed by an int id. The constructor creates
 * the stream and compensation entries, reads stream volumes from Settings.System and registers a
 * receiver. Effect parameters exist only after the core-service-ready broadcast arrives, and that
 * broadcast then pushes them out through apply and the callback. Setters change values in memory
 * only; saving runs later on mMsgHandler, one second after setParam or EventVolChanage.
 * AudioPlatform reads the stream and compensation values here to compute device levels.
 */
package com.eltenix.audio;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.SparseArray;

import com.eltenix.BaseManager;
import com.eltenix.globallib.contentprovider.ContentData;
import com.eltenix.globallib.globaldatamanager.GlobaldataManager;
import com.eltenix.utils.Logcat;

public class AudioInfo {
    private AudioInfoCallback mAudioInfoCallback;
    /**
     * EQ gain arrays per mode, filled only by setEqGains and stored by reference; nothing here
     * saves them.
     */
    private SparseArray<int[]> mEqGains = new SparseArray<int[]>();
    /**
     * Effect parameters by id, empty until the ready broadcast; the first object added for an id
     * stays (see addParam).
     */
    private SparseArray<AudioEffectParam> mParams = new SparseArray<AudioEffectParam>();
    /**
     * Keyed by stream number; the set of keys is fixed by initStreamVolumes, and later puts only
     * replace existing entries.
     */
    private SparseArray<AudioInc.Stream> mStreamVolumes = new SparseArray<AudioInc.Stream>();
    private SparseArray<AudioInc.Channel> mCompensationVolumes = new SparseArray<AudioInc.Channel>();
    private Context mContext;
    private final ContentResolver mContentResolver;
    private final GlobaldataManager mGlobaldataManager;
    public static final String STR_STREAM_MUSIC = "eltenix_stream_music";
    public static final String STR_STREAM_PHONE = "eltenix_stream_phone";
    public static final String STR_STREAM_RING = "eltenix_stream_ring";

    private static final int SAVE_STREAM_VOL = 0;
    private static final int SAVE_PARAMS_VAL = 1;
    private static final int SAVE_COMPENSATION_VOL = 2;

    /**
     * mMsgHandler is created by the no-argument Handler constructor during field initialization,
     * so an instance must be built on a thread that has a Looper. Entries must exist before the
     * load calls, because those only update keys already present.
     */
    public AudioInfo(Context context) {
        mContext = context;
        mContentResolver = context.getContentResolver();
        mGlobaldataManager = new GlobaldataManager(context,null, ContentData.TAB_COMMON_SETTINGS);
        initStreamVolumes();
        loadStreamVolumes();

        initCompensationVolumes();
        loadCompensationVolumes();
        IntentFilter f = new IntentFilter();
        f.addAction(BaseManager.ELTENIX_CORE_SERVICE_READY);
        // Until this broadcast arrives mParams is empty, so setParam returns false for every id
        // and apply sends nothing.
        mContext.registerReceiver(mListener, f);
    }

    /**
     * Registers streams 3, 10, 0 and 2, but getStrForUser has a Settings key only for 0, 2 and 3.
     */
    private void initStreamVolumes() {
        addStreamVolume(3);
        addStreamVolume(10);
        addStreamVolume(0);
        addStreamVolume(2);
    }

    /**
     * Seven channels, each created by addCompensationVolume with a value of 0.
     */
    private void initCompensationVolumes() {
        addCompensationVolume(0);
        addCompensationVolume(3);
        addCompensationVolume(10);
        addCompensationVolume(11);
        addCompensationVolume(12);
        addCompensationVolume(13);
        addCompensationVolume(14);
    }

    public void loadCompensationVolumes() {
        try {
            int paramCount = mCompensationVolumes.size();
            for (int i = 0; i < paramCount; i++) {
                AudioInc.Channel param = mCompensationVolumes.valueAt(i);
                if (param.isReadOnly()) {
                    continue;
                }
                Logcat.d( "param " + AudioInc.Channel.getName(param.mId) + " = " + param.mValue);
                // Putting an existing key replaces the value in place, so the size and index order
                // the loop relies on stay the same. No stored value is read, so values stay as
                // initCompensationVolumes or setCompensationVolume left them.
                mCompensationVolumes.put(param.mId, param);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public void loadStreamVolumes() {
        try {
            int paramCount = mStreamVolumes.size();
            for (int i = 0; i < paramCount; i++) {
                AudioInc.Stream param = mStreamVolumes.valueAt(i);
                // Settings.System.getInt returns param.mDefault when the key has no stored value.
                int index = Settings.System.getInt(mContentResolver, getStrForUser(param.mstream), param.mDefault);
                // A stored -1 is skipped, and the entry keeps its earlier value, which is 10 after
                // initStreamVolumes.
                if (index != -1) {
                    // Out-of-range stored values fall back to 10
                    param.mValue = index;
                    // Example: stored 0 becomes 10, 16 becomes 10, 3 becomes 10 and 12 stays 12.
                    // Any accepted value ends between 5 and 15, and negative values other than -1
                    // also become 10.
                    param.mValue = param.mValue == 0 ? 10 : param.mValue;
                    param.mValue = param.mValue <= 15 ? param.mValue : 10;
                    param.mValue = param.mValue >= 5 ? param.mValue : 10;
                    Logcat.d( "param " + AudioInc.Channel.getName(param.mstream) + " = " + param.mValue);
                    mStreamVolumes.put(param.mstream, param);
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Maps a stream number to its Settings.System key. Any stream other than 0, 2 or 3, including
     * the registered stream 10, gets an empty string.
     */
    public String getStrForUser(int stream) {
        String strValue = "";
        switch (stream) {
            case 0:
                strValue = STR_STREAM_PHONE;
                break;
            case 2:
                strValue = STR_STREAM_RING;
                break;
            case 3:
                strValue = STR_STREAM_MUSIC;
                break;

        }
        return strValue;
    }

    /**
     * Only logs each channel. Nothing is written, so compensation values last only as long as this
     * instance.
     */
    public void saveCompensationVolumes() {
        try {
            int paramCount = mCompensationVolumes.size();
            for (int i = 0; i < paramCount; i++) {
                AudioInc.Channel param = mCompensationVolumes.valueAt(i);

                Logcat.d("param " + AudioInc.Channel.getName(param.mId) + " = " + param.mValue);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public void saveStreamVolumes() {
        try {
            int paramCount = mStreamVolumes.size();
            for (int i = 0; i < paramCount; i++) {
                AudioInc.Stream param = mStreamVolumes.valueAt(i);
                // An exception from any write is caught outside the loop, so the streams after it
                // are not written on that pass.
                Settings.System.putInt(mContentResolver, getStrForUser(param.mstream), param.mValue);
                Logcat.d( "param " + AudioInc.Channel.getName(param.mstream) + " = " + param.mValue);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Every stream starts at 10, and loadStreamVolumes may then replace that value.
     */
    private void addStreamVolume(int stream) {
        int preVolume = 10;
        mStreamVolumes.put(stream, new AudioInc.Stream(stream, 0, 40, preVolume));

        Logcat.d(AudioInc.Stream.getName(stream) + ":" + preVolume + " dB");
    }

    private void addCompensationVolume(int channel) {
        int preVolume = 0;

        mCompensationVolumes.put(channel, new AudioInc.Channel(channel, -6, 6, preVolume));

        Logcat.d(AudioInc.Channel.getName(channel) + ":" + preVolume + " dB");
    }

    /**
     * Returns 0 for a stream that was never registered, and getRealdb then adds that 0 as it is.
     */
    public int getStreamVolumeValue(int stream) {
        int ivolume = 0;
        try {
            AudioInc.Stream param = mStreamVolumes.get(stream);
            if (param != null) {
                ivolume = param.mValue;
                Logcat.d(AudioInc.Stream.getName(stream) + ":" + ivolume + " dB");
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return ivolume;
    }

    /**
     * Returns 0 for an unregistered channel, so such a channel gets no offset in AudioPlatform.
     */
    public int getCompensationVolumeValue(int channel) {
        int ivolume = 0;
        try {
            AudioInc.Channel param = mCompensationVolumes.get(channel);
            if (param != null) {
                ivolume = param.mValue;
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return ivolume;
    }

    /**
     * Changes memory only and returns what param.set reports. It returns false for an unknown
     * stream. Saving is separate: EventVolChanage schedules it.
     */
    public boolean setStreamVolume(int stream, int value) {
        boolean bRet = false;
        try {
            AudioInc.Stream param = mStreamVolumes.get(stream);
            if (param != null) {
                if (param.set(value)) {
                    bRet = true;
                    Logcat.d(AudioInc.Stream.getName(stream) + ":" + value + " dB");
                }
            } else {
                Logcat.d( "Can not found stream " + AudioInc.Stream.getName(stream));
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return bRet;
    }

    public AudioInc.Stream getStream(int stream) {
        return mStreamVolumes.get(stream);
    }

    /**
     * Memory only, with no save scheduled. It returns false for an unknown channel or when
     * param.set rejects the value.
     */
    public boolean setCompensationVolume(int channel, int value) {
        boolean bRet = false;
        try {
            AudioInc.Channel param = mCompensationVolumes.get(channel);
            if (param != null) {
                if (param.set(value)) {
                    bRet = true;
                }
            } else {
                Logcat.d( "Can not found channel " + AudioInc.Channel.getName(channel));
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return bRet;
    }

    public interface AudioInfoCallback {
        void setAudioEffectParam(int id, int value);
    }

    public void setAudioInfoCallback(AudioInfoCallback callback) {
        mAudioInfoCallback = callback;
    }

    /**
     * Before the ready broadcast has registered parameters, every id is unknown and this returns
     * false.
     */
    public boolean setParam(int id, int value) {
        AudioEffectParam param = getParam(id);
        if (param != null) {
            if (param.set(value)) {
                // Each accepted change queues its own message, and earlier ones are not removed.
                // Quick successive changes therefore lead to several saveEffectParam runs, each
                // writing the current values.
                mMsgHandler.sendEmptyMessageDelayed(SAVE_PARAMS_VAL, 1000);
                return true;
            }
        } else {
            Logcat.d( "Can not found audio param " + AudioEffectParam.Id.getName(id));
        }
        return false;
    }

    /**
     * Ids 14 and 21 to 24 and 27 are written to the global data manager. The other registered
     * parameters stay in memory only.
     */
    public void saveEffectParam() {
        try {
            int paramCount = mParams.size();
            for (int i = 0; i < paramCount; i++) {
                AudioEffectParam param = mParams.valueAt(i);
                if (mGlobaldataManager == null) {
                    Logcat.d( "mGlobaldataManager == null");
                    return;
                }
                switch (param.mId) {
                    case 14:
                        mGlobaldataManager.setCommNaviMix(param.mValue);
                        break;
                    case 21:
                        mGlobaldataManager.setBass(param.mValue);
                        break;
                    case 22:
                        mGlobaldataManager.setMiddle(param.mValue);
                        break;
                    case 23:
                        mGlobaldataManager.setTreble(param.mValue);
                        break;
                    case 24:
                        mGlobaldataManager.setBalanceFade(param.mValue);
                        break;
                    case 27:
                        mGlobaldataManager.setLoudness(param.mValue);
                        break;
                    default:
                        break;
                }
                Logcat.d( "param " + AudioEffectParam.Id.getName(param.mId) + " = " + param.mValue);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Ignores null and ids already present. A repeated ready broadcast therefore keeps the first
     * objects and their current values instead of reloading them from mGlobaldataManager.
     */
    public void addParam(AudioEffectParam param) {
        if (param == null) {
            return;
        }
        if (getParam(param.mId) == null) {
            mParams.put(param.mId, param);
        }
    }

    public AudioEffectParam getParam(int id) {
        return mParams.get(id);
    }

    /**
     * Returns null for a mode never passed to setEqGains.
     */
    public int[] getEqGains(int eqMode) {
        return mEqGains.get(eqMode);
    }

    public void setEqGains(int eqMode, int[] gains) {
        mEqGains.put(eqMode, gains);
    }

    /**
     * SparseArray index order is ascending key order. When all are registered and writable, the
     * callback gets ids 1, 14, 21, 22, 23, 24 and 27 in that order. With no callback set, the
     * values are only logged.
     */
    public void apply() {
        int paramCount = mParams.size();
        for (int i = 0; i < paramCount; i++) {
            AudioEffectParam param = mParams.valueAt(i);
            if (!param.isReadOnly()) {
                Logcat.d( param.getName() + ": " + param.mValue);
                if (mAudioInfoCallback != null) {
                    mAudioInfoCallback.setAudioEffectParam(param.mId, param.mValue);
                }
            }
        }
    }


    /**
     * Saves all stream volumes one second later, on the thread of mMsgHandler.
     */
    public void EventVolChanage() {
        mMsgHandler.sendEmptyMessageDelayed(SAVE_STREAM_VOL, 1000);
    }

    /**
     * Runs saves on the Looper of the thread that built this object; the delays come from setParam
     * and EventVolChanage.
     */
    private Handler mMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SAVE_STREAM_VOL:
                    saveStreamVolumes();
                    break;
                case SAVE_PARAMS_VAL:
                    saveEffectParam();
                    break;
                case SAVE_COMPENSATION_VOL:
                    saveCompensationVolumes();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Bounds and defaults given to the effect parameters built in mListener.
     */
    private static final int MIN_ALARM = 0;
    private static final int MAX_ALARM = 100;
    private static final int DEF_LOUDNESS = 0;
    private static final int MIN_LOUDNESS = -15;
    private static final int MAX_LOUDNESS = 0;
    private static final int MIN_BASS_MIDDLE_TREBLE = -15;
    private static final int MAX_BASS_MIDDLE_TREBLE = 15;
    private static final int DEFAULT_BASS_MIDDLE_TREBLE = 0;
    private static final int MIN_BALANCE_FADE = -7;
    private static final int MAX_BALANCE_FADE = 7;
    private static final int DEFAULT_BALANCE_FADE = 0;

    private BroadcastReceiver mListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logcat.d("action = " + action);
            if (action.equals(BaseManager.ELTENIX_CORE_SERVICE_READY)) {
                if (mGlobaldataManager == null) {
                    Logcat.d( "mGlobaldataManager == null ");
                    return;
                }
                // Id 1 is built with the two-argument constructor and false. The others get
                // bounds, a default and the current value from mGlobaldataManager.
                addParam(new AudioEffectParam(1, false));
                addParam(new AudioEffectParam(14,
                        MIN_ALARM, MAX_ALARM, 10, mGlobaldataManager.getCommNaviMix()));
                // The default for id 24 is one value that getBalanceFadeCombine builds from a
                // balance of 0 and a fade of 0.
                addParam(new AudioEffectParam(24,
                        MIN_BALANCE_FADE, MAX_BALANCE_FADE, AudioEffectParam
                        .getBalanceFadeCombine(DEFAULT_BALANCE_FADE, DEFAULT_BALANCE_FADE),
                        mGlobaldataManager.getBalanceFade()));
                addParam(new AudioEffectParam(27,
                        MIN_LOUDNESS, MAX_LOUDNESS, DEF_LOUDNESS, mGlobaldataManager.getLoudness()));
                addParam(new AudioEffectParam(21,
                        MIN_BASS_MIDDLE_TREBLE, MAX_BASS_MIDDLE_TREBLE, DEFAULT_BASS_MIDDLE_TREBLE, mGlobaldataManager.getBass()));
                addParam(new AudioEffectParam(22,
                        MIN_BASS_MIDDLE_TREBLE, MAX_BASS_MIDDLE_TREBLE, DEFAULT_BASS_MIDDLE_TREBLE, mGlobaldataManager.getMiddle()));
                addParam(new AudioEffectParam(23,
                        MIN_BASS_MIDDLE_TREBLE, MAX_BASS_MIDDLE_TREBLE, DEFAULT_BASS_MIDDLE_TREBLE, mGlobaldataManager.getTreble()));
                // This also runs on a repeated broadcast, resending the values held in memory.
                apply();
            }
        }
    };
}
