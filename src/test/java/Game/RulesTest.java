/*
 * Checks single game rules in a level 2 game that one emulator run reaches once for the whole
 * class. Each test runs paused. Because the tests share that game, each one restores the level,
 * mode, map or pool it changed.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Rules the jobs rest on, checked in a running level between game frames. */
public class RulesTest {

    @BeforeClass
    public static void level() throws Exception {
        Emu.storyLevelTwo();
    }

    @Before
    public void pause() throws Exception {
        // The sleep lets a frame already under way finish before the test touches game state.
        GameMain.paused = true;
        Thread.sleep(300);
    }

    @After
    public void resume() {
        GameMain.paused = false;
    }

    @Test
    public void extraLifeEachTenThousandPointsInStoryOnly() {
        int lives = GameMain.hakCount;
        // 9900 + 200 = 10100 crosses 10000 and gives one life; a second 200 reaches 10300 with no
        // new crossing.
        GameMain.score = 9900;
        GameMain.showFloatText(null, GameMain.player.x, GameMain.player.y, 200);
        assertEquals(10100, GameMain.score);
        assertEquals(lives + 1, GameMain.hakCount);
        GameMain.showFloatText(null, GameMain.player.x, GameMain.player.y, 200);
        assertEquals(lives + 1, GameMain.hakCount);
        GameMain.gameMode = 1;
        GameMain.score = 19900;
        GameMain.showFloatText(null, GameMain.player.x, GameMain.player.y, 200);
        // Mode 1 is set back before the assertion, so a failure cannot leave it on; 19900 + 200
        // crossed 20000 there without a life.
        GameMain.gameMode = 0;
        assertEquals(lives + 1, GameMain.hakCount);
    }

    @Test
    public void playerDiesOnlyWhenAliveOutOfCooldownAndNotStartingTheBeam() {
        GameMain.resetCooldown = 5;
        assertFalse(GameMain.tryAttack(null));
        GameMain.resetCooldown = 0;
        // State 9 with animIndex and attackPhase at 0 is the start of the beam, which also keeps
        // the player alive.
        GameMain.playerEntry.jump(9);
        GameMain.animIndex = 0;
        GameMain.attackPhase = 0;
        assertFalse(GameMain.tryAttack(null));
        GameMain.playerEntry.jump(3);
        assertTrue(GameMain.tryAttack(null));
        assertEquals(11, GameMain.player.state);
        // A player already in state 11 cannot die again.
        assertFalse(GameMain.tryAttack(null));
        // Clearing the respawn timer and jumping back to 3 leaves a living player for later tests.
        GameMain.respawnTimer = 0;
        GameMain.playerEntry.jump(3);
    }

