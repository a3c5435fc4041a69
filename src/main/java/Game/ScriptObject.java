/*
 * Interprets script bytecode held in one shared array of 16-bit words, loaded from /data/m.dat by
 * init, and runs it on a fixed pool of 72 ScriptObject slots. Each slot stores a scriptBase, the
 * offset of its script's 256-entry label table, and a pc into the shared array. execute decodes
 * words until it yields, waits, stops or releases, and may drive an attached Actor or TileMap
 * behavior. allocate claims slots whose scriptBase is 0, and count bounds the slots that updateAll
 * and tickAll walk, after they sort by zOrder whenever sorted is false. The class also reads
 * little-endian values from a single static stream and keeps up to 16 Sound objects, writing each
 * one's pool index back into the word array.
 */
package Game;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Core script interpreter class.
 * Executes bytecode scripts that control game objects, events, and rendering.
 */
public class ScriptObject {

    public static Graphics graphics;
    public static DirectGraphics directGraphics;

    public int scriptBase;      // Offset into script data array
    public int pc;              // Program counter
    public byte zOrder;         // Draw order priority
    public Behavior behavior;
    public int ticks;

    public static byte[] buffer = new byte[259];    // Block read buffer
    public static int blockSize = 0;                // Current block size
    public static short[] data;                     // Script bytecode array
    public static int dataSize;                     // Total script data size
    /**
     * Grows only when allocate takes the slot at index count, and resets to 0 in releaseAll. Loops
     * over 0..count-1 can therefore meet freed slots, whose scriptBase is 0.
     */
    public static int count = 0;                    // Used object slots
    public static String[] names;                   // Script names
    public static short[] ids;                      // Script IDs
    public static InputStream stream;               // Resource stream
    /**
     * Shared by every script: opcode 15 writes a register, and opcode 20 uses one as a jump-table
     * index.
     */
    public static final short[] registers = new short[16];  // Script registers

    private static final int MAX_OBJECTS = 72;
    public static ScriptObject[] objects = new ScriptObject[MAX_OBJECTS];
    /**
     * Not part of the pool, so updateAll and tickAll never run it; runScript uses it for one-shot
     * scripts.
     */
    public static ScriptObject root = new ScriptObject();

    public static boolean sorted = false;
    /**
     * While true, tickAll runs the scripts and behavior updates before drawing; releaseAll sets
     * it.
     */
    public static boolean dirty = true;

    /**
     * Pool index of the looping track started by opcode 25 modifier 2, or -1 for none;
     * GameCanvas.setSound replays it.
     */
    public static int lastSound = -1;
    private static final int MAX_SOUNDS = 16;
    public static Sound[] sounds = new Sound[MAX_SOUNDS];

    static {
        // Every slot is created up front, so allocate only reuses instances and objects[i] is
        // never null.
        for (int i = 0; i < MAX_OBJECTS; i++) {
            objects[i] = new ScriptObject();
        }
    }

    public void setZOrder(int z) {
        zOrder = (byte) z;
        // Clearing sorted makes the next updateAll or tickAll re-sort the pool.
        sorted = false;
    }

    /**
     * Scans the 256 label entries for one equal to id and returns its index; for example, a match
     * in the third entry returns 2. With no match it shuts the game down and returns -1.
     */
    private int findIndex(int id) {
        int i = 0;
        while (i < 256 && data[scriptBase + i] != id) {
            i++;
        }
        if (i == 256) {
            GameCanvas.shutdown();
            return -1;
        }
        return i;
    }

    /**
     * Unlike start, this sets pc without running anything; the next execute starts at that label.
     * An Actor with vars also gets four cleared vars, the label as its state, and its animation
     * restarted visible at frame 0.
     */
    public void jump(int label) {
        pc = data[scriptBase + label];
        if (behavior != null && behavior.type == 1 && behavior.vars != null) {
            Actor actor = (Actor) behavior;
            for (int i = 0; i < 4; i++) {
                actor.vars[i] = 0;
            }
            actor.state = (byte) label;
            actor.paused = false;
            actor.visible = true;
            actor.frame = 0;
            actor.frameTimer = 0;
            actor.delay = 0;
        }
    }

    public void release() {
        reset();
    }

    public void start(int label) {
        // The label entry is used as is, because execute starts decoding at pc without the loop's
        // pre-increment adjustment.
        pc = data[scriptBase + label];
        if (behavior != null && behavior.type == 1) {
            ((Actor) behavior).delay = 0;
        }
        // Runs at once until the script's first yield, wait or stop.
        execute();
    }

