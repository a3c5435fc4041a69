/*
 * Starts the tutorial from the title and forces its question trigger by moving it onto the player.
 * It waits for the dialog to open, advance and finish, and then closes it. Each remaining step is
 * reached by clearing the enemies between frames and waiting until tutorialStep shows the next
 * step with screenReady[4] set. A final clear is expected to reach screen 2.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

/** Job 8: the tutorial's question trigger opens a dialog; its three steps lead back to the title. */
public class TutorialTest {

    @Test
    public void triggerOpensDialogAndStepsEndAtTitle() throws Exception {
        Emu.startGame();
        Emu.titleMenu();
        Emu.key(-2);
        Emu.key(-2);
        Emu.key(-5);
        Emu.screen(4);
        assertEquals(1, GameMain.tutorialStep);
        Emu.betweenFrames(new Runnable() {
            public void run() {
                // The edit runs between frames, so the game loop never sees the object pool
                // halfway through the change. Every behavior of kind 50 is placed on the player's
                // tile.
                for (int i = 0; i < ScriptObject.count; i++) {
                    Behavior b = ScriptObject.objects[i].behavior;
                    if (b != null && b.kind == 50) {
                        GameMain.setPosition(b, GameMain.player.tileX, GameMain.player.tileY);
                    }
                }
            }
        });
        // The dialog must be open, and its cursor must be past 1, within five seconds. This shows
        // the text is being shown.
        assertTrue(Emu.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return GameMain.dialogId > 0 && GameMain.dialogCursor > 1;
            }
        }, 5000));
        assertTrue(Emu.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return GameMain.dialogDone;
            }
        }, 10000));
        Emu.key(-5);
        assertEquals(0, GameMain.dialogId);
        // Step 2 and then step 3 are each reached by clearing the enemies. next is copied into a
        // final local so the Callable can read it.
        for (int step = 2; step <= 3; step++) {
            final int next = step;
            Emu.betweenFrames(new Runnable() {
                public void run() {
                    GameMain.enemyCount = 0;
                }
            });
            assertTrue(Emu.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return GameMain.tutorialStep == next && GameMain.screenReady[4];
                }
            }, 20000));
        }
        // Clearing the enemies on the last step ends the tutorial.
        Emu.betweenFrames(new Runnable() {
            public void run() {
                GameMain.enemyCount = 0;
            }
        });
        Emu.screen(2);
    }
}
