/*
 * STAND-IN for the store maker's sync back end (the "appsync" data endpoints): stores, store
 * settings, and the store's synced tables. Each table is kept generically as a list of rows
 * (String maps) per store; one small spec per table says which endpoints write it, under which
 * key the new cloud id is answered, and which field names the download callers read.
 * Called by StubServer under StubServer.LOCK. Parameters and replies: stubs/README.md.
 */
package com.welrivio.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import static com.welrivio.stub.StubServer.err;
import static com.welrivio.stub.StubServer.ok;

public final class StubStores {

    /**
     * One synced table. uploads: endpoints (without "69.php") that insert or update a row; the
     * downloads are "name69.php" (first download, live rows) and "dname69.php" (changes since
     * lastupdate). reply: key of the new cloud id in the upload reply. ids: download key(s) of the
     * cloud id. rename: upload param to stored field ("from>to"). fields: what the downloads list.
     */
    record Table(String name, String uploads, String reply, String ids, String rename, String fields) {}

    static final List<Table> TABLES = List.of(
        new Table("produk", "syncproduk updproduk addproduk", "cid", "pid", "kode>sku",
                "idtoko kategoriid nama harga hpp sku stock addstock minstock discount lastupdate trash image url updateimage"),
        new Table("bahan", "syncbahan", "cid", "pid", "kode>sku",
                "kategoriid nama sku stock addstock minstock satuan image url trash"),
        new Table("kategori", "synckategori addkategori", "kid", "id", "", "kategori keterangan lastupdate trash"),
        new Table("kategoribahan", "synckategoribahan", "kid", "id", "", "kategori keterangan lastupdate trash"),
        new Table("resep", "syncresep", "rid", "id", "", "idproduk idbahan jumlah trash"),
        new Table("pelanggan", "syncpelanggan addpelanggan", "pid", "pid cid", "nama>pelanggan",
                "pelanggan alamat nohp lastupdate trash"),
        new Table("hargapelanggan", "synchargapelanggan", "hid", "id", "", "idpelanggan idproduk harga lastupdate trash"),
        new Table("kasir", "synckasir addkasir", "kid", "id", "",
                "nama login password arefund aproduk abahan ameja apromo ainventory akasir apelanggan apengaturan"
                + " alapt alappen alapp alaps alaprl abantuan atentang alogout lastupdate trash"),
        new Table("transaksi", "synctransaksi", "kid", "cid", "idshift>shiftid",
                "shiftid tanggal waktu nomanual idpelanggan pelanggan subtotal diskon pajak total refund bayar meja tipebayar trash"),
        new Table("itemtransaksi", "syncitemtransaksi", "kid", "cid", "ctrx>idtrx nrefund>refund",
                "idtrx idproduk catatan jumlah harga hpp denganhpp diskon nomdiskon refund trash"),
        new Table("refund", "syncrefund", "rid", "cid", "", "tanggal waktu idtrx nominal alasan trash"),
        new Table("shift", "syncshift", "sid", "cid", "idkasir>kasir",
                "tanggal waktu kasir lastupdate modal tunai nontunai cashmasuk cashkeluar total trash"),
        new Table("trxshift", "synctrxshift", "tsid", "cid", "jenistrx>jenis",
                "tanggal waktu idshift jenis jumlah lastupdate keterangan trash"),
        new Table("inventorylog", "inventory", "iid", "cid", "",
                "tanggal waktu idproduk idbahan idtrx iditemtrx jumlah jumlahbahan keterangan sebelum sebelumbahan sesudah sesudahbahan trash"),
        new Table("ruang", "syncruang", "rid", "id", "nama>ruang", "ruang trash"),
        new Table("meja", "syncmeja", "rid", "id", "ruang>idruang nama>meja", "idruang meja model x y trash"),
        new Table("diskon", "syncdiskon", "did", "id", "",
                "idproduk perdiskon nomdiskon getfree jumlah tanggaldari waktudari tanggalsampai waktusampai trash"),
        new Table("diskonfree", "syncdiskonfree", "did", "id", "", "idproduk iddiskon jumlah trash"));

    /** Values for fields a row never received (so numeric reads like getInt("stock") still work). */
    private static final Map<String, String> DEFAULTS = Map.of("trash", "0", "stock", "0", "addstock", "0", "minstock", "0");
    /** Upload params that are not row data. */
    private static final List<String> NOT_DATA = List.of("keyhash", "uid", "idtoko", "cid", "image");
    static final String IMAGE_URL = "https://pos-sync.example/img/";