    /**
     * Each word packs two bytes, low byte first, and the first byte is the block length. Example:
     * length 5 gives 5 + 2 + 1 = 8 bytes from 4 words, a zero at buffer[8], and a return of offset
     * + 4, the word after the block.
     */
    public static int readBlock(int offset) {
        blockSize = data[offset] & 0xFF;
        int totalSize = blockSize + 2 + (blockSize & 1);
        int i = 0;
        while (i < totalSize) {
            buffer[i] = (byte) (data[offset] & 0xFF);
            buffer[i + 1] = (byte) ((data[offset] >> 8) & 0xFF);
            i += 2;
            offset += 1;
        }
        // Writes a zero after the copied bytes as a terminator; the longest block, 255 bytes,
        // copies 258 bytes, so the buffer holds 259.
        buffer[i] = 0;
        return offset;
    }

    public static int skipBlocks(int offset, int count) {
        while (count-- > 0) {
            blockSize = data[offset] & 0xFF;
            // Uses the same size formula as readBlock in words: a length-5 block spans 4 words. A
            // count of 0 reads the block at offset itself.
            offset += (blockSize + 2 + (blockSize & 1)) / 2;
        }
        return readBlock(offset);
    }

    public void execute() {
        // pc below 1 means there is nothing to run: 0 for a free or reset slot, -1 after a stop,
        // -2 for a tilemap drawn directly.
        if (pc < 1) {
            return;
        }

        Actor actor = null;
        TileMap tileMap = null;

        if (behavior != null) {
            // Type 2 is taken as a TileMap and any other type as an Actor.
            if (behavior.type != 2) {
                actor = (Actor) behavior;
            } else {
                tileMap = (TileMap) behavior;
            }
        }

        // Each call while waiting uses up one frame. For example, opcode 12 with modifier 3 sets
        // delay 2, so two calls return at once and the third resumes.
        if (actor != null && actor.delay > 0) {
            actor.delay--;
            return;
        }

        while (true) {
            // The low byte is the opcode and the high byte the modifier. The next two words are
            // read ahead whether used or not; each case advances pc past the operands it uses, and
            // the pc++ at the loop end steps past the instruction word.
            short instruction = data[pc];
            int opcode = instruction & 0xFF;
            int modifier = (instruction >> 8) & 0xFF;
            short operand1 = data[pc + 1];
            short operand2 = data[pc + 2];

            switch (opcode) {
                case 1: // Asset operations
                    // The low 7 bits pick the operation; with bit 0x80 set, cases 0-2 pass
                    // operand1 + 3 as the second argument instead of 0.
                    switch (modifier & 0x7F) {
                        case 0:
                            pc++;
                            Assets.loadFrames(operand1, modifier == 0x80 ? operand1 + 3 : 0);
                            if (behavior != null) {
                                behavior.assets = Assets.getSprite(operand1);
                            }
                            break;
                        case 1:
                            pc++;
                            Assets.loadSprite(operand1, modifier == 0x81 ? operand1 + 3 : 0);
                            if (behavior != null) {
                                behavior.assets = Assets.getSprite(operand1);
                            }
                            break;
                        case 2:
                            Assets.loadSprite(operand1, modifier == 0x82 ? operand1 + 3 : 0).setCellSize(operand2 & 0xFF, operand2 >> 8);
                            if (behavior != null) {
                                behavior.assets = Assets.getSprite(operand1);
                            }
                            pc += 2;
                            break;
                        case 3:
                            Assets.firstFree = 0;
                            Assets.releaseAll();
                            break;
                        case 4:
                            Assets.firstFree = Assets.count;
                            break;
                        case 5:
                            Assets.getSprite(operand1).draw(operand2, data[pc + 3], 0);
                            pc += 3;
                            break;
                    }
                    break;

                case 2: // Level/tile operations
                    pc++;
                    switch (modifier) {
                        case 0:
                            // tileMap is non-null only when this object's behavior is a TileMap or
                            // opcode 3 created one earlier in this run.
                            tileMap.loadLevel(operand1);
                            break;
                        case 1:
                            pc++;
                            tileMap.setSize(operand1, operand2);
                            break;
                        case 2:
                            tileMap.drawTiles();
                            break;
                        case 3:
                            tileMap.scriptId = operand1;
                            break;
                        case 4:
                            tileMap.tileMask = (byte) operand1;
                            break;
                    }
                    break;

                case 3: // Create actor or tilemap
                    // The locals are updated as well, so later opcodes in the same run act on the
                    // new behavior.
                    if (modifier == 0) {
                        actor = Behavior.newActor();
                        behavior = actor;
                    } else {
                        tileMap = Behavior.newTileMap();
                        behavior = tileMap;
                    }
                    break;

                case 4: // Spawn script
                    // Modifier 0 spawns with no position. Modifier 1 sets a position from two
                    // extra words times 1024, so 3 becomes 3072. Modifier 2 adds those to this
                    // actor's position, mirrored on x when it faces right. Modifier 3 and above
                    // only skip the operand.
                    pc++;
                    if (modifier < 3) {
                        ScriptObject spawned = allocate(operand1);
                        // With no free slot onPoolFull has shut the game down, and this script
                        // stops here.
                        if (spawned == null) {
                            pc = -1;
                            return;
                        }
                        spawned.start(0);
                        if (modifier > 0) {
                            int spawnX = data[++pc];
                            int spawnY = data[++pc];
                            spawnX *= 1024;
                            spawnY *= 1024;
                            // Label 2 of the new script runs before the position is assigned
                            // below, so that script sees the old coordinates.
                            spawned.start(2);
                            if (modifier == 2) {
                                if (actor.facingRight) {
                                    spawnX = -spawnX;
                                }
                                Actor spawnedActor = (Actor) spawned.behavior;
                                spawnedActor.facingRight = actor.facingRight;
                                spawnX += actor.x;
                                spawnY += actor.y;
                            }
                            spawned.behavior.x = spawnX;
                            spawned.behavior.y = spawnY;
                        }
                        if (this == root) {
                            // Lets a one-shot root script keep the spawned behavior for its
                            // remaining opcodes; runScriptAt clears it afterwards.
                            root.behavior = spawned.behavior;
                        }
                    }
                    break;

                case 5: // Actor state on
                    actor.setState(modifier, true);
                    break;

                case 6: // Actor state off
                    actor.setState(modifier, false);
                    break;

                case 7: // Set z-order
                    setZOrder(modifier);
                    break;

                case 8: // Set frame timing
                    actor.frameDelay = (byte) modifier;
                    break;

                case 9: // Set anchor
                    actor.anchor = (byte) modifier;
                    break;

                case 10: // Flip direction
                    actor.facingRight = !actor.facingRight;
                    break;

                case 11: // Set animation mode
                    actor.animType = (byte) modifier;
                    // Modes 0 and 1 read a table at operand1 whose first low byte is its length.
                    // Mode 1 holds pairs, so the count halves; for example, length 6 gives 3
                    // frames, and duration sums the values at 2, 4 and 6. Mode 0 gives duration as
                    // frames times frameDelay, so 4 × 3 = 12. Other modes hide the actor and use
                    // no operand.
                    if (modifier < 2) {
                        actor.pathOffset = operand1;
                        actor.frame = 0;
                        actor.frameTimer = 0;
                        actor.frameCount = (byte) (data[operand1] & 0xFF);
                        if (modifier == 1) {
                            actor.frameCount /= 2;
                            actor.duration = 0;
                            for (int i = 1; i <= actor.frameCount; i++) {
                                actor.duration += actor.getFrameValue(i * 2);
                            }
                        } else {
                            actor.duration = (byte) (actor.frameCount * actor.frameDelay);
                        }
                        pc++;
                    } else {
                        actor.visible = false;
                    }
                    break;

                case 12: // Wait/delay
                    // 0xFF waits out the current animation's duration; otherwise modifier 1 gives
                    // delay 0, which resumes on the very next call. The pc++ steps past this word
                    // because the return skips the loop's own increment.
                    if (modifier == 0xFF) {
                        actor.delay = actor.duration;
                    } else {
                        actor.delay = (byte) (modifier - 1);
                    }
                    pc++;
                    return;

                case 13: // Behavior operation
                    pc++;
                    behavior.setField(modifier, operand1);
                    break;

                case 15: // Set register
                    pc++;
                    registers[modifier] = operand1;
                    break;

                case 17: // Jump
                    int targetIndex;
                    if (modifier < 255) {
                        targetIndex = modifier;
                    } else {
                        targetIndex = findIndex(operand1);
                    }
                    // The entry is reduced by 1 because the loop end adds 1. With modifier 255 the
                    // entry found equals operand1, so control lands on operand1, and the search
                    // only recovers the label index stored in actor.state.
                    pc = data[scriptBase + targetIndex] - 1;
                    if (actor != null) {
                        actor.state = (byte) targetIndex;
                    }
                    break;

                case 18: // Goto absolute
                    // The same minus-one offset as the label jump, undone by the loop's pc++.
                    pc = operand1 - 1;
                    break;

                case 19: // End script
                    // Modifier 0 leaves pc after this word so the next call resumes there; 1 parks
                    // at -1; 2 frees the slot. Any other modifier returns without moving pc, so
                    // this word runs again next time.
                    switch (modifier) {
                        case 0: // End and yield
                            pc++;
                            return;
                        case 1: // Stop script
                            pc = -1;
                            break;
                        case 2: // Release object
                            reset();
                            break;
                    }
                    return;

                case 20: // Switch jump
                    // The words after the instruction form the table, with entry 0 at pc + 1; for
                    // example, registers[2] = 1 jumps to data[pc + 2] - 1.
                    pc = data[1 + pc + registers[modifier]] - 1;
                    break;

                case 21: // Event handler
                    // handleEvent returns how many extra words its arguments took, and pc skips
                    // them.
                    pc += GameMain.handleEvent(this, modifier, operand1, operand2);
                    break;

                case 22: // Set color
                    // The modifier is red, operand1's low byte green and its high byte blue; for
                    // example, 0x2010 gives green 0x10 and blue 0x20.
                    graphics.setColor(modifier & 0xFF, operand1 & 0xFF, (operand1 >> 8) & 0xFF);
                    pc++;
                    break;

                case 23: // Draw shape
                    switch (modifier) {
                        case 0:
                            graphics.fillRect(operand1, operand2, data[pc + 3], data[pc + 4]);
                            pc += 4;
                            break;
                        case 1:
                            TextRenderer.drawBuffer(operand1, operand2, data[pc + 3], data[pc + 4]);
                            pc += 4;
                            break;
                    }
                    break;

                case 24: // Text operations
                    // Cases 0-2 take one operand; cases 3 and 4 take none and undo this increment.
                    pc++;
                    switch (modifier) {
                        case 0:
                            TextRenderer.fontSheet = Assets.getSprite(operand1);
                            break;
                        case 1:
                            TextRenderer.iconFont = Assets.getSprite(operand1);
                            break;
                        case 2:
                            // operand1 is the word offset of a length-prefixed block, unpacked
                            // into buffer before it goes to the renderer.
                            readBlock(operand1);
                            TextRenderer.setTextBytes(buffer);
                            break;
                        case 3:
                            TextRenderer.wobble = true;
                            pc--;
                            break;
                        case 4:
                            TextRenderer.wobble = false;
                            pc--;
                            break;
                    }
                    break;

                case 25: // Sound operations
                    // Each case uses one operand through the pc++ after this switch, except case
                    // 3, which undoes it first.
                    switch (modifier) {
                        case 0:
                            loadSound(operand1);
                            break;
                        case 1:
                            playSound(operand1, 1);
                            break;
                        case 2:
                            // After loadSound the word at operand1 holds a pool index, or -1 if
                            // never loaded. Asking again for the track already playing leaves it
                            // running instead of restarting it.
                            int soundId = data[operand1];
                            if (soundId != lastSound) {
                                stopAllSounds();
                                playSound(operand1, 0);
                                lastSound = soundId;
                            }
                            break;
                        case 3:
                            stopAllSounds();
                            lastSound = -1;
                            pc--;
                            break;
                    }
                    pc++;
                    break;
            }
            pc++;
        }
    }

