// Stand-in for the school's PHP web portal (not part of the app): test and demo support only.
package portal;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in for the school's PHP web portal (not part of the app): row helpers and JSON writing. */
final class Data {
    private Data() {
    }

    /** A row from key, value pairs. */
    static Map<String, String> row(String... kv) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            r.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        }
        return r;
    }

    /** Rows whose values equal the given key, value pairs; a null or empty wanted value matches any row. */
    static List<Map<String, String>> where(List<Map<String, String>> rows, String... kv) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows) {
            boolean ok = true;
            for (int i = 0; i + 1 < kv.length && ok; i += 2) {
                ok = kv[i + 1] == null || kv[i + 1].isEmpty() || kv[i + 1].equalsIgnoreCase(r.getOrDefault(kv[i], ""));
            }
            if (ok) {
                out.add(r);
            }
        }
        return out;
    }

    static Map<String, String> one(List<Map<String, String>> rows, String... kv) {
        List<Map<String, String>> l = where(rows, kv);
        return l.isEmpty() ? null : l.get(0);
    }

    /** {"name":[{key: value, ...}, ...]} with exactly the given keys ("" where a row lacks one). */
    static JSONObject json(String name, List<Map<String, String>> rows, String... keys) {
        JSONObject o = new JSONObject();
        try {
            o.put(name, array(rows, keys));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    static JSONArray array(List<Map<String, String>> rows, String... keys) throws Exception {
        JSONArray a = new JSONArray();
        for (Map<String, String> r : rows) {
            JSONObject o = new JSONObject();
            for (String k : keys) {
                o.put(k, r.getOrDefault(k, ""));
            }
            a.put(o);
        }
        return a;
    }

    /** A tiny solid-colour 8x8 PNG. */
    static byte[] png(int seed) {
        try {
            int w = 8;
            byte[] raw = new byte[w * (1 + 3 * w)];
            for (int y = 0; y < w; y++) {
                for (int x = 0; x < w; x++) {
                    int i = y * (1 + 3 * w) + 1 + 3 * x;
                    raw[i] = (byte) (seed >> 16);
                    raw[i + 1] = (byte) (seed >> 8);
                    raw[i + 2] = (byte) seed;
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw);
            d.finish();
            byte[] buf = new byte[1024];
            int n = d.deflate(buf);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(out);
            o.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 26, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(ihdr);
            h.writeInt(w);
            h.writeInt(w);
            h.write(new byte[] {8, 2, 0, 0, 0});
            chunk(o, "IHDR", ihdr.toByteArray());
            byte[] idat = new byte[n];
            System.arraycopy(buf, 0, idat, 0, n);
            chunk(o, "IDAT", idat);
            chunk(o, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        o.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt((int) crc.getValue());
    }
}
