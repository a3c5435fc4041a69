package Game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 2: the start runs initGame and the intro, where 5 pressed five times arms the cheat keys. */
public class IntroTest {

    @Test
    public void introArmsCheatsAndLeadsToTitle() throws Exception {
        Emu.startGame();
        assertTrue(TextRenderer.fontSheet != null && TextRenderer.iconFont != null);
        // Fonts and sounds are already loaded by the time the intro shows.
        assertTrue(ScriptObject.sounds[0] != null && ScriptObject.sounds[1] != null);
        for (int i = 0; i < 4; i++) {
            Emu.key(53);
        }
        // Four presses are not enough; the fifth arms the cheats.
        assertFalse(GameMain.upgradePending);
        Emu.key(53);
        assertTrue(GameMain.upgradePending);
        Emu.screen(2);
        assertTrue(GameMain.titleActive);
    }
}