    /** Store settings as (JSON key of seltoko69 / dsetting69, app setting name). */
    private static final String[][] SETTINGS = {
        {"nama", "nama_toko", "NamaToko"}, {"alamat", "alamat_toko", "Alamat"}, {"nohp", "telp", "NoToko"},
        {"pajak", "pajak", "Pajak"}, {"footer", "footernota", "Footer"}, {null, "onlinenotaset", "OnlineNota"},
        {"instagram", "instagramset", "InstagramNota"}, {"facebook", "facebookset", "FacebookNota"},
        {"twitter", "twitterset", "TwitterNota"}, {"website", "websiteset", "WebsiteNota"},
        {"printersize", "printersizeset", "PrinterSize"}, {"cashdrawer", "cashdrawerset", "LaciUang"},
        {"multidevice", "multideviceset", "MultiDevice"}, {"loginshift", "loginshiftset", "HarusLoginShift"},
        {"stockkosong", "stockkosongset", "ProsessStockKosong"}, {"meja", "mejaset", "MejaPelanggan"},
        {"printdapur", "printdapurmejaset", "PrintDapur"}, {"sync", "syncsetting", "Sync"}};

    static final class Toko {
        String id, uid;
        final Map<String, String> settings = new LinkedHashMap<>();
        final Map<String, List<Map<String, String>>> tables = new HashMap<>();
        List<Map<String, String>> rows(String table) { return tables.computeIfAbsent(table, k -> new ArrayList<>()); }
    }

    private static final Map<String, Toko> TOKO = new LinkedHashMap<>();
    private static final Map<String, byte[]> IMAGES = new HashMap<>();

    private StubStores() {}

    // ---------------------------------------------------------------- public API for tests

    /** Seeds a store owned by uid; returns its tokoid. */
    public static String addStore(String uid, String nama) {
        synchronized (StubServer.LOCK) { return newToko(uid, Map.of("nama", nama)).id; }
    }

    /** Adds or updates a row as the back office would (e.g. "addstock"); returns its cloud id. */
    public static String putRow(String tokoid, String table, Map<String, String> fields) {
        synchronized (StubServer.LOCK) {
            Map<String, String> row = null;
            Toko t = TOKO.get(tokoid);
            if (t == null) throw new IllegalArgumentException("no store " + tokoid);
            String id = fields.getOrDefault("id", "");
            for (Map<String, String> r : t.rows(table)) if (r.get("_id").equals(id)) row = r;
            if (row == null) { row = new HashMap<>(); row.put("_id", StubServer.newId()); t.rows(table).add(row); }
            row.putAll(fields);
            row.remove("id");
            row.put("_mod", String.valueOf(System.currentTimeMillis()));
            return row.get("_id");
        }
    }

    /** Copies of a store's rows as stored, the cloud id under "id". */
    public static List<Map<String, String>> rows(String tokoid, String table) {
        synchronized (StubServer.LOCK) {
            List<Map<String, String>> out = new ArrayList<>();
            Toko t = TOKO.get(tokoid);
            if (t != null) for (Map<String, String> r : t.rows(table)) {
                Map<String, String> m = new LinkedHashMap<>(r);
                m.put("id", m.remove("_id"));
                m.remove("_mod");
                out.add(m);
            }
            return out;
        }
    }

    /** A copy of a store's settings (app setting names), or null if there is no such store. */
    public static Map<String, String> settings(String tokoid) {
        synchronized (StubServer.LOCK) { Toko t = TOKO.get(tokoid); return t == null ? null : new LinkedHashMap<>(t.settings); }
    }

    /** The tokoids owned by uid. */
    public static List<String> stores(String uid) {
        synchronized (StubServer.LOCK) {
            List<String> out = new ArrayList<>();
            for (Toko t : TOKO.values()) if (t.uid.equals(uid)) out.add(t.id);
            return out;
        }
    }

    static void clear() { TOKO.clear(); IMAGES.clear(); }

    static byte[] image(String name) { return IMAGES.get(name); }

    // ---------------------------------------------------------------- endpoints

