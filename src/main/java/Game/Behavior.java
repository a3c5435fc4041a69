/*
 * Holds the shared base of game objects: a fixed pool of 48, whose first 44 are Actors and last 4
 * TileMaps, plus static camera, timer and counter values. newActor and newTileMap take the first
 * slot in their range whose type is 0, reset it and mark it with type 1 or 2. resetAll resets
 * every slot and the static state.
 */
package Game;

public abstract class Behavior {

    public abstract void update();

    public abstract void reset();
    public Assets assets;
    public String text;
    public byte type;
    public byte mode;
    public boolean active;
    public int[] vars;
    public int x, y, kind, hp, tileX, tileY;

    public static void resetState() {
        counter = 0;
        timer = 0;
        cameraY = 0;
        cameraX = 0;
    }
    public static Behavior[] pool = new Behavior[48];
    public static short[] frameTable;
    public static int cameraX, cameraY, timer, counter;

    static {
        for (int i = 0; i < 44; ++i) {
            pool[i] = new Actor();
        }
        for (int i = 44; i < 48; ++i) {
            pool[i] = new TileMap();
        }
    }

    public static TileMap newTileMap() {
        TileMap r = (TileMap) findFree(44, 48);
        r.type = 2;
        r.vars = new int[4];
        return r;
    }

    public static Actor newActor() {
        Actor r = (Actor) findFree(0, 44);
        r.type = 1;
        // With 32 vars an Actor accepts setField indices up to 34, while a tile map's 4 vars allow
        // up to 6.
        r.vars = new int[32];
        return r;
    }

    private static Behavior findFree(int start, int len) {
        int i = start;
        // Type 0 marks a free slot; when the range is full the result is null.
        while (i < len && pool[i].type != 0) {
            i++;
        }
        if (i == len) {
            return null;
        } else {
            pool[i].reset();
            return pool[i];
        }
    }

    public static void resetAll() {
        for (int i = 0; i < 48; i++) {
            pool[i].reset();
        }
        resetState();
        GameCanvas.collectGarbage();
    }

    /**
     * Indices 0 to 2 set position and kind; higher ones go to vars[index - 3], so index 5 writes
     * vars[2].
     */
    public void setField(int index, int value) {
        switch (index) {
            case 0:
                x = value;
                break;
            case 1:
                y = value;
                break;
            case 2:
                kind = value;
                break;
            default:
                vars[index - 3] = value;
        }
    }
}
