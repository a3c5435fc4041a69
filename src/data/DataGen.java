import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the game's data files from the readable sources beside it. Run at build time:
 * {@code java src/data/DataGen.java <srcdir> <outdir>}. Reads {@code m.asm} (and the layout
 * grids it names), writes {@code m.dat} (names + script words) and the resources {@code m.N}.
 * See the head of m.asm for the source syntax.
 */
public class DataGen {
    static final Charset TEXT = Charset.forName("ISO-8859-9");
    static Path src, out;
    static final List<Object> words = new ArrayList<>();        // Integer, or a symbol to resolve
    static final Map<String, Integer> syms = new HashMap<>();
    static final Map<String, String> names = new LinkedHashMap<>(); // exported name -> symbol
    static final Map<String, int[]> ops = new HashMap<>();      // mnemonic -> {opcode, modifier or -1}
    static final ByteArrayOutputStream blob = new ByteArrayOutputStream(); // m.0: sound bytes
    static int line;

    public static void main(String[] args) throws Exception {
        src = Path.of(args[0]);
        out = Path.of(args[1]);
        Files.createDirectories(out);
        words.add(0); // word 0 stays 0: id 0 means "missing"
        List<String> lines = Files.readAllLines(src.resolve("m.asm"));
        for (line = 1; line <= lines.size(); line++) {
            parse(lines.get(line - 1));
        }
        if (words.size() > 32767) fail("script data too large: " + words.size() + " words");
        ByteArrayOutputStream dat = new ByteArrayOutputStream();
        int32(dat, 0x43534C47);
        int32(dat, words.size());
        int32(dat, names.size());
        int32(dat, 0);
        for (Map.Entry<String, String> e : names.entrySet()) {
            byte[] n = e.getKey().getBytes(TEXT);
            if (n.length > 15) fail("name too long: " + e.getKey());
            dat.write(n, 0, n.length);
            dat.write(new byte[16 - n.length], 0, 16 - n.length);
            int16(dat, value(e.getValue()));
        }
        for (Object w : words) {
            int16(dat, w instanceof Integer ? (Integer) w : value((String) w));
        }
        Files.write(out.resolve("m.dat"), dat.toByteArray());
        Files.write(out.resolve("m.0"), blob.toByteArray());
    }

    static void parse(String s) throws Exception {
        boolean quoted = false;
        for (int i = 0; i < s.length(); i++) { // strip a comment, but not inside a "string"
            char c = s.charAt(i);
            if (c == '"') quoted = !quoted;
            if (c == ';' && !quoted) {
                s = s.substring(0, i);
                break;
            }
        }
        s = s.trim();
        int colon = s.indexOf(':');
        if (colon > 0 && s.substring(0, colon).matches("\\w+")) { // "label:" = current address
            define(s.substring(0, colon), words.size());
            s = s.substring(colon + 1).trim();
        }
        if (s.isEmpty()) return;
        if (s.startsWith(".text")) {
            int a = s.indexOf('"'), b = s.lastIndexOf('"');
            if (a < 0 || b <= a) fail("bad string");
            byte[] t = s.substring(a + 1, b).getBytes(TEXT);
            if (t.length > 32) fail("text longer than 32");
            byte[] blk = new byte[t.length + 2 + (t.length & 1)]; // length byte, text, zero pad
            blk[0] = (byte) t.length;
            System.arraycopy(t, 0, blk, 1, t.length);
            bytes(blk);
            return;
        }
        String[] f = s.split("[\\s,]+");
        String[] a = java.util.Arrays.copyOfRange(f, 1, f.length);
        switch (f[0]) {
            case ".op":
                ops.put(a[0], new int[] {num(a[1]), a[2].equals("*") ? -1 : num(a[2])});
                return;
            case ".equ":
                define(a[0], num(a[1]));
                return;
            case ".name": // .name NAME [symbol]: exports an address to the names table
                names.put(a[0], a.length > 1 ? a[1] : a[0]);
                if (a.length == 1) define(a[0], words.size());
                return;
            case ".word":
                for (String w : a) words.add(isNum(w) ? (Object) num(w) : w);
                return;
            case ".bytes": {
                byte[] b = new byte[a.length + (a.length & 1)];
                for (int i = 0; i < a.length; i++) b[i] = (byte) num(a[i]);
                bytes(b);
                return;
            }
            case ".image":
                resource(num(a[0]), image(a));
                return;
            case ".frames":
                resource(num(a[0]), frames(a));
                return;
            case ".layouts":
                resource(num(a[0]), layouts(a[1]));
                return;
            case ".sound": { // bits, most significant first; "/" pads with 0 to a byte boundary
                StringBuilder bits = new StringBuilder();
                for (char c : String.join("", a).toCharArray()) {
                    if (c == '/') {
                        while (bits.length() % 8 != 0) bits.append('0');
                    } else if (c == '0' || c == '1') {
                        bits.append(c);
                    } else {
                        fail("bad sound bit " + c);
                    }
                }
                while (bits.length() % 8 != 0) bits.append('0');
                words.add(-1);           // slot, filled in by the loader
                words.add(blob.size());  // byte offset in m.0
                words.add(bits.length() / 8); // byte length
                for (int i = 0; i < bits.length(); i += 8) blob.write(Integer.parseInt(bits.substring(i, i + 8), 2));
                return;
            }
        }
        int[] op = ops.get(f[0]);
        if (op == null) fail("unknown mnemonic " + f[0]);
        int k = 0, mod = op[1];
        if (mod < 0) mod = num(a[k++]);
        words.add(op[0] | (mod & 0xFF) << 8);
        for (; k < a.length; k++) words.add(isNum(a[k]) ? (Object) num(a[k]) : a[k]);
    }

