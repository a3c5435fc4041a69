/*
 * Runs the lock MIDlet against a licence server process on a free local port, which reaches it
 * through a temporary JAD's Licence-Server attribute. The test follows the forms by their text. A
 * refused lock code leads to the password form, and two wrong passwords keep the game on it. A
 * connect after the server has stopped leads to the connection error form.
 */
package Game;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 1: the lock asks the licence server stand-in, which refuses, and keeps the game locked. */
public class LockTest {

    /**
     * Joins the text of every StringItem on the current form; callers first check that the current
     * screen is a Form.
     */
    static String formText() {
        Form f = (Form) Emu.display().getCurrent();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < f.size(); i++) {
            if (f.get(i) instanceof StringItem) {
                sb.append(((StringItem) f.get(i)).getText());
            }
        }
        return sb.toString();
    }

    static boolean shows(final String text) throws Exception {
        return Emu.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Emu.display().getCurrent() instanceof Form && formText().indexOf(text) >= 0;
            }
        }, 10000);
    }

    /** Waits for a password form, built up to its password field. */
    static boolean asksPassword(String text) throws Exception {
        // The form gains its items one at a time, so after the text shows this also waits until
        // the last item is the password TextField.
        return shows(text) && Emu.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Form f = (Form) Emu.display().getCurrent();
                return f.get(f.size() - 1) instanceof TextField;
            }
        }, 10000);
    }

    @Test
    public void refusedLockAsksForPasswordAndRejectsWrongOne() throws Exception {
        // Binding port 0 picks a free port, which is closed again so the server process can bind
        // it.
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/licence/LicenceServer.java", "" + port).inheritIO().start();
        File jad = File.createTempFile("lock", ".jad");
        FileWriter w = new FileWriter(jad);
        w.write("MIDlet-Name: Game\nLicence-Server: http://localhost:" + port + "/lock\n");
        w.close();
        try {
            Emu.start("Game.lock_gprs", "--propertiesjad", jad.getPath());
            Object lock = MIDletBridge.getCurrentMIDlet();
            assertTrue(shows("Hosgeldiniz"));
            final int p = port;
            // Polls until the server accepts a connection, so the first connect does not find
            // nothing listening yet.
            assertTrue(Emu.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    try {
                        new Socket("localhost", p).close();
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }
            }, 20000));
            Emu.command(lock, "cmdConnect");
            assertTrue(asksPassword("Sifreniz"));
            // The password field is still empty here.
            Emu.command(lock, "cmdUnlock");
            assertTrue(asksPassword("Hatali Sifre!"));
            ((TextField) ((Form) Emu.display().getCurrent()).get(1)).setString("1234");
            Emu.command(lock, "cmdUnlock");
            assertTrue(asksPassword("Hatali Sifre!"));
            // Stopping the server and waiting for it to exit makes the next request fail, and
            // connect then hands on "error".
            server.destroy();
            server.waitFor();
            Emu.command(lock, "cmdConnect");
            assertTrue(shows("Baglanti Hatasi!"));
        } finally {
            // Stops the server even when an assertion fails midway.
            server.destroy();
        }
    }
}
