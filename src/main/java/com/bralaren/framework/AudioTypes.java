package com.bralaren.framework;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * This class holds the sound and music packet types.
 */

public class AudioTypes
{
    public static class SoundPacket
    {
        public long soundId=-1;
        public String name=new String("");
        public Sound  sound=null;
    }
    public static class AudioSettings
    {
        public ScaledFlag music=new ScaledFlag();
        public ScaledFlag sfx=new ScaledFlag();
    }
    public static class MusicPacket
    {
        public String baseName=new String("");
        public Music music=null;
    }
    /**
     * Each flag starts enabled at volume 1.0. AudioSettings holds two of them, which are set
     * independently.
     */
    public static class ScaledFlag
    {
        public boolean enabled=true;
        public float volume=1.0f;
    }
}
