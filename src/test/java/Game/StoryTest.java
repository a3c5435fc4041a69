package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 4: a new story game starts with the tutorial; a level then spawns its map, enemies and player. */
public class StoryTest {

    @Test
    public void storyStartsWithTutorialThenLevelsSpawnMapEnemiesAndPlayer() throws Exception {
        Emu.storyWithCheats();
        assertEquals(1, GameMain.tutorialStep);
        // Key 48 is the 0 key; it ends the tutorial and the story goes on at level 2.
        Emu.key(48);
        Emu.screen(4);
        assertEquals(0, GameMain.tutorialStep);
        assertEquals(2, GameMain.level);
        assertEquals(100, GameMain.tileMap.kind);
        assertEquals(22, GameMain.tileMap.width);
        assertEquals(1, GameMain.player.kind);
        // Only a range is checked; the message shows the count when it fails.
        assertTrue("" + GameMain.initialEnemyCount, GameMain.initialEnemyCount >= 3 && GameMain.initialEnemyCount <= 5);
        assertTrue(GameMain.levelTitleTimer > 0);
    }
}
