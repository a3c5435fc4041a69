/*
 * Runs the game's full-screen canvas. A thread in run() repaints about every 90 ms while running
 * is set, and each paint() passes the platform Graphics and its DirectGraphics view to
 * GameMain.tick through static fields. Key events are folded into one static bit mask, keys, which
 * the query helpers test and clearKeys resets. The sound flag in settings[0] and the 64-byte
 * recordData are kept as records 2 and 1 of one record store. setRecord only replaces IDs that
 * already exist, so a load must seed an empty store before a save can land.
 */
package Game;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * Main game canvas extending FullCanvas for full-screen rendering.
 * Handles the main game loop, input processing, record persistence, and game flow.
 */
public class GameCanvas extends FullCanvas implements Runnable {

    /**
     * Used by shutdown to quit, so setMidlet must have been called before any shutdown.
     */
    public static MainMidlet midlet = null;
    /**
     * Replaced on every paint, so it is only meaningful while a paint is in progress.
     */
    public static Graphics graphics = null;
    public static DirectGraphics directGraphics = null;

    public static Thread thread = null;
    /**
     * When false, run() still repaints and advances frameCounter but neither sleeps nor measures
     * fps.
     */
    public static volatile boolean looping = true;

    /**
     * Set by hideNotify and cleared by showNotify and startGame; running alone decides whether
     * run() repaints.
     */
    public static boolean paused = true;
    public static boolean running = false;
    /**
     * blink is true for frames 0-3 of every 8, and toggle flips each frame.
     */
    public static boolean blink = false;
    public static boolean toggle = false;

    public static long frameStart = 0L;
    public static int frameTime = 0;
    public static int elapsed = 0;
    public static int frameCount = 0;
    public static int frameCounter = 0;
    public static int fps = 0;

    /**
     * Bit layout: game actions use the low bits (left 0x1, right 0x2, up 0x4, down 0x8, fire 0x10,
     * A-D 0x20-0x100). Digits 0-9 use 0x200 up to 0x40000, star is 0x80000 and pound is 0x100000.
     * Raw codes -6, -7 and -5 use 0x200000, 0x400000 and 0x800000.
     */
    public static int keys = 0;

    /**
     * Index 0 is the sound flag (1 on, 0 off); the whole array is stored as record 2.
     */
    public static byte[] settings = new byte[]{0, 0, 0};
    /**
     * Stored whole as record 1; writeRecord always writes all 64 bytes.
     */
    public static byte[] recordData = new byte[64];

    private static final Runtime runtime = Runtime.getRuntime();

    public static int toggleSound() {
        // XOR with 1 flips the flag, so 1 becomes 0 and 0 becomes 1.
        int newState = settings[0] ^ 1;
        setSound(newState == 1);
        saveSettings();
        return newState;
    }

    public static void setSound(boolean enabled) {
        if (enabled) {
            // The flag is set before replaying, because playSoundId returns early while
            // settings[0] is 0.
            settings[0] = 1;
            ScriptObject.playSoundId(ScriptObject.lastSound, 0);
        } else {
            settings[0] = 0;
            // lastSound is left as it is, so turning sound back on restarts the same track.
            ScriptObject.stopAllSounds();
        }
    }

    public static void setMidlet(MainMidlet midletRef) {
        midlet = midletRef;
    }

    public static void startGame() {
        // The game is prepared before running is set, so the first repaint already sees prepared
        // state.
        GameMain.prepareGame();
        running = true;
        paused = false;
    }

