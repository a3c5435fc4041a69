/*
 * Plays level 2 with real key presses and reads the player's state number and position after each
 * press. It covers walking right, jumping, the beam, and a death when an enemy is moved onto the
 * player. Each step waits up to ten seconds.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

/** Job 5: the player walks, jumps and blows the beam; an enemy's touch costs a life and respawns. */
public class PlayTest {

    static boolean until(Callable<Boolean> c) throws Exception {
        return Emu.waitFor(c, 10000);
    }

    @Test
    public void walkJumpBeamAndDeathByEnemy() throws Exception {
        Emu.storyLevelTwo();
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                // State 3 is the one the player rests in between moves, here once the level title
                // is gone.
                return GameMain.levelTitleTimer == 0 && GameMain.player.state == 3;
            }
        }));
        final int x0 = GameMain.player.x;
        final int y0 = GameMain.player.y;
        Emu.display().keyPressed(-4);
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                return GameMain.player.state == 4 && GameMain.player.x > x0;
            }
        }));
        Emu.display().keyReleased(-4);
        Emu.display().keyPressed(-1);
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                // Positions are in 1/1024 of a tile, as the division by 1024 below shows, so the
                // jump must rise more than one tile.
                return GameMain.player.y < y0 - 1024;
            }
        }));
        Emu.display().keyReleased(-1);
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                return GameMain.player.state == 3;
            }
        }));
        Emu.display().keyPressed(-5);
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                return GameMain.player.state == 9;
            }
        }));
        Emu.display().keyReleased(-5);
        final int lives = GameMain.hakCount;
        // Waits out the respawn cooldown, which would block the death below; this wait is not
        // asserted.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return GameMain.player.state == 3 && GameMain.resetCooldown == 0;
            }
        });
        Emu.betweenFrames(new Runnable() {
            public void run() {
                Behavior enemy = null;
                for (int i = GameMain.firstEnemyIndex; i < GameMain.enemyEndIndex; i++) {
                    Actor a = (Actor) ScriptObject.objects[i].behavior;
                    // Keeps the last enemy with vars[30] at zero and a state below 9, then moves
                    // it onto the player's tile.
                    if (a.vars[30] == 0 && a.state < 9) {
                        enemy = a;
                    }
                }
                GameMain.setPosition(enemy, GameMain.player.x / 1024, GameMain.player.y / 1024);
            }
        });
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                return GameMain.player.state == 11;
            }
        }));
        assertEquals(lives - 1, GameMain.hakCount);
        // After the death the player comes back in state 3 with a fresh cooldown.
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                return GameMain.player.state == 3 && GameMain.resetCooldown > 0;
            }
        }));
    }
}
