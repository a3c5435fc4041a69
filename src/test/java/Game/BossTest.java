/*
 * Drives a story game from level 2 to the first boss on level 10, sets the boss to one hit from
 * beaten, and sends minions at it until the treasure state starts. It then waits for level 11.
 * Each change to game state is made between frames, while the tick is paused.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

/** Job 7: level 10 brings the first boss; a kicked enemy's last hit beats it, the rain follows, then level 11. */
public class BossTest {

    @Test
    public void bossIsBeatenThenTreasureRainThenNextLevel() throws Exception {
        Emu.storyLevelTwo();
        Emu.betweenFrames(new Runnable() {
            public void run() {
                // Level 9 plus the 0 cheat, which ends the level, opens level 10.
                GameMain.level = 9;
            }
        });
        Emu.key(48);
        Emu.screen(4);
        assertEquals(1, GameMain.bossIndex);
        assertEquals(20, GameMain.boss.kind);
        assertTrue(GameMain.boss.vars[10] > 1);
        for (int kick = 0; kick < 5 && GameMain.treasureState == 0; kick++) {
            Emu.betweenFrames(new Runnable() {
                public void run() {
                    // The next minion hit ends the boss; up to five tries are made while
                    // treasureState stays 0.
                    GameMain.boss.vars[10] = 1;
                    for (int i = GameMain.firstEnemyIndex; i < GameMain.enemyEndIndex; i++) {
                        ScriptObject minion = ScriptObject.objects[i];
                        // Takes the first minion with bit 4 of vars[25] clear, wakes it on the
                        // boss's tile and jumps its script to 11.
                        if ((minion.behavior.vars[25] & 4) == 0) {
                            minion.behavior.active = true;
                            GameMain.setPosition(minion.behavior, GameMain.boss.tileX, GameMain.boss.tileY);
                            minion.jump(11);
                            return;
                        }
                    }
                }
            });
            Emu.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return GameMain.treasureState > 0;
                }
            }, 3000);
        }
        assertTrue(GameMain.treasureState != 0);
        assertTrue(Emu.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return GameMain.level == 11 && GameMain.screenReady[4];
            }
        }, 60000));
    }
}
