package Game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 11: a soft key pauses a level; the pause menu continues, flips sound and leaves to the title. */
public class PauseTest {

    @Test
    public void pauseMenuContinuesTogglesSoundAndExits() throws Exception {
        Emu.startGame();
        Emu.titleMenu();
        Emu.key(-5);
        Emu.key(-5);
        Emu.screen(4);
        // This soft key opens the pause menu, state 5; select on its first entry continues.
        Emu.key(-6);
        assertEquals(5, GameMain.screenState);
        Emu.key(-5);
        assertEquals(4, GameMain.screenState);
        // -7 opens the pause menu too; one step down is the sound entry.
        Emu.key(-7);
        Emu.key(-2);
        Emu.key(-5);
        assertEquals(1, GameCanvas.settings[0]);
        // The next entry down leaves for the title.
        Emu.key(-2);
        Emu.key(-5);
        Emu.screen(2);
    }
}