    public static void runScript(String name) {
        runScriptAt(name, 0);
    }

    private static void runScriptAt(String name, int startLabel) {
        // Behavior is cleared before and after, so a one-shot script neither inherits nor keeps an
        // actor. It runs only up to its first yield, because root is never executed again.
        root.scriptBase = idOf(name);
        root.behavior = null;
        root.start(startLabel);
        root.behavior = null;
    }

    public static ScriptObject spawn(String name) {
        ScriptObject obj = allocate(idOf(name));
        obj.start(0);
        return obj;
    }

    public static ScriptObject allocate(int scriptId) {
        int idx = 0;
        // Takes the lowest free slot; reset then drops whatever behavior the slot last held.
        while (idx < MAX_OBJECTS && objects[idx].scriptBase != 0) {
            idx++;
        }
        if (idx == MAX_OBJECTS) {
            // When all 72 slots are in use the result is null; callers that chain start() on it
            // will fail, except a script's spawn, which stops the script.
            GameMain.onPoolFull();
            return null;
        }
        if (idx == count) {
            count += 1;
        }
        ScriptObject obj = objects[idx];
        obj.reset();
        obj.scriptBase = scriptId;
        return obj;
    }

    /**
     * Resets every live slot below count, empties the pool, marks it dirty, then blocks about 150
     * ms in waitForGc.
     */
    public static void releaseAll() {
        for (int i = 0; i < count; i++) {
            if (objects[i].scriptBase > 0) {
                objects[i].reset();
            }
        }
        count = 0;
        dirty = true;
        GameCanvas.waitForGc();
    }

