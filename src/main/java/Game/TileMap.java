/*
 * Holds a rectangular grid of byte tile numbers, stored row by row, and draws it either tile by
 * tile or from a shared off-screen image. loadLevel sizes the grid and fills it from a script
 * resource. renderCache then draws once into cacheImage, by running a script or by calling
 * drawTiles, and marks the map cached. After that, drawTiles only blits the image, offset by
 * scrollX and scrollY. tileMask is applied to each tile byte on reading and drawing, and
 * transparentTile is skipped when drawing.
 */
package Game;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap extends Behavior {

    /**
     * Tile (x, y) is at index x + y*width.
     */
    public byte[] tiles;
    /**
     * Applied to the sign-extended tile byte, so with -1 a byte above 127 reads back negative.
     * getRawTile always gives 0 to 255.
     */
    public byte tileMask;
    public int scriptId;
    public int transparentTile;
    /**
     * While true, drawTiles blits cacheImage instead of drawing tiles.
     */
    public boolean cached;
    public int width, height;

    /**
     * Shared by all maps and created only while null, so the size it gets first is kept for later
     * maps.
     */
    public static Image cacheImage;

    public static int scrollX, scrollY;

    public void reset() {
        // Restores defaults so the object can be reused. A mask of -1 keeps every bit.
        tileMask = -1;
        assets = null;
        tiles = null;
        type = 0;
        scriptId = 0;
        transparentTile = 0;
        active = true;
        cached = false;
        height = 0;
        width = 0;
        y = 0;
        x = 0;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // Dropping the old array first leaves it unreferenced during waitForGc, before the new
        // width*height array is allocated.
        tiles = null;
        GameCanvas.waitForGc();
        tiles = new byte[width * height];
        tileMask = -1;
    }

    public void loadLevel(int offset) {
        // frameTable holds width and height at offset and offset+1, and the resource id at
        // offset+2; readBytes fills the new tiles array from that resource.
        setSize(frameTable[offset++], frameTable[offset++]);
        ScriptObject.openResource(frameTable[offset]);
        ScriptObject.readBytes(tiles);
        ScriptObject.closeStream();
    }

    public int getTile(int x, int y) {
        // Coordinates outside the grid give -1.
        if (x >= 0 && x < width && y >= 0 && y < height) {
            return tiles[x + y * width] & tileMask;
        } else {
            return -1;
        }
    }

    public int getRawTile(int x, int y) {
        if (x >= 0 && x < width && y >= 0 && y < height) {
            return tiles[x + y * width] & 255;
        } else {
            return -1;
        }
    }

    public void renderCache(ScriptObject script) {
        if (cacheImage == null) {
            // At least 128 by 128, or the map's full pixel size if larger; for example, 20 by 10
            // tiles of 16 px give 320 by 160.
            cacheImage = Image.createImage(Math.max(128, width * assets.tileWidth), Math.max(128, height * assets.tileHeight));
        }

        // Cleared first so that a drawTiles call made here draws tiles instead of blitting
        // cacheImage onto itself.
        cached = false;
        // Redirects the shared graphics, so the background, the script and drawTiles all draw into
        // the cache image.
        ScriptObject.graphics = cacheImage.getGraphics();
        ScriptObject.directGraphics = DirectUtils.getDirectGraphics(ScriptObject.graphics);
        GameMain.drawBackground(ScriptObject.graphics);

        // A nonzero scriptId runs the script from that position instead of drawing the grid.
        if (script != null && scriptId != 0) {
            script.pc = scriptId;
            script.execute();
        } else {
            drawTiles();
        }

        // Drawing goes back to the screen graphics once the cache is built.
        ScriptObject.graphics = GameCanvas.graphics;
        ScriptObject.directGraphics = GameCanvas.directGraphics;
        if (script != null) {
            script.pc = -2;
        }
        // Tile pixels are released after caching; cached is set afterwards, so later drawTiles
        // calls no longer need them.
        assets.releaseSelf();
        cached = true;
    }

    public void drawTiles() {

        Graphics g = ScriptObject.graphics;

        if (cached) {
            g.drawImage(cacheImage, -scrollX, -scrollY, 0);
            return;
        }

        // x and y are divided by 128 and the camera position is subtracted, giving the screen
        // position of tile (0, 0).
        int startX = x / 128 - cameraX;
        int startY = y / 128 - cameraY;


        // Skip the rows and columns that lie above or left of the screen
        int i = 0, j = 0;

        // For example, with startY -20 and tileHeight 16, i becomes 1 and startY becomes -4, so
        // drawing begins at row 1, partly above the top.
        if (startY < 0) {
            i = -startY / assets.tileHeight;
            startY += i * assets.tileHeight;
        }

        // 128/tileHeight + 1 rows cover 128 px plus a partial row. With 16 px rows starting at row
        // 1 this gives 10, capped at the map height.
        int height = i + 128 / assets.tileHeight + 1;
        if (height > this.height) {
            height = this.height;
        }

        if (startX < 0) {
            j = -startX / assets.tileWidth;
            startX += j * assets.tileWidth;
        }

        int width = j + 128 / assets.tileWidth + 1;
        if (width > this.width) {
            width = this.width;
        }

        final int rowStartX = startX;
        for (; i < this.height; startY += assets.tileHeight, i++) {

            for (int x = j; x < width; startX += assets.tileWidth, x++) {
                int tile = tiles[x + i * this.width] & tileMask;

                if (tile != transparentTile) {
                    // Tile n starts n*tileWidth pixels along a single horizontal strip whose scan
                    // length is assets.width. It is drawn with alpha as 4444 ARGB.
                    ScriptObject.directGraphics.drawPixels(assets.pixels, true,
                            tile * assets.tileWidth, assets.width,
                            startX, startY, assets.tileWidth, assets.tileHeight, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
                }
            }

            // Returns to the left edge for the next row.
            startX = rowStartX;
        }
    }

    public void update() {
    }
}
