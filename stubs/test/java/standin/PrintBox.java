/*
 * Stand-in for the print box at the other end of the RFCOMM socket. A phone talks to a real box;
 * under Robolectric nothing answers, so this one does: it reads request frames from the socket's
 * pipes and writes reply frames, in the format that RaldeVel.BluetoothData describes, encoded and
 * decoded here with ByteBuffer. It keeps its config as key -> value and answers from it.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PrintBox {
    private static final int MAGIC = 0x10203040;
    private static final int HEAD = 16;
    /** The printer JSON keys of request 600 and the [TipPrinter] keys they are stored under. */
    private static final String[][] PRINTER_KEYS = {{"type", "PrinterType"}, {"ip", "IP"}, {"name", "Name"},
            {"devid", "Devid"}, {"baudrate", "BaudRate"}, {"stopbits", "StopBits"}, {"bytesize", "ByteSize"},
            {"parity", "Parity"}};
    private static final Map<String, PrintBox> IN_RANGE = new LinkedHashMap<>();

    public final String name;
    public final String address;
    private final Map<String, String> config = new LinkedHashMap<>();
    private final List<String> printers;
    private volatile boolean connected;
    private ExecutorService writer;
    private OutputStream toApp;

    /**
     * @param configText INI text: every key=value line is stored, section headers are skipped
     * @param printers   one PrinterInfo JSON per attached printer
     */
    public PrintBox(String name, String address, String configText, String... printers) {
        this.name = name;
        this.address = address;
        this.printers = new ArrayList<>(Arrays.asList(printers));
        store(configText);
    }

    public static synchronized void putInRange(PrintBox box) {
        IN_RANGE.put(box.address, box);
    }

    static synchronized PrintBox inRange(String address) {
        return IN_RANGE.get(address);
    }

    static synchronized Collection<PrintBox> allInRange() {
        return new ArrayList<>(IN_RANGE.values());
    }

    /** Takes every box out of range, dropping its connection. */
    static synchronized void allOutOfRange() {
        for (PrintBox box : IN_RANGE.values()) {
            box.hangUp();
        }
        IN_RANGE.clear();
    }

    public synchronized String get(String key) {
        return config.get(key);
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Serves one connection: a reader thread takes the app's requests, and replies come from one
     * writer thread that stays alive, since a piped reader fails once its last writer has ended.
     */
    synchronized void serve(final InputStream fromApp, OutputStream toApp) {
        this.toApp = toApp;
        this.writer = Executors.newSingleThreadExecutor();
        connected = true;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                read(fromApp);
                hangUp();
            }
        }, "PrintBox " + address);
        reader.setDaemon(true);
        reader.start();
    }

    /** Closes the box's end: the app's read then ends. */
    synchronized void hangUp() {
        if (!connected) {
            return;
        }
        connected = false;
        final OutputStream out = toApp;
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        });
        writer.shutdown();
    }

    /**
     * Polls the app's pipe rather than blocking on it: the app writes without flushing, and a
     * blocked piped read wakes only once a second.
     */
    private void read(InputStream fromApp) {
        byte[] pending = new byte[0];
        byte[] chunk = new byte[512];
        while (connected) {
            int n;
            try {
                n = fromApp.available() > 0 ? fromApp.read(chunk) : 0;
            } catch (IOException e) {
                return;
            }
            if (n == 0) {
                pause();
                continue;
            }
            pending = Arrays.copyOf(pending, pending.length + n);
            System.arraycopy(chunk, 0, pending, pending.length - n, n);
            ByteBuffer frames = ByteBuffer.wrap(pending);
            while (frames.remaining() >= HEAD) {
                int start = frames.position();
                if (frames.getInt(start) != MAGIC) {
                    frames.position(frames.limit());
                    break;
                }
                int length = frames.getInt(start + 12);
                if (frames.remaining() < HEAD + length) {
                    break;
                }
                short type = frames.getShort(start + 6);
                String body = new String(pending, start + HEAD, length, StandardCharsets.UTF_8);
                frames.position(start + HEAD + length);
                if (!answer(type, body)) {
                    return;
                }
            }
            pending = Arrays.copyOfRange(pending, frames.position(), pending.length);
        }
    }

    /** Answers one request; false when the box drops the connection. */
    private boolean answer(short type, String body) {
        switch (type) {
            case 100:
            case 200:
                reply(type + 1, configJson());
                break;
            case 300:
                JsonObject upload = jsonObject(body);
                if (upload != null) {
                    for (Map.Entry<String, JsonElement> entry : upload.entrySet()) {
                        put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
                reply(301, "{\"ret_code\":" + (upload != null ? 1 : 0) + "}");
                break;
            case 400:
                store(body);
                reply(401, "{\"ret_code\":1}");
                break;
            case 500:
                for (String printer : printers) {
                    reply(501, printer);
                }
                break;
            case 600:
                JsonObject printer = jsonObject(body);
                if (printer != null) {
                    for (String[] keys : PRINTER_KEYS) {
                        if (printer.has(keys[0])) {
                            put(keys[1], printer.get(keys[0]).getAsString());
                        }
                    }
                }
                reply(601, "{\"ret_code\":1}");
                break;
            case 1000:
                return false;
        }
        return true;
    }

    private void reply(int type, String body) {
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        final byte[] frame = ByteBuffer.allocate(HEAD + data.length).putInt(MAGIC).putShort((short) 1)
                .putShort((short) type).putInt(0).putInt(data.length).put(data).array();
        final OutputStream out = toApp;
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    out.write(frame);
                    out.flush();
                } catch (IOException e) {
                    System.err.println("PrintBox: reply lost: " + e);
                }
            }
        });
    }

    private synchronized void store(String iniText) {
        for (String line : iniText.split("\r?\n")) {
            int eq = line.indexOf('=');
            if (eq > 0 && !line.startsWith("[")) {
                config.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
    }

    private synchronized void put(String key, String value) {
        config.put(key, value);
    }

    private synchronized String configJson() {
        return new Gson().toJson(config);
    }

    private static JsonObject jsonObject(String body) {
        try {
            JsonElement element = JsonParser.parseString(body);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException notJson) {
            return null;
        }
    }

    private static void pause() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
