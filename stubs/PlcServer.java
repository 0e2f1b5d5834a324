/*
 * PlcServer: a plain stand-in for the outside host the program talks to, the TCP server
 * ("TLServer") with one PLC behind it, and the server's HTTP file service. It is not the real
 * server nor the real device: it runs no ladder program, it only keeps in memory what the program
 * writes, so that the program reads it back, and answers each command with the fields the
 * program parses (002_DorsaRo Connection, CommandSender and the online threads).
 *
 *   java stubs/PlcServer.java <port> <folder> [plc password]
 *
 * It listens on 127.0.0.1:<port>; point the program's connection dialog at that host:port. One
 * port serves all three kinds of request, told apart by the first request line:
 *   GET /TLcomm        socket log-on: user line, password line (anything is accepted), then
 *                      "OK 1" and framed commands, "@" + id + command + FCS + "*", several joined
 *                      by form feed; "Quit" ends it, a bare "IR" gives the PLC ID.
 *   POST /Httpcomm     the same commands tunnelled over HTTP, one per request.
 *   POST /PC6FileServer the file service (UTF-16 body: user, password, LD/SV/LS/MD/DL), on files
 *                      under <folder>.
 * The optional PLC password stands for one set by the PLC's own program ($v asks for it,
 * $cKILL clears it). The 8 analog inputs read 1000 until ADCVAR[n] is written; the 4 DAC outputs
 * read back what WA wrote, both corrected by the calibration registers.
 */
import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.file.*;
import java.time.*;
import java.util.*;
import static java.nio.charset.StandardCharsets.*;

public class PlcServer {
    // Limits reported by LT: inputs, outputs, relays, timers, counters, program bytes, ..., EEPROM words, DM words, file space (K), strings
    static final int[] LIMITS = { 256, 256, 512, 128, 256, 60000, 256, 16000, 4000, 26, 26 };
    static final String MODEL = "STUB PLC99 stand-in";   // the firmware number is at characters 8-9

    final Path root;
    String password;
    int id = 1, newId, status, page, top, sessions;
    byte[] code;                                          // downloaded program (CT), null if none
    final char[] header = new char[125];                 // project path and dates (WF, read by RE)
    final int[] ints = new int[26], dm = new int[LIMITS[8] + 1], eeprom = new int[LIMITS[7] + 1], breakpoints = new int[256];
    final Map<Character, String> strings = new HashMap<>();
    final Map<Integer, String> eepromStrings = new HashMap<>();
    final Map<Integer, Integer> system = new HashMap<>();   // type * 65536 + index, as in RVS/WVS
    final Map<Integer, Integer> memory = new HashMap<>();   // page * 65536 + address, as in MP/MR/MW
    Duration clockShift = Duration.ZERO;

