/*
 * Holds one DSP effect parameter as a range-checked Channel whose id is the parameter number. The
 * id also picks the name through Id. For parameter 24, balance and fade are unpacked from the
 * combined value, and each is checked against min..max on its own.
 */
package com.eltenix.audio;

/**
 * One effect parameter of the DSP. Balance and fade are kept combined in parameter 24, balance in
 * the high byte and fade in the low one, each checked against min..max.
 */
public class AudioEffectParam extends AudioInc.Channel {

    private static final int BALANCE_FADE = 24;

    /**
     * An on/off parameter.
     */
    public AudioEffectParam(int id, boolean bOn) {
        // On/off maps onto the range 0..1, with a starting value of 1 or 0.
        super(id, 0, 1, bOn ? 1 : 0);
    }

    /**
     * A value outside the range leaves the parameter at def.
     */
    public AudioEffectParam(int id, int min, int max, int def, int value) {
        // The Range constructor stores def without a check, so only the later set(value) is
        // range-checked. With (31, 0, 5, 0, 9), value 9 is refused and 0 stays.
        super(id, min, max, def);
        set(value);
    }

    @Override
    protected boolean accepts(int value) {
        if (mId == BALANCE_FADE) {
            // Both halves must pass. For example, getBalanceFadeCombine(8, 0) fails on the balance
            // half even though fade 0 is in range.
            return super.accepts(getBalance(value)) && super.accepts(getFade(value));
        }
        return super.accepts(value);
    }

    public String getName() {
        return Id.getName(mId);
    }

    public static int getBalanceFadeCombine(int balance, int fade) {
        // Fade is masked to 8 bits so that a negative fade's sign bits don't overwrite balance.
        // For example, (-7, 3) gives -1792 | 3 = -1789, which is 0xFFFFF903.
        return (balance << 8) | (fade & 0xff);
    }

    private static int getBalance(int combine) {
        // The arithmetic shift keeps balance's sign, so -1789 >> 8 gives back -7.
        return combine >> 8;
    }

    private static int getFade(int combine) {
        // The byte cast reads the low 8 bits as signed, so 0x03 gives 3 and a packed 0xF8 gives
        // -8.
        return (byte) combine;
    }

    public static class Id {
        public static String getName(int id) {
            switch (id) {
                case 14:
                    return "navi mix";
                case 21:
                    return "bass";
                case 22:
                    return "middle";
                case 23:
                    return "treble";
                case BALANCE_FADE:
                    return "balance/fade";
                case 27:
                    return "loudness";
                default:
                    // Ids without a case get a generic label, so every id has a name.
                    return "param " + id;
            }
        }
    }
}
