/*
 * Plays survival from the title menu to its first level, then clears it to reach the lab. It tries
 * one buy with too little score and another with enough, then buys a letter. After that it moves
 * the menu selection back to the top to leave the lab.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 10: survival goes to the lab after every second level; the lab sells upgrades and letters above their price. */
public class SurvivalLabTest {

    @Test
    public void labAfterSecondLevelSellsUpgradeAndLetter() throws Exception {
        Emu.startWithCheats();
        Emu.titleMenu();
        Emu.key(-2);
        Emu.key(-5);
        Emu.key(-5);
        Emu.screen(4);
        assertEquals(1, GameMain.gameMode);
        Emu.key(48);
        Emu.screen(3);
        // With a score of 1000 the purchase fails and biagraLevel stays 0. With 5000 it succeeds
        // and costs 1000, leaving 4000.
        GameMain.score = 1000;
        Emu.key(-2);
        Emu.key(-5);
        assertEquals(0, GameMain.biagraLevel);
        GameMain.score = 5000;
        Emu.key(-5);
        assertEquals(1, GameMain.biagraLevel);
        assertEquals(4000, GameMain.score);
        Thread.sleep(1500);
        Emu.key(-2);
        Emu.key(-2);
        Emu.key(-2);
        Thread.sleep(1500);
        // The item's value is read before the buy because the sale adds it and takes away 250.
        // With a value of 400, the score becomes 4000 + 400 - 250 = 4150.
        int value = GameMain.labItem.behavior.vars[10];
        Emu.key(-5);
        assertTrue("ACEGHKLMNPR".indexOf(GameMain.passwordBuffer[0]) >= 0);
        assertEquals(4000 + value - 250, GameMain.score);
        Thread.sleep(1500);
        Emu.key(-1);
        Emu.key(-1);
        Emu.key(-1);
        Emu.key(-1);
        // Four presses must bring the selection back to entry 0 before the last confirm.
        assertEquals(0, GameMain.menuSelection);
        Emu.key(-5);
        Emu.screen(4);
    }
}
