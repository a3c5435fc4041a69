package Game;

import org.junit.Test;

/** Job 12: the last life lost shows the game over screen, story level 40 done the ending; both lead to the title. */
public class EndScreensTest {

    @Test
    public void gameOverAndEndingLeadToTitle() throws Exception {
        Emu.storyLevelTwo();
        Emu.betweenFrames(new Runnable() {
            public void run() {
                // Level 39 plus the 0 cheat finishes story level 40, which shows the ending (7).
                GameMain.level = 39;
            }
        });
        Emu.key(48);
        Emu.screen(7);
        Emu.key(-5);
        Emu.titleMenu();
        Emu.key(-5);
        Emu.key(-5);
        Emu.screen(4);
        Emu.betweenFrames(new Runnable() {
            public void run() {
                // With no lives left, the death from tryAttack ends the game.
                GameMain.hakCount = 0;
                GameMain.tryAttack(null);
            }
        });
        Emu.screen(6);
        Emu.key(-5);
        Emu.screen(2);
    }
}