    /**
     * Runs every slot in zOrder sequence; free slots return at once because their pc is 0.
     */
    public static void updateAll() {
        if (!sorted) {
            sortObjects();
        }
        for (int i = 0; i < count; i++) {
            objects[i].execute();
        }
    }

    /**
     * When dirty, all scripts run first and then all active behaviors update. The drawing pass
     * goes in ascending zOrder, so lower values are drawn first and end up behind.
     */
    public static void tickAll() {
        if (!sorted) {
            sortObjects();
        }
        if (dirty) {
            for (int i = 0; i < count; i++) {
                ScriptObject obj = objects[i];
                if (obj.scriptBase > 0) {
                    obj.execute();
                }
            }
            for (int i = 0; i < count; i++) {
                Behavior behavior = objects[i].behavior;
                if (behavior != null && behavior.active) {
                    behavior.update();
                }
            }
        }
        for (int i = 0; i < count; i++) {
            ScriptObject obj = objects[i];
            Behavior behavior = obj.behavior;
            if (behavior != null && behavior.active) {
                switch (behavior.type) {
                    case 1:
                        if (dirty) {
                            GameMain.updateEntity(obj);
                        }
                        ((Actor) behavior).render();
                        break;
                    case 2:
                        if (obj.pc == -2) {
                            ((TileMap) behavior).drawTiles();
                        } else {
                            // Reset to scriptId every frame, so a tilemap's draw script starts
                            // from its top each time.
                            obj.pc = ((TileMap) behavior).scriptId;
                            obj.execute();
                        }
                        break;
                }
            }
        }
    }

