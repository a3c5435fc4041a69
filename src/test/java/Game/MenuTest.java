/*
 * Steps through the title menu by key codes, flips the sound setting, and checks both its label
 * and the byte kept for it in the first record store.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Job 3: the title menu wraps, opens and leaves its sub-menus, flips and saves sound, exits. */
public class MenuTest {

    @Test
    public void menuNavigatesTogglesSoundAndExits() throws Exception {
        Emu.startGame();
        Emu.titleMenu();
        // -1 steps back from item 0 to item 4, so the menu wraps; -2 steps forward again.
        Emu.key(-1);
        assertEquals(4, GameMain.menuSelection);
        Emu.key(-2);
        assertEquals(0, GameMain.menuSelection);
        Emu.key(-5);
        assertEquals(1, GameMain.menuIndex);
        Emu.key(-1);
        Emu.key(-5);
        assertEquals(0, GameMain.menuIndex);
        Emu.key(-2);
        Emu.key(-2);
        Emu.key(-2);
        assertEquals("SES KAPALI", GameMain.menuLabels[3]);
        Emu.key(-5);
        Thread.sleep(300);
        assertEquals("SES A\u00c7IK", GameMain.menuLabels[3]);
        // Byte 0 of record 2 holds the sound setting, now 1.
        RecordStore store = RecordStore.openRecordStore(RecordStore.listRecordStores()[0], false);
        assertEquals(1, store.getRecord(2)[0]);
        Emu.key(-7);
        assertNull(GameCanvas.thread);
    }
}
