/*
 * Spawns letter drops on the player and waits until each one is collected. The letters fill
 * passwordBuffer. Completing "AREA" resets the buffer to underscores, sets the bonus message and
 * adds to hakCount. Four C letters then add their item value four times plus a 500 word bonus.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

/** Job 6: letters picked up fill the word; a listed word gives the bonus, another 500 points. */
public class WordTest {

    /**
     * This is written inside pickUp's Runnable on the game thread and read by the test. It holds
     * the vars[10] of the last drop.
     */
    static int value;

    static void pickUp(final int letter) throws Exception {
        Emu.betweenFrames(new Runnable() {
            public void run() {
                // The drop is placed on the player's own position so the next frames pick it up
                // without any movement.
                ScriptObject item = GameMain.spawnDrop(GameMain.player.x, GameMain.player.y, 2);
                ((Actor) item.behavior).itemIndex = (byte) letter;
                value = item.behavior.vars[10];
            }
        });
        assertTrue(Emu.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // No items left means the drop was collected. The wait gives up after five
                // seconds.
                return GameMain.countItems() == 0;
            }
        }, 5000));
    }

    @Test
    public void lettersSpellWords() throws Exception {
        Emu.storyLevelTwo();
        int lives = GameMain.hakCount;
        pickUp(40); // A
        pickUp(50); // R
        pickUp(42); // E
        assertEquals("ARE_", new String(GameMain.passwordBuffer, 0, 4, "ISO-8859-1"));
        // The fourth letter makes "AREA". This word is expected to give the bonus and clear the
        // buffer.
        pickUp(40);
        assertEquals("S\u00dcPER BONUS!", GameMain.message);
        assertTrue(GameMain.hakCount > lives);
        assertEquals("____", new String(GameMain.passwordBuffer, 0, 4, "ISO-8859-1"));
        int score = GameMain.score;
        for (int i = 0; i < 4; i++) {
            pickUp(41); // C
        }
        // Each C adds value, and the completed word adds 500. With a value of 50, the score rises
        // by 4 * 50 + 500 = 700.
        assertEquals(score + 4 * value + 500, GameMain.score);
    }
}
