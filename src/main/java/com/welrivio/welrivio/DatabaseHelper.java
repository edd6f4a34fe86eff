package com.welrivio.welrivio;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String COLUMN_ABAHAN = "abahan";
    public static final String COLUMN_ABANTUAN = "abantuan";
    public static final String COLUMN_AINVENTORY = "ainventory";
    public static final String COLUMN_AKASIR = "akasir";
    public static final String COLUMN_ALAMAT = "alamat";
    public static final String COLUMN_ALAPP = "alapp";
    public static final String COLUMN_ALAPPEN = "alappen";
    public static final String COLUMN_ALAPRL = "alaprl";
    public static final String COLUMN_ALAPS = "alaps";
    public static final String COLUMN_ALAPT = "alapt";
    public static final String COLUMN_ALASAN = "alasan";
    public static final String COLUMN_ALOGOUT = "alogout";
    public static final String COLUMN_AMEJA = "ameja";
    public static final String COLUMN_APELANGGAN = "apelanggan";
    public static final String COLUMN_APENGATURAN = "apengaturan";
    public static final String COLUMN_APRODUK = "aproduk";
    public static final String COLUMN_APROMO = "apromo";
    public static final String COLUMN_AREFUND = "arefund";
    public static final String COLUMN_ATENTANG = "atentang";
    public static final String COLUMN_Aktif = "aktif";
    public static final String COLUMN_BAYAR = "bayar";
    public static final String COLUMN_CASHKELUAR = "cashkeluar";
    public static final String COLUMN_CASHMASUK = "cashmasuk";
    public static final String COLUMN_CATATAN = "catatan";
    public static final String COLUMN_CloudID = "idcloud";
    public static final String COLUMN_DENGANHPP = "denganhpp";
    public static final String COLUMN_DESKRIPSI = "deskripsi";
    public static final String COLUMN_DISCOUNT = "discount";
    public static final String COLUMN_DISCOUNTPERCENT = "discountpercent";
    public static final String COLUMN_EVENTID = "eventid";
    public static final String COLUMN_GETFREE = "getfree";
    public static final String COLUMN_HARGA = "harga";
    public static final String COLUMN_HPP = "hpp";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_IDBahan = "idbahan";
    public static final String COLUMN_IDDiscount = "iddiscount";
    public static final String COLUMN_IDITEMTRX = "iditemtrx";
    public static final String COLUMN_IDPelanggan = "idpelanggan";
    public static final String COLUMN_IDProduk = "idproduk";
    public static final String COLUMN_IDSAVEDNOTA = "idsavednota";
    public static final String COLUMN_IDTRX = "idtrx";
    public static final String COLUMN_IDToko = "idtoko";
    public static final String COLUMN_IMAGE = "image";
    public static final String COLUMN_IMAGENAME = "imagename";
    public static final String COLUMN_INFO = "info";
    public static final String COLUMN_JENISTRX = "jenistrx";
    public static final String COLUMN_JUDUL = "judul";
    public static final String COLUMN_Jumlah = "jumlah";
    public static final String COLUMN_JumlahBahan = "jumlahbahan";
    public static final String COLUMN_KATEGORI = "kategori";
    public static final String COLUMN_KETERANGAN = "keterangan";
    public static final String COLUMN_KODE = "kode";
    public static final String COLUMN_KONTAK = "kontak";
    public static final String COLUMN_KasirID = "kasirid";
    public static final String COLUMN_KategoriID = "kategoriid";
    public static final String COLUMN_LAST_UPDATE = "lastupdate";
    public static final String COLUMN_LOGIN = "login";
    public static final String COLUMN_LOKASI = "lokasi";
    public static final String COLUMN_MEJA = "meja";
    public static final String COLUMN_MODEL = "model";
    public static final String COLUMN_Modal = "modal";
    public static final String COLUMN_NAMA = "nama";
    public static final String COLUMN_NAME = "nama";
    public static final String COLUMN_NOHP = "nohp";
    public static final String COLUMN_NOMANUAL = "nomanual";
    public static final String COLUMN_NOMDISCOUNT = "nomdiscount";
    public static final String COLUMN_NOMINAL = "nominal";
    public static final String COLUMN_NONTUNAI = "nontunai";
    public static final String COLUMN_ONLINENOTA = "onlinenota";
    public static final String COLUMN_PAJAK = "pajak";
    public static final String COLUMN_PASSWORD = "password";
    public static final String COLUMN_PELANGGAN = "pelanggan";
    public static final String COLUMN_PESAN = "pesan";
    public static final String COLUMN_REFUND = "refund";
    public static final String COLUMN_RUANG = "ruang";
    public static final String COLUMN_SATUAN = "satuan";
    public static final String COLUMN_SETTING = "setting";
    public static final String COLUMN_SETTING_VALUE = "value";
    public static final String COLUMN_SHIFTID = "shiftid";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_STOCK = "stock";
    public static final String COLUMN_STOCK_BAHAN_SEBELUM = "stockbahansebelum";
    public static final String COLUMN_STOCK_BAHAN_SESUDAH = "stockbahansesudah";
    public static final String COLUMN_STOCK_SEBELUM = "stocksebelum";
    public static final String COLUMN_STOCK_SESUDAH = "stocksesudah";
    public static final String COLUMN_SUBTOTAL = "subtotal";
    public static final String COLUMN_TANGGAL = "tanggal";
    public static final String COLUMN_TANGGALDARI = "tanggaldari";
    public static final String COLUMN_TANGGALSAMPAI = "tanggalsampai";
    public static final String COLUMN_TIKET = "tiket";
    public static final String COLUMN_TIPE = "tipe";
    public static final String COLUMN_TIPEBAYAR = "tipebayar";
    public static final String COLUMN_TOTAL = "total";
    public static final String COLUMN_TRASH = "trash";
    public static final String COLUMN_TUNAI = "tunai";
    public static final String COLUMN_UPDATEIMAGE = "updateimage";
    public static final String COLUMN_WAKTU = "waktu";
    public static final String COLUMN_WAKTUDARI = "waktudari";
    public static final String COLUMN_WAKTUSAMPAI = "waktusampai";
    public static final String COLUMN_X = "x";
    public static final String COLUMN_Y = "y";
    public static final String DB_NAME = "WelriVio";
    private static final int DB_VERSION = 2;
    public static final String TABLE_BAHAN = "bahan";
    public static final String TABLE_DISCOUNT = "discount";
    public static final String TABLE_DISCOUNTFREE = "discountfree";
    public static final String TABLE_EVENT = "event";
    public static final String TABLE_HARGA_PELANGGAN = "hargapelanggan";
    public static final String TABLE_IMAGES = "images";
    public static final String TABLE_INVENTORY_LOG = "inventorylog";
    public static final String TABLE_ITEMSAVEDNOTA = "itemsavednota";
    public static final String TABLE_ITEMTRX = "itemtrx";
    public static final String TABLE_KASIR = "kasir";
    public static final String TABLE_KATEGORI = "kategori";
    public static final String TABLE_KATEGORIBAHAN = "kategoribahan";
    public static final String TABLE_MEJA = "meja";
    public static final String TABLE_NAME = "produk";
    public static final String TABLE_NOTA = "nota";
    public static final String TABLE_NOTIFICATION = "notification";
    public static final String TABLE_PELANGGAN = "pelanggan";
    public static final String TABLE_REFUND = "refund";
    public static final String TABLE_RESEP = "resep";
    public static final String TABLE_RUANG = "ruang";
    public static final String TABLE_SAVEDNOTA = "savednota";
    public static final String TABLE_SETTINGS = "settings";
    public static final String TABLE_SHIFT = "shift";
    public static final String TABLE_TRXNOTA = "trxnota";
    public static final String TABLE_TRXSHIFT = "trxshift";
    private static DatabaseHelper instance;

    public DatabaseHelper(Context context) {
        super(context, "WelriVio", null, 2);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE produk(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, idtoko INTEGER, kategoriid VARCHAR, nama VARCHAR, harga INTEGER, hpp INTEGER DEFAULT 0, kode VARCHAR, stock VARCHAR, discount VARCHAR, deskripsi VARCHAR, lastupdate VARCHAR, trash INTEGER, status INTEGER, tiket INTEGER DEFAULT 0, eventid INTEGER DEFAULT 0, updateimage INTEGER DEFAULT 0, image BLOB);");
        db.execSQL("CREATE TABLE kategori(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, kategori VARCHAR, keterangan VARCHAR, lastupdate VARCHAR, trash INTEGER DEFAULT 0, status TINYINT);");
        db.execSQL("CREATE TABLE kasir(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, nama VARCHAR, login VARCHAR, password VARCHAR, arefund INTEGER DEFAULT 1, aproduk INTEGER DEFAULT 1, abahan INTEGER DEFAULT 1, ameja INTEGER DEFAULT 1, apromo INTEGER DEFAULT 1, ainventory INTEGER DEFAULT 1, akasir INTEGER DEFAULT 1, apelanggan INTEGER DEFAULT 1, apengaturan INTEGER DEFAULT 1, alapt INTEGER DEFAULT 1, alappen INTEGER DEFAULT 1, alapp INTEGER DEFAULT 1, alaps INTEGER DEFAULT 1, alaprl INTEGER DEFAULT 1, abantuan INTEGER DEFAULT 1, atentang INTEGER DEFAULT 1, alogout INTEGER DEFAULT 1, lastupdate VARCHAR, trash INTEGER DEFAULT 0, status TINYINT);");
        db.execSQL("CREATE TABLE pelanggan(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, pelanggan VARCHAR, alamat VARCHAR, nohp VARCHAR, lastupdate VARCHAR, trash INTEGER DEFAULT 0, status TINYINT);");
        db.execSQL("CREATE TABLE settings(id INTEGER PRIMARY KEY AUTOINCREMENT, setting VARCHAR, value VARCHAR, status TINYINT DEFAULT 0);");
        db.execSQL("CREATE TABLE images(imagename VARCHAR,status TINYINT DEFAULT 0, trash INTEGER DEFAULT 0, image BLOB);");
        db.execSQL("CREATE TABLE nota(id INTEGER PRIMARY KEY AUTOINCREMENT, idproduk INTEGER, jumlah INTEGER, getfree INTEGER DEFAULT 0, catatan VARCHAR);");
        db.execSQL("CREATE TABLE trxnota(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, onlinenota VARCHAR, shiftid INTEGER, nomanual VARCHAR, tanggal DATE DEFAULT CURRENT_DATE, waktu TIME DEFAULT CURRENT_TIME, idpelanggan VARCHAR, pelanggan VARCHAR, subtotal INTEGER, pajak INTEGER, discount INTEGER, total INTEGER, tipebayar VARCHAR, bayar INTEGER, refund INTEGER DEFAULT 0, meja INTEGER DEFAULT 0, trash INTEGER, status TINYINT);");
        db.execSQL("CREATE TABLE itemtrx(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, idtrx INTEGER, idproduk INTEGER, catatan VARCHAR, jumlah INTEGER, harga INTEGER, hpp INTEGER DEFAULT 0, denganhpp INTEGER DEFAULT 0, discount INTEGER DEFAULT 0, nomdiscount INTEGER DEFAULT 0, refund INTEGER DEFAULT 0, trash INTEGER DEFAULT 0, status TINYINT DEFAULT 0);");
        db.execSQL("CREATE TABLE savednota(id INTEGER PRIMARY KEY AUTOINCREMENT, tanggal DATETIME DEFAULT CURRENT_TIMESTAMP, idpelanggan VARCHAR, pelanggan VARCHAR, meja INTEGER DEFAULT 0, subtotal INTEGER, pajak INTEGER, total INTEGER);");
        db.execSQL("CREATE TABLE itemsavednota(id INTEGER PRIMARY KEY AUTOINCREMENT, idsavednota INTEGER, idproduk INTEGER, jumlah INTEGER, getfree INTEGER DEFAULT 0, catatan VARCHAR);");
        db.execSQL("CREATE TABLE hargapelanggan(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, idpelanggan INTEGER, idproduk INTEGER, harga INTEGER, lastupdate VARCHAR, trash INTEGER, status TINYINT);");
        db.execSQL("CREATE TABLE shift(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, tanggal DATE DEFAULT CURRENT_DATE, waktu TIME DEFAULT CURRENT_TIME, kasirid INTEGER, modal INTEGER, tunai INTEGER DEFAULT 0, nontunai INTEGER DEFAULT 0, cashmasuk INTEGER DEFAULT 0, cashkeluar INTEGER DEFAULT 0, total INTEGER DEFAULT 0, aktif INTEGER, lastupdate VARCHAR, trash INTEGER, status TINYINT);");
        db.execSQL("CREATE TABLE trxshift(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, tanggal VARCHAR, waktu VARCHAR, shiftid INTEGER, jenistrx INTEGER, jumlah INTEGER, keterangan VARCHAR, lastupdate VARCHAR, trash INTEGER, status TINYINT);");
        db.execSQL("CREATE TABLE refund(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, tanggal DATE DEFAULT CURRENT_DATE, waktu TIME DEFAULT CURRENT_TIME, idtrx INTEGER, nominal INTEGER, alasan VARCHAR, trash INTEGER, status TINYINT);");
        db.execSQL("CREATE TABLE notification(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, tanggal DATE DEFAULT CURRENT_DATE, waktu TIME DEFAULT CURRENT_TIME, judul VARCHAR, pesan VARCHAR, info VARCHAR, tipe INTEGER, status TINYINT);");
        db.execSQL("CREATE TABLE inventorylog(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, tanggal DATE DEFAULT CURRENT_DATE, waktu TIME DEFAULT CURRENT_TIME, idproduk INTEGER, idbahan INTEGER, idtrx INTEGER, iditemtrx INTEGER, jumlah INTEGER, jumlahbahan DECIMAL, keterangan VARCHAR, stocksebelum INTEGER, stockbahansebelum DECIMAL, stocksesudah INTEGER, stockbahansesudah DECIMAL, status TINYINT);");
        db.execSQL("CREATE TABLE ruang(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, nama VARCHAR, trash INTEGER, status TINYINT);");
        db.execSQL("CREATE TABLE meja(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, ruang INTEGER, nama VARCHAR, model INTEGER, x INTEGER, y INTEGER, trash INTEGER, status TINYINT);");
        db.execSQL("CREATE TABLE discount(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, idproduk INTEGER, discount INTEGER, nomdiscount INTEGER DEFAULT 0, getfree INTEGER DEFAULT 0, jumlah INTEGER DEFAULT 0, tanggaldari VARCHAR, waktudari VARCHAR, tanggalsampai VARCHAR, waktusampai VARCHAR, trash INTEGER, status TINYINT);");
        db.execSQL("CREATE TABLE discountfree(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, iddiscount INTEGER, idproduk INTEGER, jumlah INTEGER DEFAULT 0, trash INTEGER, status TINYINT);");
        db.execSQL("CREATE TABLE bahan(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, kategoriid VARCHAR, nama VARCHAR, kode VARCHAR, stock VARCHAR, satuan VARCHAR, deskripsi VARCHAR, trash INTEGER, status INTEGER, updateimage INTEGER DEFAULT 0, image BLOB);");
        db.execSQL("CREATE TABLE kategoribahan(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, kategori VARCHAR, keterangan VARCHAR, trash INTEGER DEFAULT 0, status TINYINT);");
        db.execSQL("CREATE TABLE resep(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, idproduk INTEGER, idbahan INTEGER, jumlah DECIMAL, trash INTEGER DEFAULT 0, status TINYINT);");
        db.execSQL("CREATE TABLE event(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, nama VARCHAR, tanggaldari VARCHAR, waktudari VARCHAR, tanggalsampai VARCHAR, waktusampai VARCHAR, lokasi VARCHAR, kontak VARCHAR, keterangan VARCHAR, trash INTEGER DEFAULT 0, status TINYINT, updateimage INTEGER DEFAULT 0, image BLOB);");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e(ContentValues.TAG, "Updating table from " + oldVersion + " to " + newVersion);
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE itemtrx ADD COLUMN hpp INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE itemtrx ADD COLUMN denganhpp INTEGER DEFAULT 0");
        }
    }

    public long addKasir(String nama, String login, String password, int arefund, int aproduk, int abahan, int ameja, int apromo, int ainventory, int akasir, int apelanggan, int apengaturan, int alapt, int alappen, int alapp, int alaps, int alaprl, int abantuan, int atentang, int alogout, String lastupdate, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_NAME, nama);
        cv.put(COLUMN_LOGIN, login);
        cv.put(COLUMN_PASSWORD, password);
        cv.put(COLUMN_AREFUND, Integer.valueOf(arefund));
        cv.put(COLUMN_APRODUK, Integer.valueOf(aproduk));
        cv.put(COLUMN_ABAHAN, Integer.valueOf(abahan));
        cv.put(COLUMN_AMEJA, Integer.valueOf(ameja));
        cv.put(COLUMN_APROMO, Integer.valueOf(apromo));
        cv.put(COLUMN_AINVENTORY, Integer.valueOf(ainventory));
        cv.put(COLUMN_AKASIR, Integer.valueOf(akasir));
        cv.put(COLUMN_APELANGGAN, Integer.valueOf(apelanggan));
        cv.put(COLUMN_APENGATURAN, Integer.valueOf(apengaturan));
        cv.put(COLUMN_ALAPT, Integer.valueOf(alapt));
        cv.put(COLUMN_ALAPPEN, Integer.valueOf(alappen));
        cv.put(COLUMN_ALAPP, Integer.valueOf(alapp));
        cv.put(COLUMN_ALAPS, Integer.valueOf(alaps));
        cv.put(COLUMN_ALAPRL, Integer.valueOf(alaprl));
        cv.put(COLUMN_ABANTUAN, Integer.valueOf(abantuan));
        cv.put(COLUMN_ATENTANG, Integer.valueOf(atentang));
        cv.put(COLUMN_ALOGOUT, Integer.valueOf(alogout));
        cv.put(COLUMN_LAST_UPDATE, lastupdate);
        cv.put(COLUMN_STATUS, Integer.valueOf(status));
        return db.insert(TABLE_KASIR, null, cv);
    }

    public boolean openShift(int kasirid, String modal, int aktif, String lastupdate, String tanggal, String waktu, int status, int trash) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_KasirID, Integer.valueOf(kasirid));
        cv.put(COLUMN_Modal, modal);
        cv.put(COLUMN_Aktif, Integer.valueOf(aktif));
        cv.put(COLUMN_LAST_UPDATE, lastupdate);
        cv.put(COLUMN_TANGGAL, tanggal);
        cv.put(COLUMN_WAKTU, waktu);
        cv.put(COLUMN_STATUS, Integer.valueOf(status));
        cv.put(COLUMN_TRASH, Integer.valueOf(trash));
        db.insert(TABLE_SHIFT, null, cv);
        return true;
    }
}
