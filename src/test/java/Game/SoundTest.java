package Game;

import static org.junit.Assert.assertEquals;

import com.nokia.mid.sound.Sound;

import org.junit.Test;

/** Job 14: sounds play only while sound is on; turning it on resumes the last music. */
public class SoundTest {

    @Test
    public void musicPlaysOnlyWhileSoundIsOn() throws Exception {
        Emu.startWithCheats();
        assertEquals(Sound.SOUND_STOPPED, ScriptObject.sounds[1].getState());
        Emu.titleMenu();
        Sound music = ScriptObject.sounds[ScriptObject.lastSound];
        // Still stopped here, so sound is off at the title.
        assertEquals(Sound.SOUND_STOPPED, music.getState());
        Emu.key(-1);
        Emu.key(-1);
        // Turning sound on resumes this same music object; turning it off again stops it.
        Emu.key(-5);
        assertEquals(Sound.SOUND_PLAYING, music.getState());
        Emu.key(-5);
        assertEquals(Sound.SOUND_STOPPED, music.getState());
    }
}