    PlcServer(Path root, String password) {
        this.root = root;
        this.password = password;
        Arrays.fill(header, ' ');
        memory.put(556, (int) '1');                       // access level register holds a digit
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: java stubs/PlcServer.java <port> <folder> [plc password]");
            System.exit(2);
        }
        Path root = Files.createDirectories(Paths.get(args[1])).toRealPath();
        PlcServer plc = new PlcServer(root, args.length > 2 ? args[2] : "");
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
            System.out.println("PLC stand-in on 127.0.0.1:" + args[0] + ", files under " + root);
            while (true) {
                Socket socket = server.accept();
                new Thread(() -> plc.serve(socket)).start();
            }
        }
    }

    void serve(Socket socket) {
        try (socket) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            String request = line(in), h;
            int length = 0;
            while ((h = line(in)) != null && !h.isEmpty())
                if (h.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(h.substring(15).trim());
            if (request == null) return;
            if (request.startsWith("GET /TLcomm")) session(in, out);
            else if (request.startsWith("POST /Httpcomm")) reply(out, tunnel(new String(in.readNBytes(length), UTF_8)), UTF_8);
            else if (request.startsWith("POST /PC6FileServer")) reply(out, files(new String(in.readNBytes(length), UTF_16)), UTF_16);
            else reply(out, "ER unknown request", UTF_8);
        } catch (IOException e) {
            System.out.println(e);
        }
    }

    // Reads one line up to '\n'; a '\r' inside the line (the WF header can hold one) is kept.
    static String line(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != '\n') {
            if (c < 0) {
                if (bytes.size() == 0) return null;
                break;
            }
            bytes.write(c);
        }
        String s = bytes.toString(UTF_8);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    static void reply(OutputStream out, String body, Charset charset) throws IOException {
        byte[] bytes = (body + "\r\n").getBytes(charset);
        out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + bytes.length + "\r\n\r\n").getBytes(ISO_8859_1));
        out.write(bytes);
        out.flush();
    }

    void session(InputStream in, OutputStream out) throws IOException {
        String user = line(in);
        String encoded = line(in);                        // the encoded password, not checked
        System.out.println("log-on by " + user + ", password line " + encoded);
        String s = "HTTP/1.0 200 OK\r\nServer: TLServer (stand-in)\r\n\r\nOK 1";
        while (true) {
            out.write((s + "\r\n").getBytes(UTF_8));
            out.flush();
            if ((s = line(in)) == null || s.equals("Quit")) return;
            s = answer(s);
        }
    }

    String tunnel(String body) {
        String[] lines = body.split("\r?\n");
        if (lines[0].startsWith("#")) return answer(lines.length > 2 ? lines[2] : "");
        System.out.println("HTTP log-on by " + lines[0]);
        return "OK 1\r\n" + (++sessions) + "\r\n" + Long.toHexString(System.nanoTime());
    }

    // A bare "IR" gives the ID; otherwise each form-feed separated frame is answered in order.
    // A frame with a bad FCS or for another PLC ID gets no answer (an empty segment).
    synchronized String answer(String line) {
        if (line.equals("IR")) return "IR" + hex(id, 2);
        StringBuilder replies = new StringBuilder();
        String[] frames = line.split("\f", -1);
        for (int i = 0; i < frames.length; i++) {
            if (i > 0) replies.append('\f');
            String f = frames[i].substring(Math.max(0, frames[i].indexOf('@')));
            int n = f.length();
            try {
                if (n < 7 || f.charAt(0) != '@' || f.charAt(n - 1) != '*' || num(f.substring(n - 3, n - 1)) != fcs(f.substring(0, n - 3))
                        || num(f.substring(1, 3)) != id) continue;
            } catch (NumberFormatException e) {
                continue;
            }
            String reply = "@" + hex(id, 2) + run(f.substring(3, n - 3)).replaceAll("[\\x00-\\x1f]", " ");
            replies.append(reply).append(hex(fcs(reply), 2)).append('*');
        }
        return replies.toString();
    }

    // One PLC command (the text between the ID and the FCS); the reply starts with its first characters.
    String run(String c) {
        try {
            String op = c.substring(0, 2), a = c.substring(2);
            switch (op) {
                case "IR": return "IR" + hex(id, 2);
                case "IW": newId = num(a); return c;             // the new ID holds from the next CL
                case "CL":
                    if (newId > 0) id = newId;
                    newId = 0;
                    return op;
                case "C1": case "CS": status = 0; return op;     // run; CS also after a download
                case "C2": status |= 1; return op;               // pause
                case "C3": return "C3" + hex(status, 2) + "00";
                case "C4": case "CF": case "Wm": case "Wu": return op;   // nothing reads these back
                case "$v": return "$v" + (a.equals((password + "??????").substring(0, 6)) ? "PS" : "FL");
                case "$c": if (a.equals("KILL")) { password = ""; code = null; Arrays.fill(header, ' '); } return op;
                case "LT": {
                    StringBuilder s = new StringBuilder("LT");
                    for (int v : LIMITS) s.append(v > 9999 ? "9999" : String.format("%04d", v));
                    return s.toString();
                }
                case "Lt": return "Lt" + hex(LIMITS[Integer.parseInt(a)], 4);
                case "VM": return "VM" + MODEL;
                case "VK": return code == null ? "ER" : "VK" + hex(checksum(), 8);
                case "RE": case "RF": return op + new String(header);
                case "CZ": code = new byte[LIMITS[5] + 20]; Arrays.fill(code, (byte) 0xFF); top = 0; return op;
                case "CT": {
                    int at = num(a.substring(0, 4)) * 10;
                    for (int k = 0; k < 10; k++) code[at + k] = (byte) num(a.substring(4 + 2 * k, 6 + 2 * k));
                    top = Math.max(top, at + 10);
                    return op;
                }
                case "WF": {
                    char l = a.charAt(0);
                    a.getChars(1, 6, header, (l <= '9' ? l - '0' : l - 'A' + 10) * 5);
                    return op;
                }
                case "BP": {
                    int n = num(a.substring(1, 3));
                    if (a.charAt(0) == 'w') breakpoints[n] = num(a.substring(3, 7));
                    return a.charAt(0) == 'r' ? "BPr" + hex(n == 0 ? 0 : breakpoints[n], 4) : c.substring(0, 3);
                }
                case "XA": return measured("XA" + bank('i', 1, 32) + bank('o', 2, 32) + bank('t', 4, 16) + bank('c', 5, 32));
                case "XB": return measured("XB" + bank('r', 3, 64));
                case "Xm": case "Xu": {
                    int from = num(a.substring(0, 2)), to = Math.min(num(a.substring(2, 4)), from + 61);
                    StringBuilder s = new StringBuilder(c.substring(0, 4));
                    for (int i = from; i <= to; i++) s.append(String.format("%04d", Math.max(0, Math.min(9999, sys(op.equals("Xm") ? 6 : 7, i + 1)))));
                    return measured(s.toString());
                }
                case "XV": return a.charAt(0) == 'I' ? variables() : "XVDd" + a.substring(1, 5) + words(dm, num(a.substring(1, 5)) + 1, num(a.substring(5, 7)));
                case "RN": return "RNFF";                        // no custom function is running
                case "RV": return c.substring(0, 3) + read(a.charAt(0), a.substring(1));
                case "WV": write(a.charAt(0), a.substring(1)); return c.substring(0, 3);
                case "RX":
                    if (a.charAt(0) == '$') return "RX$" + eepromStrings.getOrDefault(num(a.substring(1, 5)), "");
                    return "RXI" + words(eeprom, num(a.substring(1, 5)), num(a.substring(5, 7)));
                case "WX":
                    if (a.charAt(0) == '$') eepromStrings.put(num(a.substring(1, 5)), a.substring(5));
                    else for (int k = 0, at = num(a.substring(1, 5)); k < num(a.substring(5, 7)); k++) eeprom[at + k] = num(a.substring(7 + 4 * k, 11 + 4 * k));
                    return c.substring(0, 3);
                case "ME": return c;                             // MENABLE
                case "MP": page = num(a); return op;
                case "MR": return "MR" + hex(mem(page * 65536 + num(a)), 2);
                case "MW": memory.put(page * 65536 + num(a.substring(0, 4)), num(a.substring(4)) & 0xFF); return op;
                case "Mw": status = 0; page = 0; return op;      // commit and reboot
                case "Wr": {                                     // set the clock from WVS08xx/WVS09xx
                    LocalDateTime set = LocalDateTime.of(stored(9, 1), stored(9, 2), stored(9, 3), stored(8, 1), stored(8, 2), stored(8, 3));
                    clockShift = Duration.between(LocalDateTime.now(), set);
                    return op;
                }
                case "RA": {                                     // ADC channels: first, count
                    StringBuilder s = new StringBuilder(c.substring(0, 4));
                    for (int j = 0; j < num(a.substring(2, 4)); j++) s.append(hex(sys(11, num(a.substring(0, 2)) + j), 4));
                    return s.toString();
                }
                case "WA": {                                     // DAC outputs: first, count, values
                    for (int j = 0; j < num(a.substring(2, 4)); j++) system.put(12 * 65536 + num(a.substring(0, 2)) + j, num(a.substring(4 + 4 * j, 8 + 4 * j)));
                    return op;
                }
                case "RD": {                                     // DAC outputs as measured
                    StringBuilder s = new StringBuilder(c.substring(0, 4));
                    for (int j = 0, ch = num(a.substring(0, 4)); j < num(a.substring(4, 8)); j++, ch++)
                        s.append(hex(ch <= 4 ? corrected(sys(12, ch), 600 + 2 * (ch - 1)) : sys(12, ch), 4));
                    return s.toString();
                }
                case "RR":
                    if (a.length() > 2) {                        // clock: h, m, s, 0, year, month, day, weekday
                        StringBuilder s = new StringBuilder(c.substring(0, 4));
                        for (int i = 1; i <= 4; i++) s.append(hex(i < 4 ? sys(8, i) : 0, 4));
                        for (int i = 1; i <= 4; i++) s.append(hex(sys(9, i), 4));
                        return s.toString();
                    }                                            // RR<byte>: relay bits, as below
                case "RI": case "RO": case "RT": case "RC":      // one byte of input/output/relay/timer/counter bits
                    return op + hex(bits("IORTC".indexOf(c.charAt(1)) + 1, num(a)), 2);
                case "WI": case "WO": case "WR": case "WT": case "WC": {   // the same byte written: index, value
                    int type = "IORTC".indexOf(c.charAt(1)) + 1, b = num(a.substring(0, 2)), v = num(a.substring(2, 4));
                    for (int k = 0; k < 8; k++) system.put(type * 65536 + b * 8 + k + 1, v >> k & 1);
                    return op;
                }
                default: return "ER";
            }
        } catch (RuntimeException e) {
            return "ER";
        }
    }

    // RV: I<letter> integer, $<name> string, L the LCD (blank), D<hex4> DM word, H<n> high-speed counter, S<type><index>
    String read(char kind, String a) {
        switch (kind) {
            case 'I': return hex(ints[a.charAt(0) - 'A'], 8);
            case '$': return strings.getOrDefault(a.charAt(0), "");
            case 'L': return "";
            case 'D': return hex(dm[num(a)], 4);
            case 'H': return hex(sys(10, Integer.parseInt(a)), 8);
            default: return hex(sys(num(a.substring(0, 2)), num(a.substring(2, 4))), num(a.substring(0, 2)) == 16 ? 8 : 4);
        }
    }

    void write(char kind, String a) {
        switch (kind) {
            case 'I': ints[a.charAt(0) - 'A'] = num(a.substring(1)); break;
            case '$': strings.put(a.charAt(0), a.substring(1)); break;
            case 'D': dm[num(a.substring(0, 4))] = num(a.substring(4, 8)); break;
            case 'H': system.put(10 * 65536 + Integer.parseInt(a.substring(0, a.length() - 8)), num(a.substring(a.length() - 8))); break;
            default: system.put(num(a.substring(0, 2)) * 65536 + num(a.substring(2, 4)), num(a.substring(4)));
        }
    }

    // System variables by the program's type numbers: 1-5 bits, 6/7 timer/counter values, 8 time, 9 date,
    // 10 high-speed counters, 11 ADC, 12 DAC, 13 PWM, 15-17 emulated registers.
    int sys(int type, int i) {
        LocalDateTime now = LocalDateTime.now().plus(clockShift);
        if (type == 8) return i == 1 ? now.getHour() : i == 2 ? now.getMinute() : now.getSecond();
        if (type == 9) return i == 1 ? now.getYear() : i == 2 ? now.getMonthValue() : i == 3 ? now.getDayOfMonth() : now.getDayOfWeek().getValue();
        int v = system.getOrDefault(type * 65536 + i, type == 11 ? 1000 : 0);
        return type == 11 && i <= 8 ? corrected(v, 568 + 2 * (i - 1)) : v;
    }

    int stored(int type, int i) {
        return system.getOrDefault(type * 65536 + i, sys(type, i));
    }

    // Applies a calibration offset register pair (high byte signed, low byte), in 1/10000 of the value.
    int corrected(int value, int register) {
        return value * (10000 + ((byte) mem(register) << 8 | mem(register + 1))) / 10000;
    }

    int mem(int key) {
        return memory.getOrDefault(key, key > 0xFFFF ? 0xFF : 0);  // DataFlash pages read erased
    }

    int bits(int type, int b) {
        int v = 0;
        for (int k = 0; k < 8; k++) if (sys(type, b * 8 + k + 1) != 0) v |= 1 << k;
        return v;
    }

    String bank(char letter, int type, int bytes) {
        StringBuilder s = new StringBuilder().append(letter).append("00");
        for (int b = 0; b < bytes; b++) s.append(hex(bits(type, b), 2));
        return s.toString();
    }

    // XVI: runs of hex words for integers (two words each), the 8 ADC, 4 DAC and 8 PWM channels and
    // the 4 high-speed counters (two words each); the whole reply must stay within 255 characters
    String variables() {
        int[] i = new int[52], a = new int[8], d = new int[4], p = new int[8], h = new int[8];
        for (int k = 0; k < 26; k++) { i[2 * k] = ints[k] >>> 16; i[2 * k + 1] = ints[k] & 0xFFFF; }
        for (int k = 0; k < 8; k++) { a[k] = sys(11, k + 1); p[k] = sys(13, k + 1); }
        for (int k = 0; k < 4; k++) d[k] = sys(12, k + 1);
        for (int k = 0; k < 4; k++) { h[2 * k] = sys(10, k + 1) >>> 16; h[2 * k + 1] = sys(10, k + 1) & 0xFFFF; }
        return measured("XVI" + span('i', i) + span('a', a) + span('d', d) + span('p', p) + span('h', h));
    }

    // The words from the first to the last non-zero one, after a type letter and the first index
    static String span(char letter, int[] w) {
        int first = 0, last = w.length - 1;
        while (first <= last && w[first] == 0) first++;
        while (last >= first && w[last] == 0) last--;
        if (first > last) return "";
        StringBuilder s = new StringBuilder().append(letter).append(hex(first, 2));
        for (int k = first; k <= last; k++) s.append(hex(w[k], 4));
        return s.toString();
    }

    static String words(int[] w, int from, int count) {
        StringBuilder s = new StringBuilder();
        for (int k = from; k < from + count; k++) s.append(hex(k < w.length ? w[k] : 0, 4));
        return s.toString();
    }

    // X replies end with two hex digits giving the length of the decoded reply (this text + 2 + "*")
    static String measured(String s) {
        return s + hex(s.length() + 3, 2);
    }

    // The sum the program computes (CommPort.computeChecksum): the bytes at even addresses of the
    // code sent by CT and of the ten erased (0xFF) bytes after it.
    int checksum() {
        int sum = 0;
        for (int i = 0; i < top + 10; i += 2) sum += code[i] & 0xFF;
        return sum;
    }

    // The file service: lines user, password, command; the reply is "OK 1" and the content, or "ER ...".
    String files(String body) {
        String[] lines = body.split("\r?\n", -1);
        String command = lines.length > 2 ? lines[2] : "";
        System.out.println("file service: " + command);
        StringBuilder r = new StringBuilder("OK 1");
        try {
            Path p = root.resolve(command.length() > 3 ? command.substring(3).replaceFirst("^/+", "") : "").normalize();
            if (!p.startsWith(root)) throw new IOException("outside the folder");
            switch (command.length() < 2 ? "" : command.substring(0, 2)) {
                case "LD": {
                    byte[] b = Files.readAllBytes(p);
                    boolean utf16 = b.length > 1 && (b[0] & 0xFF) + (b[1] & 0xFF) == 0xFE + 0xFF;   // byte-order mark
                    for (String l : new String(b, utf16 ? UTF_16 : ISO_8859_1).split("\r?\n")) r.append("\r\n").append(l);
                    break;
                }
                case "SV": {
                    StringBuilder s = new StringBuilder();
                    for (int i = 3; i < lines.length && !lines[i].equals("."); i++) s.append(lines[i]).append("\r\n");
                    Files.writeString(p, s, UTF_16);
                    r.append("\r\nSuccess");
                    break;
                }
                case "LS":
                    try (DirectoryStream<Path> dir = Files.newDirectoryStream(p)) {
                        TreeSet<String> names = new TreeSet<>();
                        for (Path f : dir) names.add(f.getFileName() + (Files.isDirectory(f) ? "/" : ""));
                        for (String n : names) r.append("\r\n").append(n);
                    }
                    break;
                case "MD": Files.createDirectory(p); r.append("\r\nSuccess"); break;
                case "DL": Files.delete(p); r.append("\r\nSuccess"); break;
                default: throw new IOException("unknown command");
            }
            return r.toString();
        } catch (IOException e) {
            return "ER " + e.getMessage();
        }
    }

    static int fcs(String s) {
        int x = 0;
        for (int i = 0; i < s.length(); i++) x ^= s.charAt(i);
        return x & 0xFF;
    }

    static int num(String hex) {
        return (int) Long.parseLong(hex, 16);
    }

    static String hex(long value, int digits) {
        String s = Long.toHexString(value & ((1L << (4 * digits)) - 1)).toUpperCase();
        return "0".repeat(digits - s.length()) + s;
    }
}
