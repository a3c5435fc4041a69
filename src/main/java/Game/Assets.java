/*
 * Keeps up to 32 decoded images in a fixed pool and draws them through the Nokia DirectGraphics
 * pixel API. indexMap maps a resource id to its pool slot and holds -1 for an id that is not
 * loaded. loadSprite and loadFrames read a resource and turn each pixel byte into a 4444 ARGB
 * short through the decodeBuf palette. A palette id above 0 fills decodeBuf from resource 0 first,
 * and the palette inside the image is then skipped. A slot counts as in use while its id is above
 * 0, and unloadSlot frees it again.
 */
package Game;

import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Image;

public class Assets {

    public Image image, mask;
    public int width, height, id;
    /**
     * These are bit flags that combine with |, so ANCHOR_CENTER is 4 | 8 = 12; the draw methods
     * test the horizontal and vertical bits separately.
     */
    public static int ANCHOR_RIGHT = 1,
            ANCHOR_BOTTOM = 2,
            ANCHOR_CENTER_X = 4,
            ANCHOR_CENTER_Y = 8,
            ANCHOR_CENTER = ANCHOR_CENTER_X | ANCHOR_CENTER_Y;
    public static short[] indexMap;
    public static Assets[] pool = new Assets[32];
    public static short[] decodeBuf, drawBuf;
    public short[] pixels;
    public boolean opaque;
    public byte[][] frames;
    public short[] frameOffsets;
    public byte tileWidth, tileHeight, cols, rows;
    /**
     * count goes up in allocSlot and down in unloadSlot, so it tracks loaded slots; firstFree is
     * the lowest slot releaseAll frees.
     */
    public static int count = 0, firstFree, usedCount = 0, lastIndex = 0;

    static {
        for (int i = 0; i < 32; ++i) {
            pool[i] = new Assets();
        }
        // 256 entries cover every index a pixel byte can hold; drawBuf holds one frame, so a
        // frame's width times height must not exceed 4096.
        decodeBuf = new short[256];
        drawBuf = new short[4096];
    }

    /**
     * Returns the first slot whose id is 0 and counts it as loaded. When all 32 are in use,
     * releaseAll frees slots from firstFree upward and the first of them is taken.
     */
    private static int allocSlot() {
        int i = 0;
        while (i < 32 && pool[i].id > 0) {
            i++;
        }
        if (i == 32) {
            releaseAll();
            i = firstFree;
        }
        count++;
        return i;
    }

    public static Assets loadSprite(int resId, int paletteId) {
        int i;
        if (indexMap[resId] == -1) {
            i = allocSlot();
            Assets s = pool[i];
            // The slot is recorded before reading, so a second call for the same resId takes the
            // getSprite branch.
            indexMap[resId] = (short) i;

            loadPalette(paletteId);

            ScriptObject.openResource(indexMap[resId + 1]);

            // The header is four unsigned shorts: width, height, palette length, and one value
            // that is read but not used.
            int w = ScriptObject.readUnsignedShort();
            int h = ScriptObject.readUnsignedShort();
            int bufLen = ScriptObject.readUnsignedShort();
            ScriptObject.readUnsignedShort();
            int imgSize = w * h;
            s.width = w;
            s.height = h;
            s.pixels = new short[imgSize];
            s.id = resId;
            // A shared palette is already in decodeBuf, so the embedded one is skipped at two
            // bytes per entry.
            if (paletteId > 0) {
                ScriptObject.skipBytes(bufLen * 2);
            } else {
                for (i = 0; i < bufLen; i++) {
                    decodeBuf[i] = ScriptObject.readShort();
                }
            }

            s.opaque = decodeBuf[0] == 0;

            for (i = 0; i < imgSize; i++) {
                s.pixels[i] = decodeBuf[ScriptObject.readUnsignedByte()];
            }

            ScriptObject.closeStream();

            return s;
        } else {
            return getSprite(resId);
        }
    }

    private static boolean loadPalette(int paletteId) {
        if (paletteId <= 0) {
            return false;
        }
        // indexMap[paletteId] is a byte offset into resource 0 and indexMap[paletteId + 1] a byte
        // length, so a length of 32 reads 16 shorts.
        int paletteSize = indexMap[paletteId + 1] / 2;
        ScriptObject.openResource(0);
        ScriptObject.skipBytes(indexMap[paletteId]);
        for (int i = 0; i < paletteSize; i++) {
            decodeBuf[i] = ScriptObject.readShort();
        }
        ScriptObject.closeStream();
        return true;
    }

    public static Assets loadFrames(int resId, int paletteId) {
        if (indexMap[resId] == -1) {
            int i = allocSlot();
            Assets s = pool[i];
            indexMap[resId] = (short) i;
            s.id = resId;

            s.pixels = null;
            s.image = null;
            s.frames = null;
            s.frameOffsets = null;
            loadPalette(paletteId);

            ScriptObject.openResource(indexMap[resId + 1]);

            int bufLen = ScriptObject.readInt();
            int imgDataSize = ScriptObject.readInt();
            int idx = ScriptObject.readInt();
            int frameTableEnd = ScriptObject.readInt();
            ScriptObject.readInt();

            // The header gives the frame table's start and end in bytes, 8 bytes per record, so a
            // start of 20 and an end of 100 give 10 frames.
            int frameCount = (frameTableEnd - idx) / 8;

            if (paletteId > 0) {
                ScriptObject.skipBytes(bufLen * 2);
            } else {
                for (i = 0; i < bufLen; i++) {
                    decodeBuf[i] = ScriptObject.readShort();
                }
            }

            s.opaque = decodeBuf[0] == 0;
            s.frames = new byte[frameCount][8];
            s.frameOffsets = new short[frameCount];
            idx = 0;
            // Record bytes 2 and 3 are width and height, and offsets add up: a 16x16 frame
            // followed by an 8x8 frame start at 0 and 256, for 320 pixels in all.
            for (i = 0; i < frameCount; i++) {
                ScriptObject.readBytes(s.frames[i]);
                s.frameOffsets[i] = (short) (idx & 0xffff);
                idx += (s.frames[i][2] & 0xff) * (s.frames[i][3] & 0xff);
            }
            imgDataSize = idx;
            s.pixels = new short[imgDataSize];
            for (i = 0; i < imgDataSize; i++) {
                s.pixels[i] = decodeBuf[ScriptObject.readUnsignedByte()];
            }

            ScriptObject.closeStream();

            return s;
        } else {
            return getSprite(resId);
        }
    }