    /** Emits a resource descriptor [-1 (slot), N, byte length] and writes m.N. */
    static void resource(int n, byte[] file) throws Exception {
        Files.write(out.resolve("m." + n), file);
        words.add(-1);
        words.add(n);
        words.add(file.length);
    }

    /** Palette {0x0000 transparent, colours...}; index 0 for a cell's last column and row. */
    static int pixel(int x, int y, int w, int h, int cell, int colours) {
        return x % w == w - 1 || y % h == h - 1 ? 0 : 1 + cell % colours;
    }

    /** .image N colours.. WxH [CWxCH]: plain image, one block per cell, cell column c in colour c. */
    static byte[] image(String[] a) {
        List<Integer> cols = new ArrayList<>();
        int i = 1;
        while (!a[i].matches("\\d+x\\d+")) cols.add(num(a[i++]));
        int[] wh = size(a[i]), cell = a.length > i + 1 ? size(a[i + 1]) : wh;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int16(b, wh[0]);
        int16(b, wh[1]);
        int16(b, cols.size() + 1);
        int16(b, 0);
        palette(b, cols);
        for (int y = 0; y < wh[1]; y++) {
            for (int x = 0; x < wh[0]; x++) b.write(pixel(x, y, cell[0], cell[1], x / cell[0], cols.size()));
        }
        return b.toByteArray();
    }

    /** .frames N colour WxH[*count]..: framed sprite, frames 0.. in order, each one block. */
    static byte[] frames(String[] a) {
        List<int[]> fr = new ArrayList<>();
        for (int i = 2; i < a.length; i++) {
            String[] p = a[i].split("\\*");
            for (int k = p.length > 1 ? num(p[1]) : 1; k > 0; k--) fr.add(size(p[0]));
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int table = 20 + 4, total = 0;
        for (int[] s : fr) total += s[0] * s[1];
        int32(b, 2);
        int32(b, total);
        int32(b, table);
        int32(b, table + 8 * fr.size());
        int32(b, 0);
        palette(b, List.of(num(a[1])));
        for (int[] s : fr) b.write(new byte[] {0, 0, (byte) s[0], (byte) s[1], 0, 0, 0, 0}, 0, 8);
        for (int[] s : fr) {
            for (int y = 0; y < s[1]; y++) {
                for (int x = 0; x < s[0]; x++) b.write(pixel(x, y, s[0], s[1], 0, 1));
            }
        }
        return b.toByteArray();
    }

    /** Layout masks: 22x23 grids of '.'/'#', bit x+22y of layout k at bit 506k, LSB first. */
    static byte[] layouts(String file) throws Exception {
        List<String> rows = new ArrayList<>();
        for (String r : Files.readAllLines(src.resolve(file))) {
            if (!r.isBlank() && !r.startsWith(";")) {
                if (r.trim().length() != 22) fail(file + ": row not 22 wide: " + r);
                rows.add(r.trim());
            }
        }
        if (rows.size() % 23 != 0) fail(file + ": not whole 22x23 grids");
        byte[] b = new byte[(rows.size() * 22 + 7) / 8];
        for (int bit = 0; bit < rows.size() * 22; bit++) {
            if (rows.get(bit / 22).charAt(bit % 22) == '#') b[bit >> 3] |= 1 << (bit & 7);
        }
        return b;
    }

    static void palette(ByteArrayOutputStream b, List<Integer> cols) {
        int16(b, 0);
        for (int c : cols) int16(b, c);
    }

    static void bytes(byte[] b) { // packs bytes two to a word, low byte first
        for (int i = 0; i < b.length; i += 2) words.add(b[i] & 0xFF | (b[i + 1] & 0xFF) << 8);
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

    static boolean isNum(String s) {
        return s.matches("-?(0x[0-9a-fA-F]+|\\d+)");
    }

    static int num(String s) {
        if (!isNum(s)) return value(s);
        boolean neg = s.startsWith("-");
        String t = neg ? s.substring(1) : s;
        int v = t.startsWith("0x") ? Integer.parseInt(t.substring(2), 16) : Integer.parseInt(t);
        return neg ? -v : v;
    }

    static void int16(ByteArrayOutputStream b, int v) {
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