    /**
     * A swap-based selection sort into ascending zOrder, O(n²) over at most 72 slots. It is not
     * stable: [2a, 2b, 1] becomes [1, 2b, 2a].
     */
    public static void sortObjects() {
        for (int i = 0; i < count - 1; i++) {
            ScriptObject a = objects[i];
            for (int j = i; j < count; j++) {
                ScriptObject b = objects[j];
                if (a.zOrder > b.zOrder) {
                    objects[i] = b;
                    objects[j] = a;
                    a = b;
                }
            }
        }
        sorted = true;
    }

    /**
     * The behavior resets before it is dropped. scriptBase 0 marks the slot free for allocate, and
     * pc 0 makes execute return.
     */
    private void reset() {
        if (behavior != null) {
            behavior.reset();
        }
        behavior = null;
        scriptBase = 0;
        pc = 0;
        zOrder = 0;
    }

    /**
     * Returns the first match in current pool order, which after sorting is the lowest zOrder, or
     * null.
     */
    public static ScriptObject findByKind(int kind) {
        for (int i = 0; i < count; i++) {
            ScriptObject obj = objects[i];
            if (obj.behavior != null && obj.behavior.kind == kind) {
                return obj;
            }
        }
        return null;
    }

    /**
     * Linear search; the mask gives ids in 0..65535, and an unknown name gives 0.
     */
    public static int idOf(String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return ids[i] & 0xFFFF;
            }
        }
        return 0;
    }

    /**
     * data[index + 1] names the resource file and data[index + 2] its byte length, and the whole
     * array is filled from the start of that file.
     */
    public static byte[] loadResource(int index) {
        byte[] result = new byte[data[index + 2]];
        openResource(data[index + 1]);
        readBytes(result);
        closeStream();
        return result;
    }

    public static void openResource(int resourceId) {
        openStream("/data/m." + resourceId);
    }

    public static void openStream(String path) {
        stream = MainMidlet.game.getClass().getResourceAsStream(path);
    }

    public static void closeStream() {
        try {
            stream.close();
            stream = null;
            System.gc();
        } catch (Exception e) {
        }
    }

    public static void skipBytes(int count) {
        try {
            stream.skip(count);
        } catch (Exception e) {
        }
    }

    /**
     * read returns -1 at end of stream, which the mask turns into 255; -1 comes back only when an
     * exception is thrown.
     */
    public static int readUnsignedByte() {
        try {
            return stream.read() & 0xFF;
        } catch (Exception e) {
            return -1;
        }
    }

    public static int readUnsignedShort() {
        try {
            // Little-endian: bytes 0x34 then 0x12 give 0x1234.
            return stream.read() | stream.read() << 8;
        } catch (Exception e) {
            return -1;
        }
    }

    public static short readShort() {
        return (short) readUnsignedShort();
    }

    public static int readInt() {
        try {
            // Little-endian, like readUnsignedShort, with the fourth byte highest.
            return stream.read() | stream.read() << 8 | stream.read() << 16 | stream.read() << 24;
        } catch (Exception e) {
            return -1;
        }
    }

    public static void readBytes(byte[] dest) {
        try {
            // A stream may return fewer bytes than asked in one read, so the array is read whole.
            new DataInputStream(stream).readFully(dest);
        } catch (Exception e) {
        }
    }

    /**
     * The header is four ints: signature, word count, name count and an unused value. Each name
     * record is 16 bytes padded with zeros plus a 16-bit id, 18 bytes in all, followed by the
     * words. A name needs a zero within its 16 bytes. A signature mismatch calls shutdown, but
     * parsing goes on.
     */
    public static void init() {
        byte[] buf = new byte[16];
        openStream("/data/m.dat");
        try {
            if (readInt() != 1129532487) { // File signature
                GameCanvas.shutdown();
            }
            int scriptCount = readInt();
            int nameCount = readInt();
            readInt(); // Unused
            data = new short[scriptCount];
            names = new String[nameCount];
            ids = new short[nameCount];
            // The same array is shared with Assets and Behavior, so changes such as loadSound's
            // slot writes are seen everywhere.
            Assets.indexMap = data;
            Behavior.frameTable = data;
            dataSize = 16 + nameCount * 18 + scriptCount * 2;
            for (int i = 0; i < nameCount; i++) {
                int len = 0;
                readBytes(buf);
                while (buf[len] != 0) {
                    len++;
                }
                names[i] = new String(buf, 0, len);
                ids[i] = (short) readUnsignedShort();
            }
            for (int i = 0; i < scriptCount; i++) {
                data[i] = (short) readUnsignedShort();
            }
            closeStream();
        } catch (Exception e) {
        }
    }

    /**
     * The entry is three words: a slot or -1, a byte offset, and a byte size into resource file 0.
     * A word other than -1 means the sound is already loaded. With all 16 slots taken, the entry
     * stays -1.
     */
    public static void loadSound(int scriptIndex) {
        int idx = 0;
        while (idx < MAX_SOUNDS && sounds[idx] != null) {
            idx++;
        }
        if (idx == MAX_SOUNDS) {
            return;
        }
        if (data[scriptIndex] != -1) {
            return;
        }
        data[scriptIndex] = (short) idx;
        short size = data[scriptIndex + 2];
        short offset = data[scriptIndex + 1];
        byte[] soundData = new byte[size];
        openResource(0);
        skipBytes(offset);
        readBytes(soundData);
        closeStream();
        try {
            sounds[idx] = new Sound(soundData, 1);
        } catch (Exception e) {
        }
    }

    public static void playSound(int scriptIndex, int loops) {
        playSoundId(data[scriptIndex], loops);
    }

    public static void playSoundId(int index, int loops) {
        // Does nothing while sound is off, for a negative index meaning not loaded, or for an
        // empty slot.
        if (GameCanvas.settings[0] == 0 || index < 0 || sounds[index] == null) {
            return;
        }
        try {
            sounds[index].play(loops);
        } catch (Exception e) {
        }
    }

    /**
     * Exceptions, such as from an empty slot, are swallowed, so stopAllSounds can walk all 16
     * slots.
     */
    public static void stopSound(int index) {
        try {
            sounds[index].stop();
        } catch (Exception e) {
        }
    }

    public static void stopAllSounds() {
        for (int i = 0; i < MAX_SOUNDS; i++) {
            stopSound(i);
        }
    }
}
