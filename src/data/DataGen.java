import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the game's data files from the readable sources beside it, at build time:
 * {@code java src/data/DataGen.java <srcdir> <outdir>}. Assembles {@code m.asm} (syntax at its
 * head) into {@code m.dat} (names table + script words) and writes the resources {@code m.N}.
 */
public class DataGen {
    /**
     * One byte per character, so a name's character count is also its byte count.
     */
    static final Charset TEXT = Charset.forName("ISO-8859-9");
    static Path src, out;
    /**
     * Strings stay symbols until the end, so .word may name a label defined later; num() resolves
     * at once and needs the symbol defined before.
     */
    static final List<Object> words = new ArrayList<>(List.of(0)); // Integer or symbol; word 0 = 0
    static final Map<String, Integer> syms = new HashMap<>();
    static final Map<String, String> names = new LinkedHashMap<>(); // exported name -> symbol
    static final Map<String, int[]> ops = new HashMap<>();          // mnemonic -> {op, mod or -1}
    static final ByteArrayOutputStream blob = new ByteArrayOutputStream(); // m.0: the sounds
    static int line;

    public static void main(String[] args) throws Exception {
        src = Path.of(args[0]);
        out = Path.of(args[1]);
        Files.createDirectories(out);
        List<String> lines = Files.readAllLines(src.resolve("m.asm"));
        for (line = 1; line <= lines.size(); line++) {
            // drop a comment (";" outside a string); "a | b" is two statements
            String s = lines.get(line - 1).replaceAll("^((?:[^\";]|\"[^\"]*\")*);.*", "$1");
            // Only " | " with a space on each side separates statements; a bare "|" stays in the
            // statement.
            for (String st : s.split(" \\| ")) statement(st.trim());
        }
        // Keeps every word index, and so every label, a positive signed 16-bit value.
        if (words.size() > 32767) fail("too many words: " + words.size());
        ByteArrayOutputStream dat = new ByteArrayOutputStream();
        // Header: four little-endian 32-bit values, the last always 0.
        for (int v : new int[] {0x43534C47, words.size(), names.size(), 0}) int32(dat, v);
        for (Map.Entry<String, String> e : names.entrySet()) {
            // copyOf zero-pads to 16 bytes; the 15-character limit leaves at least one zero byte
            // at the end.
            byte[] n = Arrays.copyOf(e.getKey().getBytes(TEXT), 16);
            if (e.getKey().length() > 15) fail("name too long: " + e.getKey());
            dat.write(n, 0, 16);
            // Resolved only now, so a name may refer to a label defined after it.
            int16(dat, value(e.getValue()));
        }
        // Errors from here on report the line after the last, since line has run past the end.
        for (Object w : words) int16(dat, w instanceof Integer ? (Integer) w : value((String) w));
        Files.write(out.resolve("m.dat"), dat.toByteArray());
        Files.write(out.resolve("m.0"), blob.toByteArray());
    }

