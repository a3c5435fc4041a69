/*
 * Stand-in for the Nokia UI API: the DirectGraphics that DirectUtils hands out, drawing 4444 ARGB
 * pixels through MIDP 2.0's Graphics.drawRGB.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

class DirectGraphicsImpl implements DirectGraphics {

    private final Graphics g;

    DirectGraphicsImpl(Graphics g) {
        this.g = g;
    }

    public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y,
            int width, int height, int manipulation, int format) {
        // Only 4444 ARGB is taken here; Nokia's DirectGraphics accepts other pixel formats too.
        if (format != TYPE_USHORT_4444_ARGB) {
            throw new IllegalArgumentException("format " + format);
        }
        // Rotations and vertical flip are ignored, unlike Nokia's.
        boolean flip = (manipulation & FLIP_HORIZONTAL) != 0;
        int[] rgb = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int p = pixels[offset + row * scanlength + col] & 0xFFFF;
                // Each 4-bit channel is widened to 8 bits; without the transparency flag the
                // pixels are opaque.
                int argb = ((p & 0xF000) * 0x11000) | ((p & 0x0F00) * 0x1100)
                        | ((p & 0x00F0) * 0x110) | ((p & 0x000F) * 0x11);
                if (!transparency) {
                    argb |= 0xFF000000;
                }
                rgb[row * width + (flip ? width - 1 - col : col)] = argb;
            }
        }
        // The phone clips to the screen; the emulator's drawRGB must be handed only the visible part.
        int left = Math.max(x, g.getClipX());
        int top = Math.max(y, g.getClipY());
        int right = Math.min(x + width, g.getClipX() + g.getClipWidth());
        int bottom = Math.min(y + height, g.getClipY() + g.getClipHeight());
        if (left < right && top < bottom) {
            g.drawRGB(rgb, (top - y) * width + left - x, width, left, top, right - left, bottom - top, true);
        }
    }
}
