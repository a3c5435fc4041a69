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
        all[1] = "system";
        all[2] = "--logCallLocation";
        all[3] = "false";
        System.arraycopy(args, 0, all, 4, args.length);
        Headless.main(all);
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
        Thread.sleep(150);
    }

    /** Picks a command the MIDlet keeps in the named field, as the phone's soft key menu does. */
    static void command(Object midlet, String field) throws Exception {
        Field f = midlet.getClass().getDeclaredField(field);
        f.setAccessible(true);
        final Command c = (Command) f.get(midlet);
        final Displayable d = display().getCurrent();
        display().commandAction(c, d);
    }

    static boolean waitFor(Callable<Boolean> done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (done.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return done.call();
    }
}