    static void statement(String s) throws Exception {
        int colon = s.indexOf(':');
        // The prefix must be word characters only, so a colon inside a string or after a mnemonic
        // makes no label.
        if (colon > 0 && s.substring(0, colon).matches("\\w+")) { // "label:" = current address
            define(s.substring(0, colon), words.size());
            s = s.substring(colon + 1).trim();
        }
        if (s.isEmpty()) return;
        if (s.startsWith(".text")) { // length byte, text, zero pad, as readBlock copies it
            byte[] t = s.substring(s.indexOf('"') + 1, s.lastIndexOf('"')).getBytes(TEXT);
            if (t.length > 32) fail("text longer than 32");
            // Length byte, text, then one or two zeros to reach an even size: 3 letters take 6
            // bytes (3 words), 2 letters take 4.
            byte[] b = new byte[t.length + 2 + (t.length & 1)];
            b[0] = (byte) t.length;
            System.arraycopy(t, 0, b, 1, t.length);
            bytes(b);
            return;
        }
        String[] f = s.split("[\\s,]+"), a = Arrays.copyOfRange(f, 1, f.length);
        switch (f[0]) {
            // ".op name op mod"; "*" makes the first operand of each use the mod.
            case ".op" -> ops.put(a[0], new int[] {num(a[1]), a[2].equals("*") ? -1 : num(a[2])});
            case ".equ" -> define(a[0], num(a[1]));
            case ".name" -> {
                // One operand exports the current address under its own name and defines it as a
                // label; two export an existing symbol.
                names.put(a[0], a.length > 1 ? a[1] : a[0]);
                if (a.length == 1) define(a[0], words.size());
            }
            case ".word" -> { for (String w : a) word(w); }
            case ".bytes" -> {
                // An odd count gets a zero byte so the bytes pair into words.
                byte[] b = new byte[a.length + (a.length & 1)];
                for (int i = 0; i < a.length; i++) b[i] = (byte) num(a[i]);
                bytes(b);
            }
            case ".image" -> resource(a[0], image(a));
            case ".frames" -> resource(a[0], frames(a));
            case ".layouts" -> resource(a[0], layouts(a[1]));
            case ".sound" -> { // bits, most significant first; "/" pads with 0 to a whole byte
                String bits = String.join("", a);
                while (bits.contains("/")) {
                    int i = bits.indexOf('/');
                    // Pads the bits so far up to a multiple of 8: "101/" becomes "10100000".
                    bits = bits.substring(0, i) + "0".repeat(-i & 7) + bits.substring(i + 1);
                }
                if (!bits.matches("[01]*") || bits.length() % 8 != 0) fail("bad sound bits");
                // The offset is the byte position in m.0 before these bytes are added.
                words.addAll(List.of(-1, blob.size(), bits.length() / 8)); // slot, offset, length
                for (int i = 0; i < bits.length(); i += 8) {
                    blob.write(Integer.parseInt(bits.substring(i, i + 8), 2));
                }
            }
            default -> {
                int[] op = ops.get(f[0]);
                if (op == null) fail("unknown mnemonic " + f[0]);
                int k = op[1] < 0 ? 1 : 0;
                // Op in the low byte, mod in the high: with ".op jmp 5 *", "jmp 3 x" gives 0x0305,
                // then the word for x.
                words.add(op[0] | (k == 1 ? num(a[0]) : op[1]) << 8);
                for (; k < a.length; k++) word(a[k]);
            }
        }
    }

    /** Writes m.N and emits its descriptor [-1 (the loader's slot), N, byte length]. */
    static void resource(String n, byte[] file) throws Exception {
        // A later failure leaves resource files already written but writes no m.dat or m.0.
        Files.write(out.resolve("m." + n), file);
        words.addAll(List.of(-1, num(n), file.length));
    }

    /** A pixel of a one-colour block: index 0 (transparent) on a cell's last column and row. */
    static int pixel(int x, int y, int w, int h, int colour) {
        // With w = 4, columns 3, 7, 11 and so on are transparent.
        return x % w == w - 1 || y % h == h - 1 ? 0 : colour;
    }

    /** .image N colours.. WxH [CWxCH]: header w, h, colours, 0; palette; index bytes. */
    static byte[] image(String[] a) {
        // Colours lie between the name and the first WxH operand; at least one is needed, or % (i
        // - 1) divides by zero.
        int i = 1;
        while (!a[i].matches("\\d+x\\d+")) i++;
        // Without a cell size, the whole image is one cell in the first colour.
        int[] wh = size(a[i]), cell = i + 1 < a.length ? size(a[i + 1]) : wh;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // i counts the colours plus the transparent entry written last here.
        for (int v : new int[] {wh[0], wh[1], i, 0, 0}) int16(b, v); // palette[0] = 0: transparent
        for (int k = 1; k < i; k++) int16(b, num(a[k]));
        for (int y = 0; y < wh[1]; y++) {
            for (int x = 0; x < wh[0]; x++) {
                // Cells cycle through the colours along a row: with 2 colours and 8-wide cells, x
                // 0-7 use 1, 8-15 use 2 and 16-23 use 1.
                b.write(pixel(x, y, cell[0], cell[1], 1 + x / cell[0] % (i - 1)));
            }
        }
        return b.toByteArray();
    }