    static Object route(String ep, Map<String, String> p) {
        switch (ep) {
            case "tokonew": {
                if (!StubServer.accountExists(p.getOrDefault("uid", ""))) return err("user");
                if (p.getOrDefault("nama", "").trim().isEmpty()) return err("nama");
                return ok("tokoid", newToko(p.get("uid"), p).id);
            }
            case "seltoko": {
                List<Object> list = new ArrayList<>();
                for (Toko t : TOKO.values()) {
                    if (!t.uid.equals(p.get("uid"))) continue;
                    Map<String, Object> m = StubServer.obj("tokoid", t.id);
                    for (String[] s : SETTINGS) if (s[0] != null) m.put(s[0], t.settings.getOrDefault(s[2], ""));
                    list.add(m);
                }
                // No "result" when there is no store: the app then opens its create-store screen.
                return list.isEmpty() ? err("toko") : ok("result", list);
            }
            case "hapustoko": {
                Toko t = owned(p.get("tokoid"), p.get("uid"));
                if (t == null) return err("toko");
                String pass = StubServer.password(t.uid);
                if (pass == null || pass.isEmpty() || !pass.equals(p.get("password"))) return err("password");
                TOKO.remove(t.id);
                return ok();
            }
        }
        Toko t = owned(p.getOrDefault("idtoko", p.get("tid")), p.get("uid"));
        switch (ep) {
            case "setting":
                if (t == null) return err("toko");
                if (p.getOrDefault("setting", "").isEmpty()) return err("setting");
                t.settings.put(p.get("setting"), p.getOrDefault("value", ""));
                return ok();
            case "dsetting": {
                if (t == null) return err("toko");
                Map<String, Object> m = ok();
                for (String[] s : SETTINGS) m.put(s[1], t.settings.getOrDefault(s[2], ""));
                return m;
            }
            case "logo":
                if (t == null) return err("toko");
                if ("1".equals(p.get("trash"))) IMAGES.remove("logo" + t.id + ".png");
                else if (!p.getOrDefault("image", "").isEmpty()) IMAGES.put("logo" + t.id + ".png", decode(p.get("image")));
                return ok();
            case "dmidtrans": case "dxendit": {
                if (t == null) return err("toko");
                boolean mid = ep.equals("dmidtrans");
                String[] keys = mid ? new String[]{"clientkey", "MidtransPublicKey", "serverkey", "MidtransServerKey", "gopayenable", "GoPayPayment"}
                        : new String[]{"secretkey", "XenditServerKey", "publickey", "XenditPublicKey", "callbackkey", "XenditCallbackKey", "ovoenable", "OvoPayment"};
                Map<String, Object> row = StubServer.obj("id", "1");
                boolean any = false;
                for (int i = 0; i < keys.length; i += 2) {
                    String v = t.settings.getOrDefault(keys[i + 1], "");
                    any |= i < keys.length - 2 && !v.isEmpty(); // a gateway row exists once a key is set
                    row.put(keys[i], v);
                }
                return ok("result", any ? List.of(row) : List.of());
            }
            case "checkstock": case "checkstockbahan": {
                Map<String, String> row = t == null ? null : find(t, ep.equals("checkstock") ? "produk" : "bahan",
                        p.getOrDefault(ep.equals("checkstock") ? "idproduk" : "idbahan", p.get("cid")));
                return row == null ? err("not found") : ok("stock", row.getOrDefault("stock", "0"));
            }
            case "updatestock": case "updatestockbahan": {
                Map<String, String> row = t == null ? null : find(t, ep.equals("updatestock") ? "produk" : "bahan", p.get("cid"));
                if (row == null || p.getOrDefault("stock", "").isEmpty()) return err("not found");
                row.put("stock", p.get("stock"));
                touch(row);
                return ok();
            }
            case "dprodukstatus": case "dbahanstatus": {
                // The device applied the back-office addstock/minstock: its stock is now stocksesudah.
                Map<String, String> row = t == null ? null : find(t, ep.equals("dprodukstatus") ? "produk" : "bahan", p.get("cid"));
                if (row == null) return err("not found");
                if (!isZero(row.get("addstock")) || !isZero(row.get("minstock"))) row.put("stock", p.getOrDefault("stocksesudah", "0"));
                row.put("addstock", "0");
                row.put("minstock", "0");
                return ok();
            }
            case "dkategoristatus": case "dpelangganstatus": case "dhargapelangganstatus": case "dkasirstatus": case "dsettingstatus":
                return t == null ? err("toko") : ok(); // acknowledgements: nothing to record
        }
        for (Table tb : TABLES) {
            if (Arrays.asList(tb.uploads().split(" ")).contains(ep)) return t == null ? err("toko") : upload(t, tb, p);
            if (ep.equals(tb.name()) || ep.equals("d" + tb.name())) {
                if (t == null) return StubServer.obj("error", true, "message", "toko", "result", List.of());
                return ok("result", download(t, tb, ep.startsWith("d") ? since(p.get("lastupdate")) : null));
            }
        }
        return null;
    }

