/*
 * Holds a native audio effect: attachEffect binds one by name, setEffectParam tunes it with
 * parallel key and value arrays or with one of the preset constants below, and finalization
 * detaches it.
 */
package com.garretra.songstudio;

public class AudioEffect {

    public static final int MUSIC_HALL = 0;
    public static final int SMALL_HALL = 1;
    public static final int BIG_ROOM   = 2;
    public static final int SMALL_ROOM = 3;
    public static final int ORIGINAL_SOUND = 4;

    @Override
    protected void finalize() throws Throwable {
        detachEffect();
        super.finalize();
    }
    
    public static native String[] getAllEffects();
    public native void attachEffect(String effectName);
    public native void setEffectParam(String[] keys, float[] values);
    public native void setEffectParam(int type);
    public native void detachEffect();
    public native void reset();
    
}