    /** .frames N colour WxH[*k]..: header 5 ints; palette; 8-byte records; the frames' pixels. */
    static byte[] frames(String[] a) {
        List<int[]> fr = new ArrayList<>();
        for (int i = 2; i < a.length; i++) {
            String[] p = a[i].split("\\*");
            for (int k = p.length > 1 ? num(p[1]) : 1; k > 0; k--) fr.add(size(p[0]));
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int pixels = 0;
        for (int[] s : fr) pixels += s[0] * s[1];
        // 24 = 20 header bytes + two 2-byte palette entries, where the records start; pixels
        // follow 8 bytes per frame (3 frames: 48).
        for (int v : new int[] {2, pixels, 24, 24 + 8 * fr.size(), 0}) int32(b, v);
        int16(b, 0);
        int16(b, num(a[1]));
        // Width and height take one byte each, so a frame is at most 255 on a side.
        for (int[] s : fr) b.write(new byte[] {0, 0, (byte) s[0], (byte) s[1], 0, 0, 0, 0}, 0, 8);
        for (int[] s : fr) {
            for (int p = 0; p < s[0] * s[1]; p++) b.write(pixel(p % s[0], p / s[0], s[0], s[1], 1));
        }
        return b.toByteArray();
    }

    /** Layouts: 22x23 grids of '.'/'#'; cell x+22y of layout k is bit 506k+x+22y, low bit first. */
    static byte[] layouts(String file) throws Exception {
        List<String> rows = new ArrayList<>();
        for (String r : Files.readAllLines(src.resolve(file))) {
            // Only a ";" in the first column marks a comment; rows themselves are trimmed.
            if (r.isBlank() || r.startsWith(";")) continue;
            if (!r.trim().matches("[.#]{22}")) fail(file + ": not a 22-cell row: " + r);
            rows.add(r.trim());
        }
        if (rows.size() % 23 != 0) fail(file + ": not whole 22x23 grids");
        // Ten layouts: 230 rows, 5060 bits, 633 bytes.
        byte[] b = new byte[(rows.size() * 22 + 7) / 8];
        for (int bit = 0; bit < rows.size() * 22; bit++) {
            if (rows.get(bit / 22).charAt(bit % 22) == '#') b[bit >> 3] |= 1 << (bit & 7);
        }
        return b;
    }

    static void bytes(byte[] b) { // two to a word, low byte first
        // b must have even length; every caller pads to that.
        for (int i = 0; i < b.length; i += 2) words.add(b[i] & 0xFF | (b[i + 1] & 0xFF) << 8);
    }

    static void word(String w) {
        words.add(isNum(w) ? (Object) num(w) : w);
    }

    static boolean isNum(String s) {
        // Only a lowercase "0x" prefix is hex; "-0x10" parses to -16.
        return s.matches("-?(0x[0-9a-fA-F]+|\\d+)");
    }

    static int[] size(String s) {
        String[] p = s.split("x");
        return new int[] {num(p[0]), num(p[1])};
    }

    static void define(String sym, int v) {
        if (syms.put(sym, v) != null) fail("defined twice: " + sym);
    }

    static int value(String sym) {
        Integer v = syms.get(sym);
        if (v == null) fail("undefined symbol " + sym);
        return v;
    }

    static int num(String s) { // decimal, 0x hex, negative, or a symbol defined before
        if (!isNum(s)) return value(s);
        return s.contains("0x") ? Integer.parseInt(s.replace("0x", ""), 16) : Integer.parseInt(s);
    }

    static void int16(ByteArrayOutputStream b, int v) {
        // ByteArrayOutputStream.write keeps the low 8 bits, so -1 gives FF FF and 0x1234 gives 34
        // 12.
        b.write(v);
        b.write(v >> 8);
    }

    static void int32(ByteArrayOutputStream b, int v) {
        int16(b, v);
        int16(b, v >> 16);
    }

    static void fail(String msg) {
        throw new IllegalStateException("m.asm:" + line + ": " + msg);
    }
}
