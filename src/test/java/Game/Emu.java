package Game;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs a MIDlet in MicroEmulator's headless host in this JVM, with memory record stores. */
final class Emu {

    static void start(String... args) throws Exception {
        String[] all = new String[args.length + 4];
        all[0] = "--appclassloader";
        // The system class loader makes the MIDlet's GameMain the same class these tests read and
        // write; another loader would give separate statics.
        all[1] = "system";
        all[2] = "--logCallLocation";
        all[3] = "false";
        System.arraycopy(args, 0, all, 4, args.length);
        Headless.main(all);
        // The result is not checked; a MIDlet that never starts fails the next wait instead.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MIDletBridge.getCurrentMIDlet() != null;
            }
        }, 10000);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses and releases a key, holding it over a few game frames. */
    static void key(int code) throws Exception {
        display().keyPressed(code);
        Thread.sleep(250);
        display().keyReleased(code);
        // The pause after release keeps two presses of one key apart.
        Thread.sleep(150);
    }

    /** Holds a key down for a while. */
    static void hold(int code, long millis) throws Exception {
        display().keyPressed(code);
        Thread.sleep(millis);
        display().keyReleased(code);
        Thread.sleep(150);
    }

    /** Picks a command the MIDlet keeps in the named field, as the phone's soft key menu does. */
    static void command(Object midlet, String field) throws Exception {
        Field f = midlet.getClass().getDeclaredField(field);
        // The command fields may be private.
        f.setAccessible(true);
        final Command c = (Command) f.get(midlet);
        final Displayable d = display().getCurrent();
        display().commandAction(c, d);
    }

    /** Starts the game MIDlet and waits for the intro screen. */
    static void startGame() throws Exception {
        start("Game.MainMidlet");
        screen(1);
    }

    /** Waits for a screen of GameMain (1 intro, 2 title, 3 lab, 4 level, 5 pause, 6 game over, 7 ending). */
    static void screen(final int screen) throws Exception {
        org.junit.Assert.assertTrue("screen " + screen + ", not " + GameMain.screenState, waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Also waits for the fade and screenReady, so the next key acts on a settled
                // screen.
                return GameMain.screenState == screen && GameMain.fadeTimer == 0 && GameMain.screenReady[screen];
            }
        }, 60000));
    }

    /** From the intro to the title's menu: the intro runs out, a key takes the prompt away. */
    static void titleMenu() throws Exception {
        screen(2);
        key(-5);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !GameMain.titleActive && GameMain.menuSlide == 0;
            }
        }, 5000);
    }

    /** Starts the game and presses 5 five times on the intro, which arms the cheat keys. */
    static void startWithCheats() throws Exception {
        startGame();
        for (int i = 0; i < 5; i++) {
            key(53);
        }
    }

    /** Arms the cheat keys on the intro and starts a new story game: the first tutorial step. */
    static void storyWithCheats() throws Exception {
        startWithCheats();
        titleMenu();
        // The first select opens the sub-menu of item 0, the second starts its first entry.
        key(-5);
        key(-5);
        screen(4);
    }

    /** A new story game with the cheat keys armed, past the tutorial by the 0 cheat: level 2. */
    static void storyLevelTwo() throws Exception {
        storyWithCheats();
        // 48 is MIDP's code for 0, the key that ends the level once cheats are armed.
        key(48);
        screen(4);
    }

    /** Runs a step between two game frames: the game's tick does nothing while paused. */
    static void betweenFrames(Runnable step) throws Exception {
        GameMain.paused = true;
        // Gives a frame already under way time to finish before the step changes state.
        Thread.sleep(300);
        step.run();
        GameMain.paused = false;
    }

    static boolean waitFor(Callable<Boolean> done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (done.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        // One last check, so a condition met during the final sleep still counts.
        return done.call();
    }
}
