package Game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 13: with the cheat keys armed, * raises every upgrade and 0 ends the level. */
public class CheatTest {

    @Test
    public void starRaisesUpgradesAndZeroEndsLevel() throws Exception {
        Emu.storyLevelTwo();
        // 42 is MIDP's code for the * key.
        Emu.key(42);
        assertEquals(1, GameMain.biagraLevel);
        assertEquals(1, GameMain.longerLevel);
        assertEquals(1, GameMain.manyFlyLevel);
        Emu.key(48);
        Emu.screen(4);
        // Level 2 plus the 0 cheat (key 48) gives level 3.
        assertEquals(3, GameMain.level);
    }
}
