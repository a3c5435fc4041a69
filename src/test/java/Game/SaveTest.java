/*
 * Checks that a story game saves when it reaches level 21 and that continuing resumes there.
 * Between frames the test sets level 20 with no enemies left, then waits for level 21 to be ready.
 * It reads the first record of the first record store, then drives the keys back to the title and
 * continue, and checks the restored state.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Job 9: the story saves at the start of every tenth level; continue loads it, keeping only the level. */
public class SaveTest {

    @Test
    public void storySavesOnLevel21AndContinueResumesThere() throws Exception {
        Emu.storyLevelTwo();
        Emu.betweenFrames(new Runnable() {
            public void run() {
                // The wait below expects the game to move on to level 21 from this state. The
                // score is set so that the later check can show it was not restored.
                GameMain.level = 20;
                GameMain.score = 1234;
                GameMain.enemyCount = 0;
            }
        });
        assertTrue(Emu.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return GameMain.level == 21 && GameMain.screenReady[4];
            }
        }, 20000));
        Emu.screen(4);
        byte[] saved = RecordStore.openRecordStore(RecordStore.listRecordStores()[0], false).getRecord(1);
        assertEquals(-2, saved[0]);
        // This reads the level as a big-endian pair of bytes: byte 5 is 0 and byte 6 is 21, so 0
        // << 8 | 21 gives 21.
        assertEquals(21, saved[5] << 8 | saved[6]);
        Emu.key(-6);
        Emu.key(-2);
        Emu.key(-2);
        Emu.key(-5);
        Emu.titleMenu();
        Emu.key(-5);
        Emu.key(-2);
        Emu.key(-5);
        Emu.screen(4);
        assertEquals(21, GameMain.level);
        assertEquals(0, GameMain.score);
        assertEquals(3, GameMain.hakCount);
    }
}
