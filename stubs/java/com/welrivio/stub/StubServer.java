/*
 * STAND-IN for the store maker's HTTPS servers (pos-sync.example, pos-cloud.example, api.example,
 * pos-backend.example, pos-server.example, pos-service.example, shop-backend.example,
 * shop-sync.example, sync.example, welrivio.com). It is not the real service: one small in-memory
 * server, for tests and manual runs, that answers every "...69.php" URL the app names, by file
 * name, whatever the host. Nothing is persisted; keyhash is accepted but not checked.
 *
 * This file: HTTPS plumbing, JSON, accounts (sign-in stand-in), licence and billing.
 * StubStores.java: stores, store settings and the synced data tables.
 * Parameters and replies of every endpoint: stubs/README.md.
 *
 * Licence and billing never grant anything: a new account's expiry date is today, expp69 only
 * reports it, coupons are all unknown, and every payment answers "not available"/"unpaid".
 */
package com.welrivio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** Guards all server state; every request is answered while holding it. */
    static final Object LOCK = new Object();
    private static HttpsServer server;
    private static long nextId = 1000;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** One user account of the sign-in service. password is the digest the app sends, kept as is. */
    static final class Account {
        String uid, nama, email, nohp = "", password = "", gid = "", expdate, nomorBaru = "";
        boolean aktif, mailOk, hpOk;
        final Map<String, String> codes = new HashMap<>(); // purpose -> pending code
    }

    private static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();
    private static final Map<String, String> LAST_CODE = new HashMap<>(); // email/phone/uid -> code

    private StubServer() {}

    // ---------------------------------------------------------------- public API for tests

    /** Starts the server once per JVM (port from stub.port, default 443); later calls do nothing. */
    public static synchronized void start() {
        if (server != null) return;
        int port = Integer.getInteger("stub.port", 443);
        String ks = System.getProperty("stub.keystore", "target/stubs/keystore.p12");
        char[] pw = System.getProperty("stub.keystore.password", "changeit").toCharArray();
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(ks)) { store.load(in, pw); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(
                    new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-http"); t.setDaemon(true); return t; }));
            s.createContext("/", StubServer::handle);
            // The dispatcher thread inherits daemon status from the thread that starts it, so a
            // test JVM can exit without stopping the server.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            log("listening on https://localhost:" + port + " (keystore " + ks + ")");
        } catch (Exception e) {
            throw new IllegalStateException("stub server could not start on port " + port
                    + " with keystore " + ks + " (port in use? set -Dstub.port)", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        new CountDownLatch(1).await();
    }

    /** The last code "sent" to this e-mail address, phone number or uid (null if none). */
    public static String lastCode(String emailOrPhoneOrUid) {
        synchronized (LOCK) { return LAST_CODE.get(emailOrPhoneOrUid); }
    }

    /** Forgets all accounts, stores, rows and codes. */
    public static void reset() {
        synchronized (LOCK) { ACCOUNTS.clear(); LAST_CODE.clear(); StubStores.clear(); }
    }

    /** Seeds an activated, verified account (as if registered and activated); returns its uid. */
    public static String addAccount(String nama, String email, String nohp, String password) {
        synchronized (LOCK) {
            Account a = newAccount(nama, email, password);
            a.nohp = nohp == null ? "" : nohp;
            a.aktif = a.mailOk = true;
            a.hpOk = !a.nohp.isEmpty();
            return a.uid;
        }
    }

    /** The stored expiry date of an account (yyyy-MM-dd), or null. */
    public static String expdate(String uid) {
        synchronized (LOCK) { Account a = ACCOUNTS.get(uid); return a == null ? null : a.expdate; }
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String name = path.substring(path.lastIndexOf('/') + 1);
            Object reply;
            synchronized (LOCK) {
                if (path.contains("/img/")) {
                    byte[] img = StubStores.image(name);
                    reply = img;
                } else {
                    reply = name.endsWith("69.php") ? route(name.substring(0, name.length() - 6), p) : null;
                }
            }
            if (reply instanceof byte[]) {
                out = (byte[]) reply;
                type = "image/png";
            } else {
                if (reply == null) { status = 404; reply = err("unknown endpoint"); }
                String js = json(reply);
                log(ex.getRequestMethod() + " " + path + " " + brief(p) + " -> " + (js.length() > 300 ? js.substring(0, 300) + "..." : js));
                out = js.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = json(err("server: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        try (OutputStream os = ex.getResponseBody()) {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length);
            os.write(out);
        } catch (Exception e) {
            log("reply failed: " + e);
        } finally {
            ex.close();
        }
    }

    /** Answers one endpoint (file name without "69.php"); null when unknown. Called under LOCK. */
    private static Object route(String ep, Map<String, String> p) {
        switch (ep) {
            // ----- accounts
            case "regnewemail": return register(p);
            case "l0ginhp": return login(p);
            case "aktifokhp": return withAccount(p, a -> {
                if (!codeOk(a, "aktif", p.get("kode"))) return err("kode");
                a.aktif = a.mailOk = true;
                return profile(a);
            });
            case "resendaktifok": return withAccount(p, a -> {
                if (a.aktif) return err("aktif");
                send(a, "aktif", a.email);
                return ok();
            });
            case "sendhpverified": return withAccount(p, a -> {
                if (a.nohp.isEmpty()) return err("hp");
                send(a, "hp", a.nohp);
                return ok();
            });
            case "sendmailverified": return withAccount(p, a -> { send(a, "mail", a.email); return ok(); });
            case "verifyokhp": return withAccount(p, a -> {
                if (codeOk(a, "hp", p.get("kode"))) a.hpOk = true;
                else if (codeOk(a, "mail", p.get("kode"))) a.mailOk = true;
                else return err("kode");
                return verified(a);
            });
            case "checkverified": return withAccount(p, StubServer::verified);
            case "checknomor": return withAccount(p, a -> {
                String nomor = p.getOrDefault("nomorbaru", "").trim();
                if (nomor.isEmpty()) return err("nomor");
                if (taken(nomor, a)) return err("hp");
                a.nomorBaru = nomor;
                send(a, "ganti", nomor);
                return ok();
            });
            case "gantinomor": return withAccount(p, a -> {
                String nomor = p.getOrDefault("nomorbaru", "").trim();
                if (nomor.isEmpty() || !nomor.equals(a.nomorBaru) || !codeOk(a, "ganti", p.get("kode"))) return err("kode");
                if (taken(nomor, a)) return err("hp");
                a.nohp = nomor; a.hpOk = true; a.nomorBaru = "";
                return ok("nohp", a.nohp);
            });
            case "gantinomornootp": return withAccount(p, a -> {
                String nomor = p.getOrDefault("nomorbaru", "").trim();
                if (nomor.isEmpty()) return err("nomor");
                if (taken(nomor, a)) return err("hp");
                a.nohp = nomor; a.hpOk = false;
                return ok("nohp", a.nohp);
            });
            case "gantiemail": return withAccount(p, a -> {
                String email = p.getOrDefault("emailbaru", "").trim();
                if (!email.contains("@")) return err("data");
                if (email.equalsIgnoreCase(a.email)) return ok();
                if (taken(email, a)) return err("email");
                a.email = email; a.mailOk = false;
                send(a, "mail", email);
                return ok();
            });
            case "forgetpass": {
                Account a = find(p);
                if (a == null) return err("user");
                boolean byPhone = p.containsKey("nohp") && !p.containsKey("email");
                send(a, "reset", byPhone ? a.nohp : a.email);
                return ok("uid", a.uid);
            }
            case "forgetkode": {
                Account a = find(p);
                if (a == null) return err("user");
                return codeOk(a, "reset", p.get("kode")) ? ok("uid", a.uid) : err("kode");
            }
            case "respas": {
                Account a = find(p);
                if (a == null) return err("user");
                if (!codeOk(a, "reset", p.get("kode"))) return err("kode");
                if (p.getOrDefault("password", "").isEmpty()) return err("password");
                a.password = p.get("password");
                a.codes.remove("reset");
                return ok("uid", a.uid);
            }
            case "regnewgid": return registerGoogle(p);
            case "createpassword": return withAccount(p, a -> {
                if (!a.password.isEmpty()) return err("password");
                if (p.getOrDefault("password", "").isEmpty()) return err("password");
                a.password = p.get("password");
                return ok();
            });
            // ----- licence (reports only; never extends)
            case "expp": return withAccount(p, a -> ok("expdate", a.expdate));
            case "subscription": {
                List<Object> plans = new ArrayList<>();
                plans.add(obj("id", "1", "subscription", "1 Bulan", "price", "50000", "pricediscount", "", "description", "Langganan Pro 1 bulan"));
                plans.add(obj("id", "2", "subscription", "6 Bulan", "price", "270000", "pricediscount", "", "description", "Langganan Pro 6 bulan"));
                plans.add(obj("id", "3", "subscription", "12 Bulan", "price", "500000", "pricediscount", "", "description", "Langganan Pro 12 bulan"));
                return ok("result", plans);
            }
            case "ccoupon": return err("coupon"); // no coupon is known
            // ----- billing: nothing can be paid here
            case "chargeovo": case "tokochargeovo": case "chargegopay":
                return err("payment not available");
            case "checkoutovo":
                return obj("error", true, "code", "USER_DID_NOT_AUTHORIZE_THE_PAYMENT", "message", "unpaid");
            case "checkgopay": case "trxgopay":
                return obj("error", true, "status", "unpaid", "message", "unpaid");
            case "availablepayment":
                return obj("error", true, "message", "payment not available", "result", new ArrayList<>());
            default:
                return StubStores.route(ep, p);
        }
    }

    // ---------------------------------------------------------------- accounts

    private static Object register(Map<String, String> p) {
        String nama = p.getOrDefault("nama", "").trim(), email = p.getOrDefault("email", "").trim();
        String nohp = p.getOrDefault("nohp", "").trim(), pass = p.getOrDefault("password", "");
        if (nama.isEmpty() || !email.contains("@") || pass.isEmpty()) return err("data");
        if (taken(email, null)) return err("mail");
        if (!nohp.isEmpty() && taken(nohp, null)) return err("hp");
        Account a = newAccount(nama, email, pass);
        a.nohp = nohp;
        send(a, "aktif", email);
        return profile(a);
    }

    private static Object login(Map<String, String> p) {
        Account a = find(p);
        if (a == null) return err("user");
        if (a.password.isEmpty() || !a.password.equals(p.get("password"))) return err("password");
        return profile(a);
    }

    private static Object registerGoogle(Map<String, String> p) {
        String gid = p.getOrDefault("gid", "").trim(), email = p.getOrDefault("email", "").trim();
        if (gid.isEmpty()) return err("data");
        for (Account a : ACCOUNTS.values()) if (a.gid.equals(gid)) return profile(a);
        if (!email.contains("@")) return err("data");
        if (taken(email, null)) return err("mail");
        Account a = newAccount(p.getOrDefault("nama", email), email, "");
        a.gid = gid;
        a.aktif = a.mailOk = true; // the e-mail comes from the Google account
        return profile(a);
    }

    private static Account newAccount(String nama, String email, String password) {
        Account a = new Account();
        a.uid = newId();
        a.nama = nama;
        a.email = email;
        a.password = password == null ? "" : password;
        a.expdate = LocalDate.now().toString(); // not in the future: no licence
        ACCOUNTS.put(a.uid, a);
        return a;
    }

    /** Reply of register, login, activation: the account as the app stores it. */
    private static Map<String, Object> profile(Account a) {
        Map<String, Object> m = ok("uid", a.uid, "nama", a.nama, "email", a.email, "nohp", a.nohp,
                "edate", a.expdate, "aktif", a.aktif ? "1" : "0", "haspassword", a.password.isEmpty() ? "0" : "1");
        m.putAll(verified(a));
        return m;
    }

    private static Map<String, Object> verified(Account a) {
        return ok("mailverified", a.mailOk ? "1" : "0", "nohpverified", a.hpOk ? "1" : "0");
    }

    /** The account named by uid, else by email, else by nohp (email may also hold a phone number). */
    private static Account find(Map<String, String> p) {
        Account a = ACCOUNTS.get(p.getOrDefault("uid", ""));
        if (a != null) return a;
        for (String key : new String[]{"email", "nohp"}) {
            String v = p.getOrDefault(key, "").trim();
            if (v.isEmpty()) continue;
            for (Account b : ACCOUNTS.values()) if (v.equalsIgnoreCase(b.email) || v.equals(b.nohp)) return b;
        }
        return null;
    }

    interface AccountAction { Object apply(Account a); }

    private static Object withAccount(Map<String, String> p, AccountAction action) {
        Account a = ACCOUNTS.get(p.getOrDefault("uid", ""));
        return a == null ? err("user") : action.apply(a);
    }

    static boolean accountExists(String uid) { return ACCOUNTS.containsKey(uid); }

    /** The account's stored password digest (for store deletion), or null. */
    static String password(String uid) { Account a = ACCOUNTS.get(uid); return a == null ? null : a.password; }

    /** True when another account than self already uses this e-mail or phone number. */
    private static boolean taken(String emailOrPhone, Account self) {
        for (Account b : ACCOUNTS.values())
            if (b != self && (emailOrPhone.equalsIgnoreCase(b.email) || emailOrPhone.equals(b.nohp))) return true;
        return false;
    }

    /** "Sends" a fresh code: it goes to the log and to lastCode(address) / lastCode(uid). */
    private static void send(Account a, String purpose, String address) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        a.codes.put(purpose, code);
        LAST_CODE.put(a.uid, code);
        if (address != null && !address.isEmpty()) LAST_CODE.put(address, code);
        log("code " + code + " (" + purpose + ") for uid " + a.uid + " sent to " + address);
    }

    private static boolean codeOk(Account a, String purpose, String kode) {
        String want = a.codes.get(purpose);
        boolean ok = want != null && kode != null && want.equals(kode.trim());
        if (ok && !purpose.equals("reset")) a.codes.remove(purpose); // reset code is used twice
        return ok;
    }

    // ---------------------------------------------------------------- helpers

    static String newId() { return String.valueOf(nextId++); }

    static void log(String s) { System.out.println("[stub] " + s); }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = obj("error", false);
        m.putAll(obj(kv));
        return m;
    }

    static Map<String, Object> err(String message) { return obj("error", true, "message", message); }

    static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof Boolean || o instanceof Number) return o.toString();
        StringBuilder b = new StringBuilder();
        if (o instanceof Map) {
            b.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (b.length() > 1) b.append(',');
                b.append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            }
            return b.append('}').toString();
        }
        if (o instanceof Collection) {
            b.append('[');
            for (Object x : (Collection<?>) o) b.append(b.length() > 1 ? "," : "").append(json(x));
            return b.append(']').toString();
        }
        b.append('"');
        for (char c : o.toString().toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Parameters for the log, without keyhash, passwords and long values such as images. */
    private static String brief(Map<String, String> p) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : new java.util.TreeMap<>(p).entrySet()) {
            if (e.getKey().equals("keyhash")) continue;
            String v = e.getKey().equals("password") ? "***" : e.getValue();
            b.append(e.getKey()).append('=').append(v.length() > 40 ? v.substring(0, 40) + "..." : v).append(' ');
        }
        return b.toString().trim();
    }
}