    public static Assets getSprite(int resId) {
        // Valid only once resId is loaded, since indexMap holds -1 otherwise.
        return pool[indexMap[resId]];
    }

    public static Assets findSprite(String name) {
        int slot = ScriptObject.idOf(name);
        if (slot > 0) {
            return getSprite(slot);
        } else {
            return null;
        }
    }

    public static void releaseAll() {
        int i;
        // Slots below firstFree are kept, and release returns at once for an empty slot whose id
        // is 0.
        for (i = firstFree; i < 32; i++) {
            pool[i].releaseSelf();
        }
        TileMap.cacheImage = null;
        GameCanvas.collectGarbage();
    }

    public static void release(int resId) {
        if (resId <= 0) {
            return;
        }
        short slotIdx = indexMap[resId];
        if (slotIdx >= 0 && pool[slotIdx].id > 0) {
            unloadSlot(slotIdx);
            GameCanvas.collectGarbage();
        }
    }

    public void releaseSelf() {
        release(id);
    }

    private static void unloadSlot(int slotIdx) {
        Assets s = pool[slotIdx];
        // Setting indexMap back to -1 lets this resource be loaded again.
        indexMap[s.id] = -1;
        s.id = 0;
        s.pixels = null;
        s.image = null;
        s.frames = null;
        s.frameOffsets = null;
        s.mask = null;
        count--;
    }

    public void setCellSize(int cw, int ch) {
        tileWidth = (byte) cw;
        tileHeight = (byte) ch;
        // Integer division drops the remainder, so a width of 100 with 16-pixel cells gives 6
        // columns.
        cols = (byte) (width / cw);
        rows = (byte) (height / ch);
    }

    public void drawFrame(int frameIdx, int x, int y, boolean flip, int anchor) {
        byte[] f = frames[frameIdx];
        int w = f[2] & 0xff;
        int h = f[3] & 0xff;
        // Byte 0 is a horizontal offset whose sign follows the flip; with width 20 and byte 0
        // equal to 3, centring moves x left by 7 unflipped and by 13 flipped.
        int offset = flip ? f[0] : -f[0];
        if ((anchor & ANCHOR_CENTER_X) != 0) {
            x -= w / 2 + offset;
        } else if ((anchor & ANCHOR_RIGHT) != 0) {
            x -= w + offset;
        }
        if ((anchor & ANCHOR_CENTER_Y) != 0) {
            y += f[1] - h / 2;
        } else if ((anchor & ANCHOR_BOTTOM) != 0) {
            y += f[1] - h;
        }
        // A frame that lies wholly outside the 128 by 128 area is not drawn.
        if (!(x >= 128 || x + w <= 0 || y >= 128 || y + h <= 0)) {
            // The copy puts the frame's first pixel at index 0, to match the offset 0 and scan
            // length w given to drawPixels.
            System.arraycopy(pixels, frameOffsets[frameIdx] & 0xffff, drawBuf, 0, w * h);

            // The boolean argument is the transparency flag.
            GameCanvas.directGraphics.drawPixels(drawBuf, opaque, 0, w, x, y, w, h,
                    flip ? DirectGraphics.FLIP_HORIZONTAL : 0, DirectGraphics.TYPE_USHORT_4444_ARGB);

        }
    }

    public void drawRegion(int dstX, int dstY, int srcX, int srcY, int w, int h) {
        // An offset of srcY * width + srcX with scan length width picks a sub-rectangle; width 64,
        // srcX 8 and srcY 4 start at 264.
        GameCanvas.directGraphics.drawPixels(pixels, opaque, srcY * width + srcX, width, dstX, dstY, w, h, 0,
                DirectGraphics.TYPE_USHORT_4444_ARGB);
    }

    public void drawAligned(int x, int y, int srcX, int srcY, int w, int h, int anchor) {
        // Unlike drawFrame, RIGHT is tested before CENTER_X here, and no per-frame offsets apply.
        if ((anchor & ANCHOR_RIGHT) != 0) {
            x -= w;
        } else if ((anchor & ANCHOR_CENTER_X) != 0) {
            x -= w / 2;
        }
        if ((anchor & ANCHOR_BOTTOM) != 0) {
            y -= h;
        } else if ((anchor & ANCHOR_CENTER_Y) != 0) {
            y -= h / 2;
        }
        if (!(x >= 128 || x + w <= 0 || y >= 128 || y + h <= 0)) {
            drawRegion(x, y, srcX, srcY, w, h);
        }
    }

    public void draw(int x, int y, int anchor) {
        drawAligned(x, y, 0, 0, width, height, anchor);
    }

    public int getFrameWidth(int frameIdx) {
        return frames[frameIdx][2] & 0xff;
    }

    public int getFrameHeight(int frameIdx) {
        return frames[frameIdx][3] & 0xff;
    }
}
