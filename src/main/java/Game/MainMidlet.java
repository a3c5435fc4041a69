/*
 * Starts the game as a MIDP application and passes pause and resume to GameMain.paused.
 */
package Game;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainMidlet extends MIDlet {

    public static GameMain game;
    public boolean started = false;

    public void initGame() {
        // startApp runs again when the application resumes, so this flag keeps the game and its
        // thread from being created twice.
        if (!started) {
            game = new GameMain();
            GameMain.setMidlet(this);
            showDisplayable(game);
            GameMain.thread = new Thread(game);
            // startGame runs before the thread starts.
            GameMain.startGame();
            started = true;
            try {
                GameMain.thread.start();
            } catch (Exception e) {
            }
        }
    }

    public void showDisplayable(Displayable displayable) {
        // null falls back to the game canvas.
        if (displayable == null) {
            displayable = game;
        }
        Display.getDisplay(this).setCurrent(displayable);
    }

    public void startApp() {
        initGame();
        GameMain.paused = false;
    }

    public void pauseApp() {
        GameMain.paused = true;
        notifyPaused();
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    }

    public void quit() {
        try {
            destroyApp(true);
            notifyDestroyed();
        } catch (Exception e) {
        }
    }
}
