/*
 * Draws a line of text with a fixed 6-by-8 pixel font, taking characters either from a shared
 * StringBuffer or from a zero-terminated byte array. setText or setTextBytes picks the source:
 * setText clears the byte array, and a non-null byte array takes precedence. drawBuffer then
 * measures the text, shifts the start point by the anchor flags and maps each character to a glyph
 * number that selects a region of fontSheet. A '~' followed by two digits draws an iconFont frame
 * instead, and when wobble is on each glyph is moved up or down by a frame-dependent offset.
 */
package Game;

public class TextRenderer {
    public static boolean wobble = false;

    /**
     * Eight offsets are read with an index masked by 7, forming a repeating wave; for example,
     * frameCounter 5 and character 2 give index 7, which is -1.
     */
    public final static byte[] wobbleOffsets = { -2, -1, 0, 1, 2, 1, 0, -1 };

    public static StringBuffer textBuffer = new StringBuffer(64);

    /**
     * When this is non-null it is used instead of textBuffer, and it must hold a 0 byte that ends
     * the text.
     */
    public static byte[] textBytes = null;

    public static Assets fontSheet;
    public static Assets iconFont;

    /**
     * Order matters: entry i is glyph 27+i, so Ç is 27, '$' is 33 and '0' is 34. It must match the
     * order of the string used in glyphIndex.
     */
    public final static byte[] charCodes = {
        (byte) 199, // Ç
        (byte) 208, // Ğ
        (byte) 221, // İ
        (byte) 214, // Ö
        (byte) 222, // Ş
        (byte) 220, // Ü
        '$',
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        '.', ',', ':', ';', '!', '?', '(', ')', '<', '>',
        '/', '*', '-', '+', '\\', '_', '\'', '\"'
    };

    public static StringBuffer setText(String str) {
        textBuffer.setLength(0);
        textBuffer.append(str);
        textBytes = null;
        return textBuffer;
    }

    public static void setTextBytes(byte[] bytes) {
        textBytes = bytes;
    }

    private static char charAt(int index) {
        if (textBytes != null) {
            return (char) textBytes[index];
        } else {
            return textBuffer.charAt(index);
        }
    }

    /**
     * Returns 0 for a character that draws nothing, 1 to 26 for A to Z, and 27 upward for the
     * table entries. Blanks and control characters are 0, and only uppercase letters have glyphs.
     */
    private static int glyphIndex(char c) {
        if (textBytes != null) {
            if (c <= ' ') {
                return 0;
            }
            if (c >= 'A' && c <= 'Z') {
                return 1 + c - 'A';
            }

            // charAt widens a signed byte, so a byte such as 199 arrives as a large char value.
            // Casting it back to byte restores the same bits, so it compares equal to the table
            // entry.
            byte b = (byte) c;
            for (int i = 0; i < charCodes.length; i++) {
                if (b == charCodes[i]) {
                    return 27 + i;
                }
            }
        } else {
            if (c <= ' ') {
                return 0;
            }
            if (c >= 'A' && c <= 'Z') {
                return 1 + c - 'A';
            }
            int k = "ÇĞİÖŞÜ$0123456789.,:;!?()<>/*-+\\_\'\"".indexOf(c);
            // A character with no glyph draws nothing, as in the byte path.
            return k < 0 ? 0 : 27 + k;
        }
        return 0;
    }

    /**
     * Counts bytes up to the first zero, so an array without a zero runs past its end and throws.
     */
    private static int getLength() {
        if (textBytes != null) {
            int i = 0;
            while (textBytes[i] != 0) {
                i++;
            }
            return i;
        } else {
            return textBuffer.length();
        }
    }

    public static void drawBytes(byte[] bytes, int destX, int destY, int style, int align) {
        setTextBytes(bytes);
        drawBuffer(destX, destY, style, align);
    }

    public static void drawString(String str, int destX, int destY, int style, int align) {
        setText(str);
        drawBuffer(destX, destY, style, align);
    }

    public static void drawBuffer(int destX, int destY, int style, int align) {

        int len = getLength();
        // The style is multiplied by 6 before it is passed to drawRegion.
        style *= 6;
        // Every character is counted as 6 pixels wide. For example, 5 characters anchored right
        // start 30 px to the left, and centred they start 15 px to the left. A '~' sequence counts
        // as three characters here, although an icon advances by its own frame width.
        if ((align & Assets.ANCHOR_RIGHT) > 0) {
            destX -= len * 6;
        } else if ((align & Assets.ANCHOR_CENTER_X) > 0) {
            destX -= len * 6 / 2;
        }

        // Text is 8 px tall, so a bottom anchor lifts it by 8 and a vertical centre anchor by 4.
        if ((align & Assets.ANCHOR_BOTTOM) > 0) {
            destY -= 8;
        } else if ((align & Assets.ANCHOR_CENTER_Y) > 0) {
            destY -= 4;
        }

        // Keeps the anchored y so that each wobble offset is applied from it rather than adding up
        // from one glyph to the next.
        int yOrg = destY; // Destination backup

        for (int i = 0; i < len; i++) {
            if (wobble) {
                destY = yOrg + wobbleOffsets[(GameCanvas.frameCounter + i) & 7];
            }

            int index;
            char c = charAt(i);
            if (c == '~') {
                // icon
                i++;
                // The two ASCII digits after '~' form the frame number, so "~07" gives 7. The loop
                // index ends on the second digit, and the for-increment steps past it, so the text
                // needs two characters after every '~'.
                index = (charAt(i) - '0') * 10 + (charAt(i + 1) - '0');
                iconFont.drawFrame(index, destX, destY, false, 0);
                destX += iconFont.getFrameWidth(index);
                i++;
            } else {
                index = glyphIndex(c);
                if (index > 0) {
                    // Glyph n is taken from 8*(n-1) along the sheet, so 'C' (3) is read at 16.
                    // Index 0 draws nothing but still advances by 6.
                    fontSheet.drawRegion(destX, destY, style, 8 * (index - 1), 6, 8);
                }

                destX += 6;
            }
        }
    }
}
