package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** A hand-made script runs through ScriptObject as the game runs it and drives a pooled actor. */
public class ScriptJoinTest {

    @Test
    public void scriptDrivesActor() {
        // Each word holds the opcode in its low byte and a field or count in its high byte;
        // operands and label targets are word indices into this array.
        short[] s = {
            0, 5, 0, 21, 23,            // [1..4] label table: labels 0, 2 and 3
            3,                          // 5: new actor
            13 | 2 << 8, 7,             // kind = 7
            13, 2048, 13 | 1 << 8, 4096, // x, y
            13 | 3 << 8, 100,           // vars[0] = 100 (speed)
            6 | 4 << 8,                 // not drawn
            8 | 2 << 8, 11, 26,         // two ticks a frame, animation at 26
            5 | 2 << 8,                 // moving
            12 | 3 << 8,                // wait 3 ticks
            17 | 2 << 8,                // go to label 2
            13 | 3 << 8, 300,           // 21: vars[0] = 300
            19, 18, 23,                 // 23: yield, loop
            2 | 5 << 8, 6               // 26: two frames, 5 and 6
        };
        // The script and the animation frames are read from the same array, so the animation at
        // word 26 is found in s.
        ScriptObject.data = Behavior.frameTable = s;
        GameMain.levelTitleTimer = 1; // GameMain leaves the actor to its script
        ScriptObject obj = ScriptObject.allocate(1);
        obj.start(0);
        Actor a = (Actor) obj.behavior;
        assertEquals(7, a.kind);
        assertEquals(100, a.vars[0]);
        assertEquals(4, a.duration);
        assertSame(obj, ScriptObject.findByKind(7));

        // The first tick shows frame 5 and moves the actor by its speed, vars[0].
        ScriptObject.tickAll();
        assertEquals(5, a.frame);
        assertEquals(2048 + 100, a.x);
        ScriptObject.tickAll();
        // state follows the last label reached: 0 at the start, 2 after the go-to, 3 after the
        // jump below.
        assertEquals(0, a.state);
        ScriptObject.tickAll();
        assertEquals(2, a.state);
        assertEquals(6, a.frame);
        // The last two ticks add 400 more: 100 at the old speed, then 300 once label 2 (word 21)
        // has set vars[0] to 300.
        assertEquals(2048 + 200 + 300, a.x);
        assertEquals(4096, a.y);

        // Label 3 is word 23, the yield loop.
        obj.jump(3);
        assertEquals(3, a.state);
        assertEquals(0, a.vars[0]);
    }

    @Test
    public void textBlockOf255BytesIsReadWhole() {
        short[] s = new short[130];
        // Low byte is the length, 255, the most one byte holds; the high byte is the first
        // character, so the text ends in the high byte of word 127.
        s[0] = (short) (255 | 'A' << 8);
        for (int i = 1; i < 128; i++) {
            s[i] = (short) ('B' | 'C' << 8);
        }
        ScriptObject.data = s;
        assertEquals(129, ScriptObject.readBlock(0));
        assertEquals(255, ScriptObject.blockSize);
        assertEquals('A', ScriptObject.buffer[1]);
        assertEquals('C', ScriptObject.buffer[255]);
        assertEquals(0, ScriptObject.buffer[258]);
    }

    @Test
    public void spawnWithEverySlotTakenStopsTheScript() {
        short[] s = {
            0, 2,                       // [1] label table: label 0
            4, 1,                       // 2: spawn script 1
            19                          // 4: yield
        };
        ScriptObject.data = Behavior.frameTable = s;
        GameCanvas.midlet = new MainMidlet(); // a full pool shuts the game down
        ScriptObject obj = ScriptObject.allocate(1);
        // Together with obj this takes all 72 slots, so the spawn at word 2 finds none.
        for (int i = 1; i < 72; i++) {
            ScriptObject.allocate(1);
        }
        obj.start(0);
        assertEquals(-1, obj.pc);
        // The pool is static, so it is emptied for the tests that follow.
        ScriptObject.releaseAll();
    }
}