    @Override
    public void run() {
        while (true) {
            // Taken before the repaint, so frameTime includes the time spent painting.
            frameStart = System.currentTimeMillis();

            if (running) {
                repaint();
                // serviceRepaints blocks until paint, and so GameMain.tick, has finished; the
                // frame time then covers the whole tick.
                serviceRepaints();
            }

            ++frameCounter;
            blink = (frameCounter & 7) < 4;
            toggle = (frameCounter & 1) == 0;

            if (looping) {
                ++frameCount;
                frameTime = (int) (System.currentTimeMillis() - frameStart);
                // Pads each frame to a 90 ms period; for example, a 30 ms frame sleeps 60 ms, and
                // a frame of 90 ms or more does not sleep.
                int sleepTime = 90 - frameTime;

                if (sleepTime > 0) {
                    try {
                        // For the usual range of 1-90 ms the mask changes nothing; it only caps
                        // odd values at 255.
                        Thread.sleep(sleepTime & 0xFF);
                    } catch (Exception e) {
                    }
                }

                // The sleep counts too, so the period is real time.
                elapsed += (int) (System.currentTimeMillis() - frameStart);
                // Example: twelve 90 ms frames bring elapsed to 1080, so fps becomes 12 and both
                // counters restart.
                if (elapsed > 999) {
                    fps = frameCount;
                    frameCount = 0;
                    elapsed = 0;
                }
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        graphics = g;
        // Rebuilt from the same g each frame, so drawing code reached from GameMain.tick can use
        // either API without being passed the context.
        directGraphics = DirectUtils.getDirectGraphics(g);
        GameMain.tick();
    }

    public static void shutdown() {
        ScriptObject.stopAllSounds();
        thread = null;
        System.gc();
        // Requires midlet to have been set; sounds are stopped before the application quits.
        midlet.quit();
    }

    @Override
    public void hideNotify() {
        paused = true;
        // Leaving the screen pauses the game and asks GameMain to restart its current flow when it
        // returns.
        GameMain.markRestart();
    }

    @Override
    public void showNotify() {
        paused = false;
    }

    @Override
    public void keyPressed(int keyCode) {
        // The raw code is matched first, then its game action, so one key can set two bits; for
        // instance a digit the device maps to UP sets both its digit bit and 0x4.
        switch (keyCode) {
            case -7:
                keys |= 0x400000;
                break;
            case -6:
                keys |= 0x200000;
                break;
            case -5:
                keys |= 0x800000;
                break;
            case KEY_POUND:
                keys |= 0x100000;
                break;
            case KEY_STAR:
                keys |= 0x80000;
                break;
            case KEY_NUM0:
                keys |= 0x200;
                break;
            case KEY_NUM1:
                keys |= 0x400;
                break;
            case KEY_NUM2:
                keys |= 0x800;
                break;
            case KEY_NUM3:
                keys |= 0x1000;
                break;
            case KEY_NUM4:
                keys |= 0x2000;
                break;
            case KEY_NUM5:
                keys |= 0x4000;
                break;
            case KEY_NUM6:
                keys |= 0x8000;
                break;
            case KEY_NUM7:
                keys |= 0x10000;
                break;
            case KEY_NUM8:
                keys |= 0x20000;
                break;
            case KEY_NUM9:
                keys |= 0x40000;
                break;
        }

        switch (getGameAction(keyCode)) {
            case UP:
                keys |= 0x4;
                break;
            case LEFT:
                keys |= 0x1;
                break;
            case RIGHT:
                keys |= 0x2;
                break;
            case DOWN:
                keys |= 0x8;
                break;
            case FIRE:
                keys |= 0x10;
                break;
            case GAME_A:
                keys |= 0x20;
                break;
            case GAME_B:
                keys |= 0x40;
                break;
            case GAME_C:
                keys |= 0x80;
                break;
            case GAME_D:
                keys |= 0x100;
                break;
        }
    }

    @Override
    public void keyReleased(int keyCode) {
        // Mirrors keyPressed bit for bit, so press and release of the same key leave the mask as
        // before.
        switch (keyCode) {
            case -7:
                keys &= ~0x400000;
                break;
            case -6:
                keys &= ~0x200000;
                break;
            case -5:
                keys &= ~0x800000;
                break;
            case KEY_POUND:
                keys &= ~0x100000;
                break;
            case KEY_STAR:
                keys &= ~0x80000;
                break;
            case KEY_NUM0:
                keys &= ~0x200;
                break;
            case KEY_NUM1:
                keys &= ~0x400;
                break;
            case KEY_NUM2:
                keys &= ~0x800;
                break;
            case KEY_NUM3:
                keys &= ~0x1000;
                break;
            case KEY_NUM4:
                keys &= ~0x2000;
                break;
            case KEY_NUM5:
                keys &= ~0x4000;
                break;
            case KEY_NUM6:
                keys &= ~0x8000;
                break;
            case KEY_NUM7:
                keys &= ~0x10000;
                break;
            case KEY_NUM8:
                keys &= ~0x20000;
                break;
            case KEY_NUM9:
                keys &= ~0x40000;
                break;
        }

        switch (getGameAction(keyCode)) {
            case UP:
                keys &= ~0x4;
                break;
            case LEFT:
                keys &= ~0x1;
                break;
            case RIGHT:
                keys &= ~0x2;
                break;
            case DOWN:
                keys &= ~0x8;
                break;
            case FIRE:
                keys &= ~0x10;
                break;
            case GAME_A:
                keys &= ~0x20;
                break;
            case GAME_B:
                keys &= ~0x40;
                break;
            case GAME_C:
                keys &= ~0x80;
                break;
            case GAME_D:
                keys &= ~0x100;
                break;
        }
    }

    public static void saveData() {
        writeRecord(1);
    }

    public static void saveSettings() {
        writeRecord(2);
    }

    public static void loadData() {
        readRecord(1);
    }

    public static void loadSettings() {
        readRecord(2);
    }

    /**
     * Mode 1 writes recordData as record 1, and any other mode writes settings as record 2. The
     * store is created if missing, and every exception is ignored.
     */
    private static void writeRecord(int mode) {
        try {
            RecordStore store = RecordStore.openRecordStore("dr.felaket", true);
            if (mode == 1) {
                store.setRecord(1, recordData, 0, 64);
            } else {
                store.setRecord(2, settings, 0, settings.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Returns false only when an exception occurs; the wrappers in this class ignore the result.
     */
    private static boolean readRecord(int mode) {
        try {
            RecordStore store = RecordStore.openRecordStore("dr.felaket", true);
            // A new store is seeded with the defaults, in the order that gives them record IDs 1
            // and 2.
            if (store.getNumRecords() == 0) {
                // On first use nothing is read: the in-memory defaults stay as they are, whichever
                // mode was asked for.
                store.addRecord(recordData, 0, 64);
                store.addRecord(settings, 0, settings.length);
                store.closeRecordStore();
                return true;
            }
            if (mode == 1) {
                // getRecord copies into the existing array from index 0; a stored record longer
                // than the array throws, and the call returns false.
                store.getRecord(1, recordData, 0);
            } else {
                store.getRecord(2, settings, 0);
            }
            store.closeRecordStore();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void collectGarbage() {
        try {
            System.gc();
        } catch (Exception e) {
        }
    }

    /**
     * Blocks for about 150 ms, with three collections each followed by a 50 ms pause; an
     * interruption ends the loop early.
     */
    public static void waitForGc() {
        try {
            for (int i = 0; i < 3; ++i) {
                System.gc();
                Thread.sleep(50L);
            }
        } catch (Exception e) {
        }
    }

    public static final void clearKeys() {
        keys = 0;
    }

    public static final boolean anyKeyHeld() {
        return keys != 0;
    }

    public static final boolean isUp() {
        return (keys & 0x4) != 0;
    }

    public static final boolean isDown() {
        return (keys & 0x8) != 0;
    }

    public static final boolean isFire() {
        return (keys & 0x10) != 0;
    }

    public static final boolean isLeftSoftKey() {
        return (keys & 0x200000) != 0;
    }

    public static final boolean isRightSoftKey() {
        return (keys & 0x400000) != 0;
    }

    public static final boolean isSkipKey() {
        // 0x600000 is 0x200000 | 0x400000, so this is true while either the -6 or the -7 key is
        // held.
        return (keys & 0x600000) != 0;
    }

    public static final boolean isKeyZero() {
        return (keys & 0x200) != 0;
    }

    public static final boolean isKeyFive() {
        return (keys & 0x4000) != 0;
    }

    public static final boolean isKeyNine() {
        return (keys & 0x40000) != 0;
    }

    public static final boolean isKeyStar() {
        return (keys & 0x80000) != 0;
    }
}