    @Test
    public void storyLevelNinePlacesFiveEnemies() throws Exception {
        GameMain.level = 8;
        GameMain.enemyCount = 0;
        // Unpaused with enemyCount held at 0, level 8 ends and level 9 starts.
        GameMain.paused = false;
        assertTrue(Emu.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // level 8 counts no enemies until it ends, even if a level start ran in between
                if (GameMain.level == 8) {
                    GameMain.enemyCount = 0;
                }
                return GameMain.level == 9 && GameMain.screenReady[4];
            }
        }, 20000));
        Emu.screen(4);
        assertEquals(5, GameMain.initialEnemyCount);
        GameMain.paused = true;
        Thread.sleep(300);
        GameMain.level = 2;
    }

    @Test
    public void layoutCellsBecomePlatformsAndWallsAndOutsideIsPlatform() {
        byte[] saved = GameMain.tileMap.tiles;
        GameMain.tileMap.tiles = new byte[saved.length];
        byte[] layouts = new byte[128];
        int[][] solid = {{3, 5}, {4, 5}, {5, 5}, {10, 8}, {10, 9}};
        for (int i = 0; i < solid.length; i++) {
            // story level 2 takes layout 1
            int bit = 506 + solid[i][0] + 22 * solid[i][1];
            // For cell (3,5), bit 506 + 3 + 110 = 619 is byte 77, bit 3; 128 bytes reach past
            // layout 1's last bit, 1011.
            layouts[bit >> 3] |= 1 << (bit & 7);
        }
        GameMain.loadMap(layouts);
        // The three-cell row reads as 1 and the two-cell column as 2, empty cells read as 0, and a
        // column outside the grid reads as 1.
        assertEquals(1, GameMain.tileAt(4, 5));
        assertEquals(2, GameMain.tileAt(10, 8));
        assertEquals(2, GameMain.tileAt(10, 9));
        assertEquals(0, GameMain.tileAt(4, 6));
        assertEquals(1, GameMain.tileAt(-1, 6));
        GameMain.tileMap.tiles = saved;
    }

    @Test
    public void noLayoutHasASolidCellOnRowsZeroToFourBetweenTheWalls() {
        byte[] saved = GameMain.tileMap.tiles;
        GameMain.tileMap.tiles = new byte[saved.length];
        // Ten 506-bit layouts are 5060 bits, which round up to 633 bytes; resource 9 is read into
        // them.
        byte[] layouts = new byte[633];
        ScriptObject.openResource(9);
        ScriptObject.readBytes(layouts);
        ScriptObject.closeStream();
        GameMain.tutorialStep = 1;
        for (int layout = 0; layout < 10; layout++) {
            // a tutorial takes its layout from register 1
            ScriptObject.registers[1] = (short)layout;
            GameMain.loadMap(layouts);
            // In every layout, rows 0 to 4 between columns 1 and 20 must be empty; columns 0 and
            // 21 are not checked.
            for (int y = 0; y <= 4; y++) {
                for (int x = 1; x <= 20; x++) {
                    assertEquals("layout " + layout + " cell " + x + "," + y, 0, GameMain.tileAt(x, y));
                }
            }
        }
        GameMain.tutorialStep = 0;
        GameMain.tileMap.tiles = saved;
    }

    @Test
    public void survivalSaveKeepsProgressAndNoSaveStartsFresh() {
        GameMain.gameMode = 1;
        GameMain.hakCount = 5;
        GameMain.score = 777;
        GameMain.level = 7;
        GameMain.biagraLevel = 2;
        GameMain.saveGame();
        GameMain.resetProgress();
        assertTrue(GameMain.loadGame());
        assertEquals(5, GameMain.hakCount);
        assertEquals(777, GameMain.score);
        assertEquals(7, GameMain.level);
        assertEquals(2, GameMain.biagraLevel);
        // Zeroing bytes 32 to 63 of the record data removes the save, so loadGame fails and resets
        // progress to 3 lives, score 0 and level 1.
        for (int i = 32; i < 64; i++) {
            GameCanvas.recordData[i] = 0;
        }
        assertFalse(GameMain.loadGame());
        assertEquals(3, GameMain.hakCount);
        assertEquals(0, GameMain.score);
        assertEquals(1, GameMain.level);
        GameMain.gameMode = 0;
        GameMain.level = 2;
    }

    @Test
    public void fullImagePoolGivesTheFirstUnkeptSlotToTheNextImage() {
        Assets[] pool = Assets.pool;
        short[] map = Assets.indexMap;
        int count = Assets.count;
        int firstFree = Assets.firstFree;
        javax.microedition.lcdui.Image cache = TileMap.cacheImage;
        // There are 32 fresh slots for 33 images, so the last image finds the pool full.
        Assets.pool = new Assets[32];
        for (int i = 0; i < 32; i++) {
            Assets.pool[i] = new Assets();
        }
        // image k at 1 + 2k: its slot, then its resource (the tile sheet)
        short[] images = new short[67];
        for (int k = 0; k < 33; k++) {
            images[1 + 2 * k] = -1;
            images[2 + 2 * k] = 3;
        }
        Assets.indexMap = images;
        Assets.firstFree = 2;
        for (int k = 0; k < 33; k++) {
            Assets.loadSprite(1 + 2 * k, 0);
        }
        // With firstFree at 2, image 32 (index 65) takes slot 2 from image 2, whose entry goes
        // back to -1, while image 1 keeps slot 1.
        assertEquals(2, images[65]);
        assertEquals(65, Assets.pool[2].id);
        assertEquals(-1, images[5]);
        assertEquals(1, images[3]);
        Assets.pool = pool;
        Assets.indexMap = map;
        Assets.count = count;
        Assets.firstFree = firstFree;
        TileMap.cacheImage = cache;
    }
}