    /** Inserts (cid empty or 0) or updates (cid = cloud id) one row; answers its cloud id. */
    private static Object upload(Toko t, Table tb, Map<String, String> p) {
        String cid = p.getOrDefault("cid", "").trim();
        Map<String, String> in = new HashMap<>(p);
        for (String r : tb.rename().split(" ")) if (r.contains(">") && in.containsKey(r.split(">")[0]))
            in.put(r.split(">")[1], in.remove(r.split(">")[0]));
        Map<String, String> row = null;
        if (!cid.isEmpty() && !cid.equals("0")) {
            row = find(t, tb.name(), cid);
            if (row == null) return err("not found");
        } else if (tb.name().equals("itemtransaksi")) {
            // The same item (transaction cloud id + device's local id) sent twice: answer "exist".
            for (Map<String, String> r : t.rows(tb.name()))
                if (in.get("tid") != null && in.get("tid").equals(r.get("tid")) && Objects.equals(in.get("idtrx"), r.get("idtrx")))
                    return StubServer.obj("error", true, "message", "exist", "kid", r.get("_id"));
        }
        if (row == null) {
            row = new HashMap<>();
            row.put("_id", StubServer.newId());
            t.rows(tb.name()).add(row);
        }
        for (Map.Entry<String, String> e : in.entrySet())
            if (!NOT_DATA.contains(e.getKey())) row.put(e.getKey(), e.getValue());
        String image = p.getOrDefault("image", "");
        if (!image.isEmpty()) { // an empty image means "unchanged"
            String name = tb.name() + row.get("_id") + "-" + StubServer.newId() + ".png";
            IMAGES.put(name, decode(image));
            row.put("image", name);
        }
        touch(row);
        return ok(tb.reply(), row.get("_id"));
    }

    /** Rows as the download callers read them: all changed since `since`, or all live rows if null. */
    private static List<Object> download(Toko t, Table tb, Long since) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> r : t.rows(tb.name())) {
            if (since == null ? "1".equals(r.get("trash")) : Long.parseLong(r.get("_mod")) / 1000 * 1000 < since) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            for (String f : tb.fields().split(" ")) m.put(f, r.getOrDefault(f, DEFAULTS.getOrDefault(f, "")));
            if (m.containsKey("idtoko")) m.put("idtoko", t.id);
            if (m.containsKey("url")) m.put("url", IMAGE_URL);
            if (m.containsKey("updateimage")) m.put("updateimage", r.getOrDefault("image", "").isEmpty() ? "0" : "1");
            for (String id : tb.ids().split(" ")) m.put(id, r.get("_id"));
            out.add(m);
        }
        return out;
    }

    // ---------------------------------------------------------------- helpers

    private static Toko newToko(String uid, Map<String, String> p) {
        Toko t = new Toko();
        t.id = StubServer.newId();
        t.uid = uid;
        for (String[] s : SETTINGS) {
            String v = s[0] == null ? null : p.get(s[0]);
            if (v == null) v = p.get(s[2]);
            if (v != null) t.settings.put(s[2], v);
        }
        t.settings.putIfAbsent("Pajak", "0"); // the app reads Pajak as a number
        TOKO.put(t.id, t);
        return t;
    }

    /** The store, if it exists and (when a uid is given) belongs to that uid. */
    private static Toko owned(String tokoid, String uid) {
        Toko t = tokoid == null ? null : TOKO.get(tokoid.trim());
        return t == null || (uid != null && !uid.isEmpty() && !uid.equals(t.uid)) ? null : t;
    }

    private static Map<String, String> find(Toko t, String table, String id) {
        if (id != null) for (Map<String, String> r : t.rows(table)) if (r.get("_id").equals(id.trim())) return r;
        return null;
    }

    private static void touch(Map<String, String> row) { row.put("_mod", String.valueOf(System.currentTimeMillis())); }

    private static boolean isZero(String v) {
        try { return v == null || v.isEmpty() || Double.parseDouble(v) == 0; } catch (NumberFormatException e) { return true; }
    }

    private static byte[] decode(String base64) {
        try { return Base64.getMimeDecoder().decode(base64); } catch (IllegalArgumentException e) { return new byte[0]; }
    }

    /** lastupdate as epoch millis; Long.MIN_VALUE (all rows) when empty or not a date. */
    private static Long since(String lastupdate) {
        if (lastupdate == null || lastupdate.trim().isEmpty()) return Long.MIN_VALUE;
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "dd-MM-yyyy HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat fmt = new SimpleDateFormat(f);
                fmt.setLenient(false);
                return fmt.parse(lastupdate.trim()).getTime();
            } catch (Exception ignored) { }
        }
        return Long.MIN_VALUE;
    }
}
