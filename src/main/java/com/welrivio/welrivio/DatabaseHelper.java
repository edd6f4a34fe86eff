/*
 * Keeps one till's point-of-sale data in a local SQLite database and moves rows between local
 * edits and their cloud copies. Local edits and soft deletes (trash 1) usually leave a row with
 * status 0, and the getUnsynced queries collect those rows. update...Cid writes the cloud id onto
 * a local row, and update...Status writes its status. The pull methods with Cid in their names
 * look a row up by idcloud and then update it or insert it with id equal to the cloud id; the
 * force variants insert without looking first. Cart rows and parked bills have no idcloud or
 * status, and logoutcleardb rebuilds the empty schema.
 */
package com.welrivio.welrivio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Local SQLite store for the till. Rows with status '0' are the ones waiting to be pushed to the
 * cloud, and idcloud holds the matching cloud id. Every query method returns an open Cursor, which
 * the caller must close.
 * <p>
 * Every method reads its database through the static instance rather than this, so instance must
 * be set before any method is called. If it is null, each method fails with a
 * NullPointerException.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Column-name constants. Most methods below spell the same names as string literals instead,
     * so renaming a column means changing the constant, every literal that uses it and the CREATE
     * TABLE text in onCreate.
     */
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
    /**
     * Cloud-side id of a row. The Cid pull methods match on this column, and when they insert they
     * also reuse the cloud id as the local primary key, so pulled rows usually have id equal to
     * idcloud.
     */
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
    /**
     * Holds the same text as COLUMN_NAMA; addKasir writes kasir.nama through this constant.
     */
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
    /**
     * Column holding a setting's value; the setting's key is stored under COLUMN_SETTING, and
     * getSetting looks rows up by that key.
     */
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
    /**
     * The constructor passes the literals "WelriVio" and 2 to super rather than DB_NAME and
     * DB_VERSION. Raising this constant alone therefore does not trigger onUpgrade; the number in
     * the super call has to change with it.
     */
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
    /**
     * Name of the product table, kept under the generic name TABLE_NAME rather than a
     * produk-specific one.
     */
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
    /**
     * Shared helper assigned only by getInstance. Each data method reads its database through this
     * field rather than through the object it is called on.
     */
    private static DatabaseHelper instance;

    /**
     * A direct construction opens the same database file but leaves instance untouched. The data
     * methods on such an object still depend on getInstance having run once.
     */
    public DatabaseHelper(Context context) {
        super(context, "WelriVio", null, 2);
    }

    /**
     * Creates the shared helper lazily on the first call. The method lock stops two threads from
     * each building one on that first call; later calls return the stored helper and ignore the
     * context they pass.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the helper does not hold on to an Activity
            // that a caller happens to pass in.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * SQLiteOpenHelper calls this only when the database file has no schema yet, and logoutcleardb
     * calls it again after its drops. It works on the db argument, not on instance. A table added
     * here also needs a drop in logoutcleardb and, for existing installs, a step in onUpgrade.
     */
    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        // stock is declared VARCHAR, yet saveProdukStockCID reads it with getInt and updateStock
        // writes an int into it. The picture BLOB sits in the product row itself, so every SELECT
        // * on produk carries the image bytes along.
        db.execSQL("CREATE TABLE produk(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, idtoko INTEGER, kategoriid VARCHAR, nama VARCHAR, harga INTEGER, hpp INTEGER DEFAULT 0, kode VARCHAR, stock VARCHAR, discount VARCHAR, deskripsi VARCHAR, lastupdate VARCHAR, trash INTEGER, status INTEGER, tiket INTEGER DEFAULT 0, eventid INTEGER DEFAULT 0, updateimage INTEGER DEFAULT 0, image BLOB);");
        db.execSQL("CREATE TABLE kategori(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, kategori VARCHAR, keterangan VARCHAR, lastupdate VARCHAR, trash INTEGER DEFAULT 0, status TINYINT);");
        // Every access flag defaults to 1, so a cashier row inserted without them can use every
        // screen. checkmasterKasirs finds cashiers by apengaturan = '1'.
        db.execSQL("CREATE TABLE kasir(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, nama VARCHAR, login VARCHAR, password VARCHAR, arefund INTEGER DEFAULT 1, aproduk INTEGER DEFAULT 1, abahan INTEGER DEFAULT 1, ameja INTEGER DEFAULT 1, apromo INTEGER DEFAULT 1, ainventory INTEGER DEFAULT 1, akasir INTEGER DEFAULT 1, apelanggan INTEGER DEFAULT 1, apengaturan INTEGER DEFAULT 1, alapt INTEGER DEFAULT 1, alappen INTEGER DEFAULT 1, alapp INTEGER DEFAULT 1, alaps INTEGER DEFAULT 1, alaprl INTEGER DEFAULT 1, abantuan INTEGER DEFAULT 1, atentang INTEGER DEFAULT 1, alogout INTEGER DEFAULT 1, lastupdate VARCHAR, trash INTEGER DEFAULT 0, status TINYINT);");
        db.execSQL("CREATE TABLE pelanggan(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, pelanggan VARCHAR, alamat VARCHAR, nohp VARCHAR, lastupdate VARCHAR, trash INTEGER DEFAULT 0, status TINYINT);");
        // Key-value store: setting is the key that getSetting matches exactly, value holds the
        // text, and status records whether the value still has to be sent (0) or not.
        db.execSQL("CREATE TABLE settings(id INTEGER PRIMARY KEY AUTOINCREMENT, setting VARCHAR, value VARCHAR, status TINYINT DEFAULT 0);");
        // images has no id column, so every read, update and soft delete on it finds rows by
        // imagename.
        db.execSQL("CREATE TABLE images(imagename VARCHAR,status TINYINT DEFAULT 0, trash INTEGER DEFAULT 0, image BLOB);");
        // nota is the current cart. It has no idcloud or status, so no getUnsynced query reads it;
        // emptyNota wipes it and hapusNota removes single lines.
        db.execSQL("CREATE TABLE nota(id INTEGER PRIMARY KEY AUTOINCREMENT, idproduk INTEGER, jumlah INTEGER, getfree INTEGER DEFAULT 0, catatan VARCHAR);");
        // tanggal and waktu default to SQLite's CURRENT_DATE and CURRENT_TIME, which are in UTC,
        // but addtrxNota and savetrxNotaCid always supply both. refund and meja start at 0.
        db.execSQL("CREATE TABLE trxnota(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, onlinenota VARCHAR, shiftid INTEGER, nomanual VARCHAR, tanggal DATE DEFAULT CURRENT_DATE, waktu TIME DEFAULT CURRENT_TIME, idpelanggan VARCHAR, pelanggan VARCHAR, subtotal INTEGER, pajak INTEGER, discount INTEGER, total INTEGER, tipebayar VARCHAR, bayar INTEGER, refund INTEGER DEFAULT 0, meja INTEGER DEFAULT 0, trash INTEGER, status TINYINT);");
        // One row per sale line; idtrx points at trxnota.id, which the report joins use. hpp and
        // denganhpp are also added by the version 2 step in onUpgrade.
        db.execSQL("CREATE TABLE itemtrx(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, idtrx INTEGER, idproduk INTEGER, catatan VARCHAR, jumlah INTEGER, harga INTEGER, hpp INTEGER DEFAULT 0, denganhpp INTEGER DEFAULT 0, discount INTEGER DEFAULT 0, nomdiscount INTEGER DEFAULT 0, refund INTEGER DEFAULT 0, trash INTEGER DEFAULT 0, status TINYINT DEFAULT 0);");
        // savednota holds parked bills, and itemsavednota holds their lines through idsavednota.
        // Like nota, neither table has idcloud or status.
        db.execSQL("CREATE TABLE savednota(id INTEGER PRIMARY KEY AUTOINCREMENT, tanggal DATETIME DEFAULT CURRENT_TIMESTAMP, idpelanggan VARCHAR, pelanggan VARCHAR, meja INTEGER DEFAULT 0, subtotal INTEGER, pajak INTEGER, total INTEGER);");
        db.execSQL("CREATE TABLE itemsavednota(id INTEGER PRIMARY KEY AUTOINCREMENT, idsavednota INTEGER, idproduk INTEGER, jumlah INTEGER, getfree INTEGER DEFAULT 0, catatan VARCHAR);");
        // A special price per customer and product pair. saveHargapelanggan and
        // hapusHargaPelanggan treat that pair as the key, not the row id.
        db.execSQL("CREATE TABLE hargapelanggan(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, idpelanggan INTEGER, idproduk INTEGER, harga INTEGER, lastupdate VARCHAR, trash INTEGER, status TINYINT);");
        // aktif has no default. getAktifShift reads the open shift as aktif = 1, and
        // getUnsyncedShift only returns rows with aktif = 0.
        db.execSQL("CREATE TABLE shift(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, tanggal DATE DEFAULT CURRENT_DATE, waktu TIME DEFAULT CURRENT_TIME, kasirid INTEGER, modal INTEGER, tunai INTEGER DEFAULT 0, nontunai INTEGER DEFAULT 0, cashmasuk INTEGER DEFAULT 0, cashkeluar INTEGER DEFAULT 0, total INTEGER DEFAULT 0, aktif INTEGER, lastupdate VARCHAR, trash INTEGER, status TINYINT);");
        // Unlike shift and refund, tanggal and waktu here are plain VARCHAR without defaults, so
        // every insert has to fill them.
        db.execSQL("CREATE TABLE trxshift(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, tanggal VARCHAR, waktu VARCHAR, shiftid INTEGER, jenistrx INTEGER, jumlah INTEGER, keterangan VARCHAR, lastupdate VARCHAR, trash INTEGER, status TINYINT);");
        db.execSQL("CREATE TABLE refund(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, tanggal DATE DEFAULT CURRENT_DATE, waktu TIME DEFAULT CURRENT_TIME, idtrx INTEGER, nominal INTEGER, alasan VARCHAR, trash INTEGER, status TINYINT);");
        db.execSQL("CREATE TABLE notification(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, tanggal DATE DEFAULT CURRENT_DATE, waktu TIME DEFAULT CURRENT_TIME, judul VARCHAR, pesan VARCHAR, info VARCHAR, tipe INTEGER, status TINYINT);");
        // Each row records one stock movement with its before and after values. The DECIMAL
        // columns carry fractional ingredient amounts, while product amounts stay INTEGER.
        db.execSQL("CREATE TABLE inventorylog(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, tanggal DATE DEFAULT CURRENT_DATE, waktu TIME DEFAULT CURRENT_TIME, idproduk INTEGER, idbahan INTEGER, idtrx INTEGER, iditemtrx INTEGER, jumlah INTEGER, jumlahbahan DECIMAL, keterangan VARCHAR, stocksebelum INTEGER, stockbahansebelum DECIMAL, stocksesudah INTEGER, stockbahansesudah DECIMAL, status TINYINT);");
        db.execSQL("CREATE TABLE ruang(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, nama VARCHAR, trash INTEGER, status TINYINT);");
        // ruang holds the local id of the room the table belongs to. x and y place the table, and
        // getMejasPotition looks tables up by room and x.
        db.execSQL("CREATE TABLE meja(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, ruang INTEGER, nama VARCHAR, model INTEGER, x INTEGER, y INTEGER, trash INTEGER, status TINYINT);");
        // The promo period is stored as separate date and time strings that the getDiskondate
        // queries compare as text. getfree divides rows read by getDiskondate (0) from those read
        // by getDiskondatefree (1). discountfree rows hang off a promo through iddiscount.
        db.execSQL("CREATE TABLE discount(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, idproduk INTEGER, discount INTEGER, nomdiscount INTEGER DEFAULT 0, getfree INTEGER DEFAULT 0, jumlah INTEGER DEFAULT 0, tanggaldari VARCHAR, waktudari VARCHAR, tanggalsampai VARCHAR, waktusampai VARCHAR, trash INTEGER, status TINYINT);");
        db.execSQL("CREATE TABLE discountfree(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, iddiscount INTEGER, idproduk INTEGER, jumlah INTEGER DEFAULT 0, trash INTEGER, status TINYINT);");
        db.execSQL("CREATE TABLE bahan(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, kategoriid VARCHAR, nama VARCHAR, kode VARCHAR, stock VARCHAR, satuan VARCHAR, deskripsi VARCHAR, trash INTEGER, status INTEGER, updateimage INTEGER DEFAULT 0, image BLOB);");
        db.execSQL("CREATE TABLE kategoribahan(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, kategori VARCHAR, keterangan VARCHAR, trash INTEGER DEFAULT 0, status TINYINT);");
        // Links a product to an ingredient with a DECIMAL amount per product; getResepProduk joins
        // it to bahan to list a product's ingredients.
        db.execSQL("CREATE TABLE resep(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, idproduk INTEGER, idbahan INTEGER, jumlah DECIMAL, trash INTEGER DEFAULT 0, status TINYINT);");
        // Events keep their picture in the row, like produk and bahan, and the paged and search
        // event queries filter on trash.
        db.execSQL("CREATE TABLE event(id INTEGER PRIMARY KEY AUTOINCREMENT, idcloud INTEGER, nama VARCHAR, tanggaldari VARCHAR, waktudari VARCHAR, tanggalsampai VARCHAR, waktusampai VARCHAR, lokasi VARCHAR, kontak VARCHAR, keterangan VARCHAR, trash INTEGER DEFAULT 0, status TINYINT, updateimage INTEGER DEFAULT 0, image BLOB);");
    }

    /**
     * Runs when the stored version is below the one given to super. Its one step adds hpp and
     * denganhpp to itemtrx on databases built at version 1; onCreate already creates them for new
     * installs.
     */
    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e(ContentValues.TAG, "Updating table from " + oldVersion + " to " + newVersion);
        // Each later version needs its own guarded block here, so a device several versions behind
        // applies every step in order.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE itemtrx ADD COLUMN hpp INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE itemtrx ADD COLUMN denganhpp INTEGER DEFAULT 0");
        }
    }

    /**
     * Inserts a cashier created on this device with every access flag supplied by the caller. It
     * returns the new row id, or -1 when SQLiteDatabase.insert fails. idcloud stays NULL until
     * updateKasirCid fills it.
     */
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

    /**
     * Opens a shift by inserting a row with the caller's date and time, which take the place of
     * the column defaults. The result of insert is discarded and true is returned, so the new id
     * has to be read back, for example through getAktifShift.
     */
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

	/**
	 * Applies a shift from the cloud. An existing row with this idcloud is overwritten field by
	 * field; a missing one is inserted with id and idcloud both set to the cloud id. Exceptions
	 * inside the try are swallowed, and the method returns true.
	 */
	public boolean saveShiftCID(
			int idcloud, 
			int kasirid, 
			String modal, 
			int aktif, 
			String lastupdate, 
			String tanggal, 
			String waktu, 
			int tunai, 
			int nontunai, 
			int cashmasuk, 
			int cashkeluar, 
			int total, 
			int status, 
			int trash
			){
		SQLiteDatabase db = instance.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		
		// getSatuShiftCID skips rows with trash = 1, so a locally trashed copy counts as missing
		// here and the insert branch runs for it.
		Cursor c = getSatuShiftCID(idcloud);
		
		try {
			if (c != null && c.moveToFirst()) {
				if(c.getInt(c.getColumnIndex("status")) == 0){			//status 0: keep the local row unchanged
				}else{
					values.put("kasirid", kasirid);
					values.put("modal", modal);
					values.put("aktif", aktif);
					values.put("lastupdate", lastupdate);
					values.put("tanggal", tanggal);
					values.put("waktu", waktu);
					values.put("tunai", tunai);
					values.put("nontunai", nontunai);
					values.put("cashmasuk", cashmasuk);
					values.put("cashkeluar", cashkeluar);
					values.put("total", total);
					values.put("status", status);
					values.put("trash", trash);
	
					db.update("shift", values, "idcloud=" + idcloud , null);
				}
			}else{
				// Reusing the cloud id as the primary key keeps id and idcloud equal for pulled
				// shifts. If a local row already holds that id, insert returns -1 and nothing is
				// written.
				values.put("id", idcloud);
				values.put("idcloud", idcloud);
				values.put("kasirid", kasirid);
				values.put("modal", modal);
				values.put("aktif", aktif);
				values.put("lastupdate", lastupdate);
				values.put("tanggal", tanggal);
				values.put("waktu", waktu);
				values.put("tunai", tunai);
				values.put("nontunai", nontunai);
				values.put("cashmasuk", cashmasuk);
				values.put("cashkeluar", cashkeluar);
				values.put("total", total);
				values.put("status", status);
				values.put("trash", trash);
	
				db.insert("shift", null, values);
			}
		} catch (Exception e) {
			
		} finally{
			if(c != null){
				c.close();
			}
		}
		return true;
	}
	
	/**
	 * Adds a customer created on this device and returns its row id, or -1 when the insert fails.
	 * idcloud is left NULL for updatePelangganCid to fill in later.
	 */
	public long addPelanggan(
			String pelanggan, 
			String alamat, 
			String nohp, 
			String lastupdate, 
			int trash, 
			int status){
		SQLiteDatabase db = instance.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		
		values.put("pelanggan", pelanggan);
		values.put("alamat", alamat);
		values.put("nohp", nohp);
		values.put("trash", trash);
		values.put("lastupdate", lastupdate);
		values.put("status", status);

		long rowId = db.insert("pelanggan", null, values);
		
		return rowId;
	}
	
	/**
	 * Adds a product category created on this device, with trash forced to 0. It returns the new
	 * row id, or -1 on failure.
	 */
	public long addKategori(
			String kategori, 
			String keterangan, 
			String lastupdate, 
			int status){
		SQLiteDatabase db = instance.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		
		values.put("kategori", kategori);
		values.put("keterangan", keterangan);
		values.put("lastupdate", lastupdate);
		values.put("status", status);
		values.put("trash", 0);

		long rowId = db.insert("kategori", null, values);
		
		return rowId;
	}

	/**
	 * Ingredient-category counterpart of addKategori. kategoribahan has no lastupdate column, so
	 * none is written.
	 */
	public long addKategoriBahan(
			String kategori, 
			String keterangan, 
			int status){
		SQLiteDatabase db = instance.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		
		values.put("kategori", kategori);
		values.put("keterangan", keterangan);
		values.put("status", status);
		values.put("trash", 0);

		long rowId = db.insert("kategoribahan", null, values);
		
		return rowId;
	}
	
	/**
	 * Upserts a pulled product category by idcloud. Unlike saveKategoriBahan, an existing row is
	 * overwritten even when its status is 0.
	 */
	public boolean saveKategori(
			int idlokal, 
			int idcloud, 
			String kategori, 
			String keterangan, 
			String lastupdate, 
			int status, 
			int trash
			){
		SQLiteDatabase db = instance.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		
		// getSatuKategoriCID has no trash filter, so a trashed row is found and updated, and
		// passing trash 0 brings it back.
		Cursor c = getSatuKategoriCID(idcloud);
		
		try {
			if (c.moveToFirst()) {
				values.put("kategori", kategori);
				values.put("keterangan", keterangan);
				values.put("lastupdate", lastupdate);
				values.put("status", status);
				values.put("trash", trash);

				db.update("kategori", values, "idcloud=" + idcloud , null);
			}else{
				// New rows take their local id from idlokal rather than from idcloud, unlike most
				// other pull methods.
				values.put("id", idlokal);
				values.put("idcloud", idcloud);
				values.put("kategori", kategori);
				values.put("keterangan", keterangan);
				values.put("lastupdate", lastupdate);
				values.put("status", status);
				values.put("trash", trash);
				
				db.insert("kategori", null, values);
			}
		} catch (Exception e) {
			
		} finally{
			if(c != null){
				c.close();
			}
		}
		
		return true;
	}
	
	/**
	 * Upserts a pulled ingredient category by idcloud. New rows take idlokal as their local id,
	 * and exceptions inside the try are swallowed.
	 */
	public boolean saveKategoriBahan(
			int idlokal, 
			int idcloud, 
			String kategori, 
			String keterangan, 
			int status, 
			int trash
			){
		SQLiteDatabase db = instance.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		
		Cursor c = getSatuKategoriBahanCID(idcloud);
		
		try {
			if (c.moveToFirst()) {
				if(c.getInt(c.getColumnIndex("status")) == 0){			//status 0: keep the local row unchanged
				}else{
					values.put("kategori", kategori);
					values.put("keterangan", keterangan);
					values.put("status", status);
					values.put("trash", trash);
	
					db.update("kategoribahan", values, "idcloud=" + idcloud , null);
				}
			}else{
				values.put("id", idlokal);
				values.put("idcloud", idcloud);
				values.put("kategori", kategori);
				values.put("keterangan", keterangan);
				values.put("status", status);
				values.put("trash", trash);
				
				db.insert("kategoribahan", null, values);
			}
		} catch (Exception e) {
			
		} finally{
			if(c != null){
				c.close();
			}
		}
		
		return true;
	}
	
	/**
	 * Upserts a pulled customer by idcloud with no status check, so any local row with that
	 * idcloud is overwritten. There is no try block here, so a database error is thrown to the
	 * caller.
	 */
	public boolean savePelanggancid(
			int idlokal,
			int idcloud, 
			String pelanggan, 
			String alamat, 
			String nohp, 
			String lastupdate, 
			int trash, 
			int status){
		SQLiteDatabase db = instance.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		// getsatuPelangganCloud has no trash filter, so a trashed row with this idcloud is found
		// and updated rather than inserted a second time.
		Cursor c = getsatuPelangganCloud(idcloud);
		if (c.moveToFirst()) {
				values.put("pelanggan", pelanggan);
				values.put("alamat", alamat);
				values.put("nohp", nohp);
				values.put("lastupdate", lastupdate);
				values.put("trash", trash);
				values.put("status", status);
				
				db.update("pelanggan", values, "idcloud=" + idcloud , null);
		}else{
			// The insert uses idcloud for both id and idcloud.
			values.put("id", idcloud);
			values.put("idcloud", idcloud);
			values.put("pelanggan", pelanggan);
			values.put("alamat", alamat);
			values.put("nohp", nohp);
			values.put("lastupdate", lastupdate);
			values.put("trash", trash);
			values.put("status", status);
			db.insert("pelanggan", null, values);
		}
		c.close();
		return true;
	}
	
	/**
	 * Sets a customer's special price for one product, keyed by the customer and product pair
	 * rather than by any id. One call either updates the pair's rows or inserts a new row, then
	 * returns true.
	 */
	public boolean saveHargapelanggan(
			int idpelanggan,
			int idproduk,
			int harga,
			String lastupdate, 
			int status,
			int trash
			){
		SQLiteDatabase db = instance.getWritableDatabase();
		
		// checkHargaPelanggan skips rows with trash = 1, so a trashed pair counts as missing and a
		// fresh row is inserted beside it.
		Cursor c = checkHargaPelanggan(idproduk, idpelanggan);
		
		ContentValues values = new ContentValues();

		if(c.moveToFirst()){
			values.put("harga", harga);
			values.put("lastupdate", lastupdate);
			values.put("status", status);
			values.put("trash", trash);
			// This WHERE clause has no trash filter, so every row of the pair, trashed or not,
			// receives the new price and flags.
			db.update("hargapelanggan", values, "idpelanggan = "+ idpelanggan +" AND idproduk = "+ idproduk, null);
		}else{
			values.put("idpelanggan", idpelanggan);
			values.put("idproduk", idproduk);
			values.put("harga", harga);
			values.put("lastupdate", lastupdate);
			values.put("status", status);
			values.put("trash", trash);
			db.insert("hargapelanggan", null, values);
		}
		c.close();
		return true;
	}
	
	/**
	 * Like saveHargapelanggan, with the same pair lookup, but a new row takes hargapelangganid as
	 * both id and idcloud. An existing row keeps whatever idcloud it already has.
	 */
	public boolean saveHargapelangganCid(
			int hargapelangganid,
			int idpelanggan,
			int idproduk,
			int harga,
			String lastupdate, 
			int status,
			int trash
			){
		SQLiteDatabase db = instance.getWritableDatabase();
		
		Cursor c = checkHargaPelanggan(idproduk, idpelanggan);
		
		ContentValues values = new ContentValues();

		if(c.moveToFirst()){
			values.put("idpelanggan", idpelanggan);
			values.put("idproduk", idproduk);
			values.put("harga", harga);
			values.put("lastupdate", lastupdate);
			values.put("status", status);
			values.put("trash", trash);
			db.update("hargapelanggan", values, "idpelanggan = "+ idpelanggan +" AND idproduk = "+ idproduk, null);
		}else{
			values.put("id", hargapelangganid);
			values.put("idcloud", hargapelangganid);
			values.put("idpelanggan", idpelanggan);
			values.put("idproduk", idproduk);
			values.put("harga", harga);
			values.put("lastupdate", lastupdate);
			values.put("status", status);
			values.put("trash", trash);
			db.insert("hargapelanggan", null, values);
		}
		c.close();
		return true;
	}
	
	/**
	 * Upserts a pulled cashier by idcloud. Login, password and every access flag are overwritten
	 * without a status check, and new rows take idlokal as their local id.
	 */
	public boolean saveKasir(
			int idlokal, 
			int idcloud, 
			String nama, 
			String login, 
			String password, 
			String arefund, 
			String aproduk, 
			String abahan, 
			String ameja, 
			String apromo, 
			String ainventory, 
			String akasir, 
			String apelanggan, 
			String apengaturan, 
			String alapt, 
			String alappen, 
			String alapp, 
			String alaps, 
			String alaprl, 
			String abantuan, 
			String atentang, 
			String alogout, 
			String lastupdate, 
			int trash, 
			int status){
		SQLiteDatabase db = instance.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		
		Cursor c = getSatuKasirCid(idcloud);
		
		if(c.moveToFirst()){
			values.put("nama", nama);
			values.put("login", login);
			values.put("password", password);
			// The flags arrive as Strings. INTEGER column affinity stores numeric text such as "1"
			// as the integer 1, so comparisons like apengaturan = '1' still match.
			values.put("arefund", arefund);
			values.put("aproduk", aproduk);
			values.put("abahan", abahan);
			values.put("ameja", ameja);
			values.put("apromo", apromo);
			values.put("ainventory", ainventory);
			values.put("akasir", akasir);
			values.put("apelanggan", apelanggan);
			values.put("apengaturan", apengaturan);
			values.put("alapt", alapt);
			values.put("alappen", alappen);
			values.put("alapp", alapp);
			values.put("alaps", alaps);
			values.put("alaprl", alaprl);
			values.put("abantuan", abantuan);
			values.put("atentang", atentang);
			values.put("alogout", alogout);
			values.put("lastupdate", lastupdate);
			values.put("trash", trash);
			values.put("status", status);

			db.update("kasir", values, "idcloud=" + idcloud , null);
		}else{
			values.put("id", idlokal);
			values.put("idcloud", idcloud);
			values.put("nama", nama);
			values.put("login", login);
			values.put("password", password);
			values.put("arefund", arefund);
			values.put("aproduk", aproduk);
			values.put("abahan", abahan);
			values.put("ameja", ameja);
			values.put("apromo", apromo);
			values.put("ainventory", ainventory);
			values.put("akasir", akasir);
			values.put("apelanggan", apelanggan);
			values.put("apengaturan", apengaturan);
			values.put("alapt", alapt);
			values.put("alappen", alappen);
			values.put("alapp", alapp);
			values.put("alaps", alaps);
			values.put("alaprl", alaprl);
			values.put("abantuan", abantuan);
			values.put("atentang", atentang);
			values.put("alogout", alogout);
			values.put("lastupdate", lastupdate);
			values.put("trash", trash);
			values.put("status", status);
	
			db.insert("kasir", null, values);
		}
		c.close();
		
		return true;
	}
	
	/**
	 * Soft-deletes the special price of one customer and product pair. status 0 puts the change on
	 * the list that getUnsyncedHargaPelanggan returns.
	 */
	public boolean hapusHargaPelanggan(
			int idproduk, 
			int idpelanggan){
		SQLiteDatabase db = instance.getWritableDatabase();
		ContentValues values = new ContentValues();
        values.put("trash", 1);
        values.put("status", 0);
        
		db.update("hargapelanggan", values, "idproduk = "+ idproduk +" AND idpelanggan = "+ idpelanggan, null);
		
		return true;
	}
	
	/**
	 * Soft-deletes a promo and queues it. The value passed is matched against the local id column,
	 * the same update hapusPromo makes.
	 */
	public boolean hapusDiskonProduk(
            int idcloud){
		SQLiteDatabase db = instance.getWritableDatabase();
		ContentValues values = new ContentValues();
        values.put("trash", 1);
        values.put("status", 0);
        
		db.update("discount", values, "id = "+ idcloud, null);
		return true;
	}
	
	/**
	 * Adds a product to the cart. A row with the same product, getfree flag and note is merged by
	 * adding the quantities; otherwise a new row is inserted. The catch branch inserts as well, so
	 * a failed lookup still records the item.
	 */
	public boolean addNota(
			int idproduk,
			String catatan,
			int jumlah,
			int getfree
			){
		SQLiteDatabase db = instance.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		
		// The note is bound through String.valueOf, so a null note becomes the text "null". Rows
		// inserted with a null note hold SQL NULL, are not matched, and each such call adds a
		// separate row.
		Cursor c = checkNotaFree(idproduk, getfree, catatan);
		
		try {
			if(c != null && c.moveToFirst()){
				int id = c.getInt(c.getColumnIndex("id"));
				
				int jumlahs = c.getInt(c.getColumnIndex("jumlah"));
				
				// Quantities add up: a cart row holding 2 that receives jumlah 3 ends with 5.
				values.put("jumlah", jumlahs+jumlah);
				
				// Updating by id touches only the row just found, even if an identical product and
				// note appear on another row.
				db.update("nota", values, "id = '" + id + "'" , null);
			}else{
				values.put("idproduk", idproduk);
				values.put("jumlah", jumlah);
				values.put("getfree", getfree);
				values.put("catatan", catatan);
				
				db.insert("nota", null, values);
			}
		} catch (Exception e) {
			// Same insert as the else branch, reached only when the lookup or the merge throws.
			values.put("idproduk", idproduk);
			values.put("jumlah", jumlah);
			values.put("getfree", getfree);
			values.put("catatan", catatan);
			
			db.insert("nota", null, values);
		} finally{
			if(c != null){
				c.close();
			}
		}
		return true;
	}
	
	/**
	 * Replaces the quantity and note of one cart row by id. Changing the note here never merges
	 * the row with an identical one, unlike addNota.
	 */
	public boolean editNota(
			int id,
			String catatan,
			int jumlah
			){
		SQLiteDatabase db = instance.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		
		values.put("jumlah", jumlah);
		values.put("catatan", catatan);
		
		db.update("nota", values, "id="+id , null);

		return true;
	}
	
	/**
	 * Removes one cart row by id as a hard delete; cart rows are never synced, so nothing is
	 * queued.
	 */
	public boolean hapusNota(
			int id){
		SQLiteDatabase db = instance.getWritableDatabase();
		
		String sql = "DELETE FROM nota WHERE id = "+id;
		
		db.execSQL(sql);
		
		return true;
	}
	
	/**
	 * Deletes every cart row with this getfree value at once, whatever product each row belongs
	 * to.
	 */
	public boolean hapusNotaFree(
			int getfree){
		SQLiteDatabase db = instance.getWritableDatabase();
		
		String sql = "DELETE FROM nota WHERE getfree = '"+getfree+"';";
		
		db.execSQL(sql);
		
		return true;
	}
	
	/**
	 * Soft-deletes the product's discountfree row of one promo.
	 */
	public boolean hapusDiscountFree(
			int iddiscount,
			int idproduk){
		SQLiteDatabase db = instance.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		
		values.put("trash", 1);
		values.put("status", 0);
		
		// idproduk is built into the text and iddiscount is bound; both have to match, so the same
		// product in another promo keeps its free-item row.
		db.update("discountfree", values, "idproduk="+idproduk+" AND iddiscount=?", new String[]{String.valueOf(iddiscount)});
		
		return true;
	}
	
	/**
	 * Records a finished sale and returns its row id, or -1 on failure. The sale's lines point
	 * back at this id through itemtrx.idtrx.
	 */
	public long addtrxNota(
			int shiftid,
			String nomanual,
			int idpelanggan,
			String pelanggan,
			int subtotal,
			int discount,
			int pajak,
			int total,
			String tipebayar,
			int bayar,
			int meja,
			int trash,
			int status
			){
		
		SQLiteDatabase db = instance.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		
		values.put("shiftid", shiftid);
		values.put("nomanual", nomanual);
		// Date and time come from Utils at the moment of the insert rather than from the SQLite
		// defaults, so they follow that helper's clock and format.
		values.put("tanggal", Utils.getDate());
		values.put("waktu", Utils.getTime());
		values.put("idpelanggan", idpelanggan);
		values.put("pelanggan", pelanggan);
		values.put("subtotal", subtotal);
		values.put("discount", discount);
		values.put("pajak", pajak);
		values.put("total", total);
		values.put("tipebayar", tipebayar);
		values.put("bayar", bayar);
		values.put("meja", meja);
		values.put("trash", trash);
		values.put("status", status);
		
		long rowId = db.insert("trxnota", null, values);
		return rowId;
	}

    /**
     * Applies a pulled sale by idcloud. An existing row is overwritten only when it is not waiting
     * to be sent and its shift matches the incoming one or is unset; a missing row is inserted.
     * Exceptions inside the try are swallowed and true is returned.
     */
    public boolean savetrxNotaCid(int idcloud, String tanggal, String waktu,int shiftid, String nomanual, String idpelanggan, String pelanggan, int subtotal, int discount, int pajak, int total, int refund, String tipebayar, int bayar, int meja, int trash, int status)
    {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        ContentValues values = new ContentValues();

        Cursor c = getSatuTrxNotaCid(idcloud);

        try {
            if (c != null && c.moveToFirst()) {
                int startShiftId = c.getInt(c.getColumnIndex("shiftid"));
                int orderStatus = c.getInt(c.getColumnIndex("status"));
                // Example: a local row with status 1 and shiftid 5 is overwritten by data for
                // shift 5 but kept when the data names shift 7. A row with status 0 is kept
                // whatever the shift, and a row with shiftid 0 accepts any shift.
                if(orderStatus != 0 && (startShiftId == shiftid || startShiftId == 0)) {
                    values.put("shiftid", shiftid);
                    values.put("nomanual", nomanual);
                    values.put("tanggal", tanggal);
                    values.put("waktu", waktu);
                    values.put("idpelanggan", idpelanggan);
                    values.put("pelanggan", pelanggan);
                    values.put("subtotal", subtotal);
                    values.put("discount", discount);
                    values.put("pajak", pajak);
                    values.put("total", total);
                    values.put("refund", refund);
                    values.put("tipebayar", tipebayar);
                    values.put("bayar", bayar);
                    values.put("meja", meja);
                    values.put("trash", trash);
                    values.put("status", status);
                    dbs.update("trxnota", values, "idcloud=" + idcloud, null);
                }
            } else {
                // With no row for this cloud id, the sale is inserted with id equal to idcloud.
                values.put("id", idcloud);
                values.put("idcloud", idcloud);
                values.put("shiftid", shiftid);
                values.put("nomanual", nomanual);
                values.put("tanggal", tanggal);
                values.put("waktu", waktu);
                values.put("idpelanggan", idpelanggan);
                values.put("pelanggan", pelanggan);
                values.put("subtotal", subtotal);
                values.put("discount", discount);
                values.put("pajak", pajak);
                values.put("total", total);
                values.put("refund", refund);
                values.put("tipebayar", tipebayar);
                values.put("bayar", bayar);
                values.put("meja", meja);
                values.put("trash", trash);
                values.put("status", status);
                dbs.insert("trxnota", null, values);
            }
        } catch (Exception e) {
        } finally {
            if (c != null)
                c.close();
        }
        return true;
    }

    /**
     * Inserts a pulled sale without a lookup. If a row already has this id, SQLiteDatabase.insert
     * returns -1 and the old row stays as it was, and the method still returns true.
     */
    public boolean savetrxNotaCidforce(int idcloud, String tanggal, String waktu,int shiftid, String nomanual, String idpelanggan, String pelanggan, int subtotal, int discount, int pajak, int total, int refund, String tipebayar, int bayar, int meja, int trash, int status)
    {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", idcloud);
        values.put("idcloud", idcloud);
        values.put("shiftid", shiftid);
        values.put("nomanual", nomanual);
        values.put("tanggal", tanggal);
        values.put("waktu", waktu);
        values.put("idpelanggan", idpelanggan);
        values.put("pelanggan", pelanggan);
        values.put("subtotal", subtotal);
        values.put("discount", discount);
        values.put("pajak", pajak);
        values.put("total", total);
        values.put("refund", refund);
        values.put("tipebayar", tipebayar);
        values.put("bayar", bayar);
        values.put("meja", meja);
        values.put("trash", trash);
        values.put("status", status);
        dbs.insert("trxnota", null, values);

        return true;
    }

    /**
     * Inserts one line of the sale whose local id is idtrx and returns the line's row id, or -1
     * when the insert fails.
     */
    public long idadditemtrx (int idtrx, int idproduk, String catatan, int jumlah, int harga, int hpp, int denganhpp, int discount, int nomdiscount, int trash, int status) {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("idtrx", idtrx);
        values.put("idproduk", idproduk);
        values.put("catatan", catatan);
        values.put("jumlah", jumlah);
        values.put("harga", harga);
        values.put("hpp", hpp);
        values.put("denganhpp", denganhpp);
        values.put("discount", discount);
        values.put("nomdiscount", nomdiscount);
        values.put("trash", trash);
        values.put("status", status);
        long insertedid = dbs.insert("itemtrx", null, values);
        return insertedid;
    }

    /**
     * Upserts a pulled sale line by idcloud. Unlike savetrxNotaCid it makes no status or shift
     * check, so a matching local line is always overwritten.
     */
    public boolean additemtrxcid(int idcloud, int idtrx, int idproduk, String catatan, int jumlah, int harga, int hpp, int denganhpp, int discount, int nomdiscount, int refund, int trash, int status) {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        Cursor c = getSatuItemTrxNotaCid(idcloud);

        try {
            if (c != null && c.moveToFirst()) {
                //update
                values.put("idtrx", idtrx);
                values.put("idproduk", idproduk);
                values.put("catatan", catatan);
                values.put("jumlah", jumlah);
                values.put("harga", harga);
                values.put("hpp", hpp);
                values.put("denganhpp", denganhpp);
                values.put("discount", discount);
                values.put("nomdiscount", nomdiscount);
                values.put("refund", refund);
                values.put("trash", trash);
                values.put("status", status);
                dbs.update("itemtrx", values, "idcloud="+idcloud, null);
            } else {
                //insert
                values.put("id", idcloud);
                values.put("idcloud", idcloud);
                values.put("idtrx", idtrx);
                values.put("idproduk", idproduk);
                values.put("catatan", catatan);
                values.put("jumlah", jumlah);
                values.put("harga", harga);
                values.put("hpp", hpp);
                values.put("denganhpp", denganhpp);
                values.put("discount", discount);
                values.put("nomdiscount", nomdiscount);
                values.put("refund", refund);
                values.put("trash", trash);
                values.put("status", status);
                dbs.insert("itemtrx", null, values);
            }
        } catch (Exception e) {

        } finally {
            if (c != null)
                c.close();
        }
        return true;
    }

    /**
     * Inserts a pulled sale line with id and idcloud set to the cloud id, without a lookup. A
     * clash on id makes insert return -1 and leaves the old line in place.
     */
    public boolean additemtrxcidforce(int idcloud, int idtrx, int idproduk, String catatan, int jumlah, int harga, int hpp, int denganhpp, int discount, int nomdiscount, int refund, int trash, int status) {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", idcloud);
        values.put("idcloud", idcloud);
        values.put("idtrx", idtrx);
        values.put("idproduk", idproduk);
        values.put("catatan", catatan);
        values.put("jumlah", jumlah);
        values.put("harga", harga);
        values.put("hpp", hpp);
        values.put("denganhpp", denganhpp);
        values.put("discount", discount);
        values.put("nomdiscount", nomdiscount);
        values.put("refund", refund);
        values.put("trash", trash);
        values.put("status", status);
        dbs.insert("itemtrx", null, values);
        return true;
    }

    /**
     * Parks the current bill and returns its row id, or -1 on failure. The explicit tanggal takes
     * the place of the CURRENT_TIMESTAMP default, and getSavedNota orders bills by it.
     */
    public long addsavedNota(String tanggal, int idpelanggan, String pelanggan, int meja, int subtotal, int pajak, int total) {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("tanggal", tanggal);
        values.put("idpelanggan", idpelanggan);
        values.put("pelanggan", pelanggan);
        values.put("meja", meja);
        values.put("subtotal", subtotal);
        values.put("pajak", pajak);
        values.put("total", total);
        long insertedid = dbs.insert("savednota", null, values);
        return insertedid;
    }


    /**
     * Rewrites the header of a parked bill by id. tanggal is not part of the update, so the bill
     * keeps its place in getSavedNota's order.
     */
    public boolean editsavedNota(int id, int idpelanggan, String pelanggan, int meja, int subtotal, int pajak, int total) {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("idpelanggan", idpelanggan);
        values.put("pelanggan", pelanggan);
        values.put("meja", meja);
        values.put("subtotal", subtotal);
        values.put("pajak", pajak);
        values.put("total", total);
        dbs.update("savednota", values, "id="+id, null);
        return true;
    }

    /**
     * Moves a parked bill to another table number; only meja changes.
     */
    public boolean pindahmejaNota(int id, int meja) {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("meja", meja);
        dbs.update("savednota", values, "id="+id, null);
        return true;
    }

    /**
     * Sets the table number on a finished sale. status is not written, so this alone does not put
     * the sale back on the unsynced list.
     */
    public boolean simpanmejaTrxNota(int id, int meja) {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("meja", meja);
        dbs.update("trxnota", values, "id="+id, null);
        return true;
    }

    /**
     * Adds one line to a parked bill with no merge check, so calling it twice for one product
     * gives two rows.
     */
    public boolean additemsavednota(int idsavednota, int idproduk, String catatan, int getfree, int jumlah) {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("idsavednota", idsavednota);
        values.put("idproduk", idproduk);
        values.put("catatan", catatan);
        values.put("getfree", getfree);
        values.put("jumlah", jumlah);
        dbs.insert("itemsavednota", null, values);
        return true;
    }

    /**
     * Upserts a parked-bill line keyed by bill and product. An update leaves getfree as it was,
     * and an insert leaves it at its default of 0.
     */
    public boolean edititemsavednota(int idsavednota, int idproduk, String catatan, int jumlah) {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        Cursor itemsavednota = checkItemsavednota(idsavednota, idproduk);

        if (itemsavednota.moveToFirst()) {
            values.put("catatan", catatan);
            values.put("jumlah", jumlah);
            // The quoted numbers still equal the INTEGER columns, because SQLite's type affinity
            // turns numeric text into numbers for the comparison.
            dbs.update("itemsavednota", values, "idsavednota = '" + idsavednota + "' AND idproduk = '" + idproduk + "'", null);
        } else {
            values.put("idsavednota", idsavednota);
            values.put("idproduk", idproduk);
            values.put("catatan", catatan);
            values.put("jumlah", jumlah);
            dbs.insert("itemsavednota", null, values);
        }
        itemsavednota.close();

        return true;
    }

    /**
     * Soft-deletes a customer by local id and queues it with status 0. getPelanggan and
     * searchPelanggan then leave the row out.
     */
    public boolean hapusPelanggan(int id) {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("trash", 1);
        values.put("status", 0);
        dbs.update("pelanggan", values, "id="+id, null);

        return true;
    }

    /**
     * Soft-deletes a cashier by local id and queues it. getKasirs and loginKasir filter on trash =
     * '0', so that cashier can no longer log in.
     */
    public boolean hapusKasir(int id) {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("trash", 1);
        values.put("status", 0);
        dbs.update("kasir", values, "id="+id, null);

        return true;
    }

    /**
     * Soft-deletes a product category and queues it. Products in the category keep their
     * kategoriid.
     */
    public boolean hapusKategori(int id) {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("trash", 1);
        values.put("status", 0);
        dbs.update("kategori", values, "id="+id, null);

        return true;
    }

    /**
     * Soft-deletes an ingredient category and queues it. Ingredients in it keep their kategoriid.
     */
    public boolean hapusKategoriBahan(int id) {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("trash", 1);
        values.put("status", 0);
        dbs.update("kategoribahan", values, "id="+id, null);

        return true;
    }

    /**
     * Soft-deletes a table and queues it; getMejas then leaves it out of its room.
     */
    public boolean hapusMeja(int id) {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("trash", 1);
        values.put("status", 0);
        dbs.update("meja", values, "id="+id, null);

        return true;
    }

    /**
     * Soft-deletes a room and queues it; the tables in the room are not trashed along with it.
     */
    public boolean hapusRuang(int id) {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("trash", 1);
        values.put("status", 0);
        dbs.update("ruang", values, "id="+id, null);

        return true;
    }

    /**
     * Soft-deletes a promo by local id and queues it. Its discountfree rows are left as they are.
     */
    public boolean hapusPromo(int id) {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("trash", 1);
        values.put("status", 0);
        dbs.update("discount", values, "id="+id, null);

        return true;
    }

    /**
     * Empties the whole cart in one statement; there is nothing to undo it with.
     */
    public boolean emptyNota() {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        dbs.execSQL("DELETE FROM nota");

        return true;
    }

    /**
     * Deletes a parked bill's header and then its lines, matching both by the same id.
     */
    public boolean emptySavedNota(int id) {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        dbs.execSQL("DELETE FROM savednota WHERE id = " + id);
        dbs.execSQL("DELETE FROM itemsavednota WHERE idsavednota = " + id);

        return true;
    }


    /**
     * Deletes only the lines of a parked bill and keeps its header row.
     */
    public boolean emptyitemSavedNota(int id) {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        dbs.execSQL("DELETE FROM itemsavednota WHERE idsavednota = " + id);

        return true;
    }

    /**
     * Stores a setting changed on this device by updating the row with this key or inserting one.
     * The row ends with status 0 either way, and exceptions are swallowed.
     */
    public boolean saveSetting (String value, String setting) {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        // getSetting matches the key exactly through a bound argument, so keys differing only in
        // case are separate settings.
        Cursor check = getSetting(setting);
        try {
            if (check.moveToFirst()) {
                values.put("value", value);
                values.put("status", 0); //0 -> not yet sync
                dbs.update("settings", values, "setting = ?", new String[]{setting});
            } else {
                values.put("setting", setting);
                values.put("value", value);
                values.put("status", 0); //0 -> not yet sync
                dbs.insert("settings", null, values);
            }
        } catch (Exception e) {}
        finally {
            if (check != null)
                check.close();
        }

        return true;
    }

    /**
     * Counterpart of saveSetting for values received from the cloud. It runs the same upsert but
     * writes status 1, so getUnsyncedSetting does not pick the row up.
     */
    public boolean saveSettingSync(String value, String setting) {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        Cursor c = getSetting(setting);
        try {
            if (c.moveToFirst()) {
                values.put("value", value);
                values.put("status", 1); //1 -> is sync
                dbs.update("settings", values, "setting = ?", new String[]{setting});
            } else {
                values.put("setting", setting);
                values.put("value", value);
                values.put("status", 1); //1 -> is sync
                dbs.insert("settings", null, values);
            }
        } catch (Exception e) {
        } finally {
            if (c != null)
                c.close();
        }

        return true;
    }

    /**
     * Upserts a product from a pulled record, matched on idcloud. An update rewrites the
     * descriptive fields and leaves stock and idtoko alone; an insert sets every column, stock
     * included. Exceptions inside the try are swallowed.
     */
    public boolean saveProduk(int idcloud, String idtoko, String kategoriid, String nama, int harga, int hpp, String kode, String stock, String discount, String lastupdate, int status, byte[] image) {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        ContentValues values = new ContentValues();

        // checkNames has no trash filter, so a trashed product with this idcloud is found here and
        // goes to the update branch.
        Cursor c = checkNames(idcloud);

        try {
            if (c.moveToFirst()) {
                values.put("kategoriid", kategoriid);
                values.put("nama", nama);
                values.put("harga", harga);
                values.put("hpp", hpp);
                values.put("kode", kode);
                values.put("discount", discount);
                values.put("lastupdate", lastupdate);
                values.put("status", status);
                // Writing trash 0 on the update path restores a product that had been soft-deleted
                // on this device.
                values.put("trash", 0);
                // The stored picture is replaced only by a non-empty array. updateimage becomes 1
                // only when the incoming status is also 0.
                if (image != null && image.length > 0) {
                    values.put("image", image);
                    if (status == 0) values.put("updateimage", 1); //sekedar pengecekan
                }
                dbs.update("produk", values, "idcloud="+idcloud, null);
            } else {
                //insert
                if (idcloud > 0) values.put("id", idcloud);
                // The line above leaves id out when idcloud is 0 or below, so AUTOINCREMENT picks
                // the local id; for a positive idcloud, id equals it.
                values.put("idcloud", idcloud);
                values.put("idtoko", idtoko);
                values.put("kategoriid", kategoriid);
                values.put("nama", nama);
                values.put("harga", harga);
                values.put("hpp", hpp);
                values.put("kode", kode);
                values.put("stock", stock);
                values.put("discount", discount);
                values.put("lastupdate", lastupdate);
                values.put("status", status);
                values.put("trash", 0);
                if (image != null && image.length > 0 && status == 0) {
                    values.put("updateimage", 1); //sekedar pengecekan
                }
                // Unlike the update branch, the insert stores image as given, null or empty arrays
                // included.
                values.put("image", image);
                dbs.insert("produk", null, values);

            }
        }
        catch (Exception e) {

        } finally {
            if (c != null)
                c.close();
        }
        return true;
    }

    /**
     * Inserts an ingredient without a lookup, storing id in idcloud while AUTOINCREMENT picks the
     * local id. Calling it twice with the same id adds two rows.
     */
    public boolean saveBahan(int id, String kat, String nama, String satuan, String kode,
                             String stock, int status, byte[] image){
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("idcloud", id);
        values.put("kategoriid", kat);
        values.put("nama", nama);
        values.put("satuan", satuan);
        values.put("kode", kode);
        values.put("stock", stock);
        values.put("status", status);
        values.put("trash", 0);
        if(image != null && image.length > 0 && status == 0){
            values.put("updateimage", 1);
        }
        values.put("image", image);
        db.insert("bahan",null, values);
        return true;
    }

    /**
     * Applies a pulled product while protecting local stock history. A local row with status 0 is
     * not touched. Otherwise its fields are overwritten and stock changes only under the check
     * below. A missing product is inserted with id equal to idcloud.
     */
    public boolean saveProdukStockCID(int idcloud, String idtoko, String kategoriId,
                                      String nama, int harga, int hpp, String kode, int stock, String discount, String lastUpdate,
                                      int trash, int status, byte[] image){
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        Cursor res = checkNames(idcloud);
        try {
            if (res != null && res.moveToFirst()) {
                // stock is stored as text, so getInt parses it. The local id found here keys the
                // inventory-log lookup below.
                int stt = res.getInt(res.getColumnIndex("status"));
                int idLokal = res.getInt(res.getColumnIndex("id"));
                int stockLama = res.getInt(res.getColumnIndex("stock"));
                if(stt!=0) {
                    // getInventoryStock returns the product's log row with the highest id, taken
                    // as its latest movement.
                    Cursor dataStock = getInventoryStock(idLokal);
                    values.put("kategoriid", kategoriId);
                    values.put("nama", nama);
                    values.put("harga", harga);
                    values.put("hpp", hpp);
                    values.put("kode", kode);
                    try {
                        if (dataStock != null && dataStock.moveToFirst()) {
                            int stockSesudah = dataStock.getInt(dataStock.getColumnIndex("stocksesudah"));
                            // the new stock is taken only when it matches the stock after the last movement
                            if (stock != stockLama && stock == stockSesudah) {
                                // Example: stored stock 10 and last logged stocksesudah 8. An
                                // incoming 8 is taken, an incoming 9 is ignored, and an incoming
                                // 10 changes nothing. With no log row for the product, stock is
                                // never changed here.
                                values.put("stock", stock);
                            }
                        }
                    } catch (Exception e) {
                        // the stock check is optional; the update goes on without it
                    } finally {
                        if (dataStock != null) {
                            dataStock.close();
                        }
                    }
                    values.put("discount", discount);
                    values.put("lastupdate", lastUpdate);
                    values.put("status", status);
                    values.put("trash", trash);
                    // A null or empty image keeps the stored picture.
                    if(image!=null && image.length>0)
                        values.put("image",image);
                    db.update("produk", values, "idcloud=" + idcloud, null);
                }
            } else {
                // A product missing locally is inserted with the cloud's stock as given, since
                // there is no local history to protect yet.
                values.put("id", idcloud);
                values.put("idcloud", idcloud);
                values.put("idtoko", idtoko);
                values.put("kategoriid", kategoriId);
                values.put("nama", nama);
                values.put("harga", harga);
                values.put("hpp", hpp);
                values.put("kode", kode);
                values.put("stock", stock);
                values.put("discount", discount);
                values.put("lastupdate", lastUpdate);
                values.put("status", status);
                values.put("trash", trash);
                values.put("image", image);
                db.insert("produk", null, values);
            }
        } catch (Exception e) {
            // failures are ignored; the call still reports success
        } finally {
            if (res != null) {
                res.close();
            }
        }
        return true;
    }

    /**
     * Ingredient version of saveProdukStockCID with fractional stock. Rows with status 0 are kept,
     * other rows are overwritten, and stock changes only when it equals the last logged
     * stockbahansesudah.
     */
    public boolean saveBahanCID(int idcloud, String kategoriId,
                                String nama, String satuan, String kode, double stock, int status, int trash, byte[] image){
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        // getBahanCID skips trashed rows, so a trashed local copy leads to the insert branch.
        Cursor res = getBahanCID(idcloud);
        try {
            if (res != null && res.moveToFirst()) {
                int idLokal = res.getInt(res.getColumnIndex("id"));
                int stt = res.getInt(res.getColumnIndex("status"));
                double stockLama = res.getDouble(res.getColumnIndex("stock"));
                if(stt!=0) {
                    Cursor dataStock = getInventoryStockBahan(idLokal);
                    values.put("kategoriid", kategoriId);
                    values.put("nama", nama);
                    values.put("satuan", satuan);
                    values.put("kode", kode);
                    try {
                        if (dataStock != null && dataStock.moveToFirst()) {
                            double stockSesudah = dataStock.getDouble(dataStock.getColumnIndex("stockbahansesudah"));
                            // the new stock is taken only when it matches the stock after the last movement
                            if (stock != stockLama && stock == stockSesudah) {
                                // The doubles are compared with ==, so an incoming 2.5 matches a
                                // logged 2.5 exactly, while 2.4999 does not.
                                values.put("stock", stock);
                            }
                        }
                    } catch (Exception e) {
                        // the stock check is optional; the update goes on without it
                    } finally {
                        if (dataStock != null) {
                            dataStock.close();
                        }
                    }
                    values.put("status", status);
                    values.put("trash", trash);
                    // Unlike the product version, the picture is replaced even when image is null.
                    values.put("image", image);
                    db.update("bahan", values, "idcloud=" + idcloud, null);
                }
            } else {
                values.put("id", idcloud);
                values.put("idcloud", idcloud);
                values.put("kategoriid", kategoriId);
                values.put("nama", nama);
                values.put("satuan", satuan);
                values.put("kode", kode);
                values.put("stock", stock);
                values.put("status", status);
                values.put("trash", trash);
                values.put("image", image);
                db.insert("bahan", null, values);
            }
        } catch (Exception e) {
            // failures are ignored; the call still reports success
        } finally {
            if (res != null) {
                res.close();
            }
        }
        return true;
    }

    /**
     * Inserts a pulled ingredient with id and idcloud equal, without a lookup. trash is forced to
     * 0, and a clash on id makes insert return -1.
     */
    public boolean saveBahanCIDforce(int id, String kategoriId,
                                String nama, String satuan, String kode, String stock, int status, byte[] image){
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("idcloud", id);
        values.put("kategoriid", kategoriId);
        values.put("nama", nama);
        values.put("satuan", satuan);
        values.put("kode", kode);
        values.put("stock", stock);
        values.put("status", status);
        values.put("trash", 0);
        values.put("image", image);
        db.insert("bahan", null, values);
        return true;
    }

    /**
     * Rewrites a product edited on this device by local id, picture included, and resets trash to
     * 0. Stock is not touched.
     */
    public boolean updateProduk(int idlokal, String kategoriId, String nama, int harga, int hpp, String kode, String discount,String lastUpdate, int status, int actImage, byte[] image) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("kategoriid", kategoriId);
        values.put("nama", nama);
        values.put("harga", harga);
        values.put("hpp", hpp);
        values.put("kode", kode);
        values.put("discount", discount);
        values.put("lastupdate", lastUpdate);
        values.put("status", status);
        values.put("trash", 0);
        // actImage is stored as given, so the caller decides what the updateimage flag says about
        // the new picture.
        values.put("updateimage", actImage);
        values.put("image", image);

        db.update("produk", values, "id=" + idlokal, null);
        return true;
    }

    /**
     * Ingredient counterpart of updateProduk: rewrites fields, picture and updateimage by local id
     * and leaves stock alone.
     */
    public boolean updateBahan(int idlokal, String kategoriId, String nama, String satuan, String kode, int status, int actImage, byte[] image) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("kategoriid", kategoriId);
        values.put("nama", nama);
        values.put("satuan", satuan);
        values.put("kode", kode);
        values.put("status", status);
        values.put("trash", 0);
        values.put("updateimage", actImage);
        values.put("image", image);

        db.update("bahan", values, "id=" + idlokal, null);
        return true;
    }



    /**
     * Same as updateProduk, but the same update also writes idcloud onto the local row, tying it
     * to its cloud record.
     */
    public boolean updateProdukCID(int idcloud, int idlokal, String kategoriId, String nama, int harga, int hpp, String kode, String discount,String lastUpdate, int status, int actImage, byte[] image) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("idcloud", idcloud);
        values.put("kategoriid", kategoriId);
        values.put("nama", nama);
        values.put("harga", harga);
        values.put("hpp", hpp);
        values.put("kode", kode);
        values.put("discount", discount);
        values.put("lastupdate", lastUpdate);
        values.put("status", status);
        values.put("trash", 0);
        values.put("updateimage", actImage);
        values.put("image", image);

        db.update("produk", values, "id=" + idlokal, null);
        return true;
    }

    /**
     * Edits a product's fields by local id without touching image or updateimage, so the stored
     * picture and its flag stay as they were.
     */
    public boolean updateProduknoimage(int idlokal, String kategoriId, String nama, int harga, int hpp, String kode, String discount,String lastUpdate,int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("kategoriid", kategoriId);
        values.put("nama", nama);
        values.put("harga", harga);
        values.put("hpp", hpp);
        values.put("kode", kode);
        values.put("discount", discount);
        values.put("lastupdate", lastUpdate);
        values.put("status", status);
        values.put("trash", 0);
        db.update("produk", values, "id=" + idlokal, null);
        return true;
    }

    /**
     * updateProduknoimage plus the idcloud link, written in one update.
     */
    public boolean updateProdukCIDnoimage(int idcloud, int idlokal, String kategoriId, String nama, int harga, int hpp, String kode, String discount,String lastUpdate,int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("idcloud", idcloud);
        values.put("kategoriid", kategoriId);
        values.put("nama", nama);
        values.put("harga", harga);
        values.put("hpp", hpp);
        values.put("kode", kode);
        values.put("discount", discount);
        values.put("lastupdate", lastUpdate);
        values.put("status", status);
        values.put("trash", 0);
        db.update("produk", values, "id=" + idlokal, null);
        return true;
    }

    /**
     * Edits an ingredient's fields by local id, leaving picture, updateimage and stock as stored.
     */
    public boolean updateBahannoimage(int idlokal, String kategoriId, String nama, String satuan, String kode, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("kategoriid", kategoriId);
        values.put("nama", nama);
        values.put("satuan", satuan);
        values.put("kode", kode);
        values.put("status", status);
        values.put("trash", 0);
        db.update("bahan", values, "id=" + idlokal, null);
        return true;
    }

    /**
     * Inserts an event with trash 0. It writes no idcloud, and the new row id is not returned.
     */
    public boolean saveEvent(String nama, String dari, String waktuDari, String sampai, String waktuSampai, String lokasi, String kontak, String keterangan,int status, byte[] image){
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nama", nama);
        values.put("tanggaldari", dari);
        values.put("waktudari", waktuDari);
        values.put("tanggalsampai", sampai);
        values.put("waktusampai", waktuSampai);
        values.put("lokasi", lokasi);
        values.put("kontak", kontak);
        values.put("keterangan", keterangan);
        values.put("status", status);
        values.put("trash", 0);
        values.put("image", image);
        db.insert("event",null, values);
        return true;
    }

    /**
     * Returns at most one event by local id, trashed or not.
     */
    public Cursor getEvent(int id){
        SQLiteDatabase db = instance.getReadableDatabase();
        return db.rawQuery("SELECT * FROM event WHERE id = ? LIMIT 1;", new String[]{String.valueOf(id)});
    }

    /**
     * Same fields as saveEvent. A null image leaves the stored picture as it is.
     */
    public boolean updateEvent(int id, String nama, String dari, String waktuDari, String sampai, String waktuSampai, String lokasi, String kontak, String keterangan, int status, byte[] image){
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nama", nama);
        values.put("tanggaldari", dari);
        values.put("waktudari", waktuDari);
        values.put("tanggalsampai", sampai);
        values.put("waktusampai", waktuSampai);
        values.put("lokasi", lokasi);
        values.put("kontak", kontak);
        values.put("keterangan", keterangan);
        // trash is not part of this update, so a trashed event stays trashed after it.
        values.put("status", status);
        if (image != null) {
            values.put("image", image);
        }
        db.update("event", values, "id = ?", new String[]{String.valueOf(id)});
        return true;
    }

    /**
     * Soft-deletes an event by local id; the paged and search event queries then filter it out.
     */
    public boolean hapusEvent(int id){
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("trash", 1);
        values.put("status", 0);
        db.update("event", values, "id = ?", new String[]{String.valueOf(id)});
        return true;
    }



    /**
     * Edits a customer by local id with the status the caller passes; trash is left as stored.
     */
    public boolean updatePelanggan(int idlokal, String pelanggan, String alamat, String nohp, String lastupdate, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("pelanggan", pelanggan);
        values.put("alamat", alamat);
        values.put("nohp", nohp);
        values.put("lastupdate", lastupdate);
        values.put("status", status);

        db.update("pelanggan", values, "id=" + idlokal, null);
        return true;
    }

    /**
     * Edits a cashier's login, password and every access flag by local id; trash is left as
     * stored.
     */
    public boolean updateKasir(int id, String nama,String login, String password,
                               int arefund, int aproduk, int abahan, int ameja, int apromo, int ainventory,
                               int akasir, int apelanggan, int apengaturan, int alapt, int alappen, int alapp,
                               int alaps, int alaprl, int abantuan,int atentang,int alogout, String lastupdate, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("nama", nama);
        values.put("login", login);
        values.put("password", password);
        values.put("arefund", arefund);
        values.put("aproduk", aproduk);
        values.put("abahan", abahan);
        values.put("ameja", ameja);
        values.put("apromo", apromo);
        values.put("ainventory", ainventory);
        values.put("akasir", akasir);
        values.put("apelanggan", apelanggan);
        values.put("apengaturan", apengaturan);
        values.put("alapt", alapt);
        values.put("alappen", alappen);
        values.put("alapp", alapp);
        values.put("alaps", alaps);
        values.put("alaprl", alaprl);
        values.put("abantuan", abantuan);
        values.put("atentang", atentang);
        values.put("alogout", alogout);
        values.put("lastupdate", lastupdate);
        values.put("status", status);
        db.update("kasir", values, "id=" + id, null);
        return true;
    }

    /**
     * Soft-deletes a product, stamps lastupdate and queues it. Its resep, discount and
     * hargapelanggan rows are not changed.
     */
    public boolean hapusProduk(int id, String lastupdate){
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("lastupdate", lastupdate);
        values.put("trash", 1);
        values.put("status", 0);
        db.update("produk", values, "id=" + id, null);
        return true;
    }

    /**
     * Soft-deletes an ingredient and queues it. Recipe lines that use it stay, and getResepProduk
     * still returns them because it filters only resep.trash.
     */
    public boolean hapusBahan(int id){
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("trash", 1);
        values.put("status", 0);
        db.update("bahan", values, "id=" + id, null);
        return true;
    }

    /**
     * Soft-deletes one recipe line by local id and queues it.
     */
    public boolean hapusResep(int id){
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("trash", 1);
        values.put("status", 0);
        db.update("resep", values, "id=" + id, null);
        return true;
    }

    /**
     * Hard-deletes a setting by key through a bound argument. Once the row is gone,
     * getUnsyncedSetting has nothing to report for it.
     */
    public boolean hapusSetting(String setting){
        SQLiteDatabase db = instance.getWritableDatabase();
        db.execSQL("DELETE FROM settings WHERE setting = ?", new Object[]{setting});
        return true;
    }

    /**
     * Stores a picture by name. It updates the row getImage finds and marks it unsynced, or
     * inserts a row whose status and trash take their defaults of 0.
     */
    public void addImage(String imageName, byte[] stringImage) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        // getImage skips trashed rows, so after hapusImage the same name leads to an insert rather
        // than an update.
        Cursor image = getImage(imageName);
        try {
            if (image.moveToFirst()) {
                contentValues.put("image", stringImage);
                contentValues.put("status", 0);
                db.update("images", contentValues, "imagename = ?", new String[]{ String.valueOf(imageName) });
            } else {
                contentValues.put("imagename", imageName);
                contentValues.put("image", stringImage);
                db.insert("images", null, contentValues);
            }
        }
        catch (Exception e){
            // failures are ignored; the cursor is still closed below
        }
        finally {
            if (image != null)
                image.close();
        }
    }

    // marks the image as trashed instead of deleting the row
    public boolean hapusImage(String imagename){
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("trash", 1);
        contentValues.put("status", 0);
        // The match is by name only, so every row with this imagename is trashed and queued.
        db.update("images", contentValues, "imagename = ?", new String[]{ String.valueOf(imagename) });
        return true;

    }

    /**
     * Writes only the status column of one product, by local id.
     */
    public boolean updateNameStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "produk", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes only the status column of one ingredient, by local id.
     */
    public boolean updateBahanStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "bahan", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes a product's updateimage flag, the column saveProduk sets to 1 and updateProduk copies
     * from actImage.
     */
    public boolean updateImageNameStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "updateimage", status);
        db.update( "produk", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes an ingredient's updateimage flag, by local id.
     */
    public boolean updateImageBahanStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "updateimage", status);
        db.update( "bahan", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Sets the status of the setting whose key equals onoff.
     */
    public boolean updateSettingStatus (String onoff, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "settings", contentValues, "setting=?", new String[]{ String.valueOf(onoff) } );
        return true;
    }

    /**
     * Sets the status of every images row with this name.
     */
    public boolean updateLogoStatus (String imagename, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "images", contentValues, "imagename = ?", new String[]{ String.valueOf(imagename) } );
        return true;
    }

    /**
     * Sets a product's stock after a change on this device, marks it unsynced, and stamps
     * lastupdate with Utils.getDate().
     */
    public boolean updateStock (int id, int stock) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "stock", stock);
        contentValues.put( "status", 0);
        contentValues.put( "lastupdate", Utils.getDate());
        db.update( "produk", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Same stock write, but with status 1, so the row stays off the unsynced list.
     */
    public boolean updateStockSync (int id, int stock) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "stock", stock);
        contentValues.put( "status", 1);
        contentValues.put( "lastupdate", Utils.getDate());
        db.update( "produk", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Sets an ingredient's stock and marks it unsynced. lastupdate is not written, since bahan has
     * no such column.
     */
    public boolean updateStockBahan (int id, double stock) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "stock", stock);
        contentValues.put( "status", 0);
        db.update( "bahan", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Ingredient stock write with status 1, keeping the row off the unsynced list.
     */
    public boolean updateStockBahanSync (int id, double stock) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "stock", stock);
        contentValues.put( "status", 1);
        db.update( "bahan", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Moves a table to slot x and queues it. y is not written, and the room has to match as well,
     * so a wrong ruang updates nothing.
     */
    public boolean updateMejaPotition (int id, int x, int ruang) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put( "x", x);
        contentValues.put( "status", 0);
        db.update( "meja", contentValues, "id = " + id + " AND ruang = " + ruang, null );
        return true;
    }

    /**
     * Renames a table and queues it with status 0.
     */
    public boolean updateMeja (int id, String nama) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put( "nama", nama);
        contentValues.put( "status", 0);
        db.update( "meja", contentValues, "id = " + id, null );
        return true;
    }

    /**
     * Renames a room and queues it with status 0.
     */
    public boolean updateRuang (int id, String nama) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put( "nama", nama);
        contentValues.put( "status", 0);
        db.update( "ruang", contentValues, "id = " + id, null );
        return true;
    }

    /**
     * Appends a stock movement made on this device. The newest row per product or ingredient is
     * what saveProdukStockCID and saveBahanCID compare incoming stock against.
     */
    public boolean addinventorylog (String tanggal, String waktu, int idproduk,
                                    int idbahan, int idtrx, int iditemtrx,
                                    String keterangan, int jumlah, double jumlahbahan,
                                    int stocksebelum, double stockbahansebelum, int stocksesudah,
                                    double stockbahansesudah, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "tanggal", tanggal);
        contentValues.put( "waktu", waktu);
        contentValues.put( "idproduk", idproduk);
        contentValues.put( "idbahan", idbahan);
        contentValues.put( "idtrx", idtrx);
        contentValues.put( "iditemtrx", iditemtrx);
        contentValues.put( "keterangan", keterangan);
        contentValues.put( "jumlah", jumlah);
        contentValues.put( "jumlahbahan", jumlahbahan);
        contentValues.put( "stocksebelum", stocksebelum);
        contentValues.put( "stockbahansebelum", stockbahansebelum);
        contentValues.put( "stocksesudah", stocksesudah);
        contentValues.put( "stockbahansesudah", stockbahansesudah);
        contentValues.put( "status", status);

        db.insert("inventorylog", null, contentValues);
        return true;
    }

    /**
     * Stores a pulled stock movement once per cloud id; an existing row is never updated.
     * Exceptions are swallowed.
     */
    public boolean addinventorylogcid (int id, String tanggal, String waktu, int idproduk,
                                       int idbahan, int idtrx, int iditemtrx,
                                       String keterangan, int jumlah, double jumlahbahan,
                                       int stocksebelum, double stockbahansebelum, int stocksesudah,
                                       double stockbahansesudah, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        Cursor c = getInventoryLogCID(id);
        try {
            // insert only when no row with this cloud id exists yet
            if (c.getCount() == 0 || !c.moveToFirst()) {
                // id equals the cloud id, so a local log row already holding that id blocks the
                // insert, which then returns -1.
                contentValues.put("id", id);
                contentValues.put("idcloud", id);
                contentValues.put("tanggal", tanggal);
                contentValues.put("waktu", waktu);
                contentValues.put("idproduk", idproduk);
                contentValues.put("idbahan", idbahan);
                contentValues.put("idtrx", idtrx);
                contentValues.put("iditemtrx", iditemtrx);
                contentValues.put("keterangan", keterangan);
                contentValues.put("jumlah", jumlah);
                contentValues.put("jumlahbahan", jumlahbahan);
                contentValues.put("stocksebelum", stocksebelum);
                contentValues.put("stockbahansebelum", stockbahansebelum);
                contentValues.put("stocksesudah", stocksesudah);
                contentValues.put("stockbahansesudah", stockbahansesudah);
                contentValues.put("status", status);
                db.insert("inventorylog", null, contentValues);
            }
        }
        catch (Exception e){
            // failures are ignored; the cursor is still closed below
        }
        finally {
            if (c != null)
                c.close();
        }
        return true;
    }

    /**
     * Inserts a pulled stock movement with id and idcloud equal, without checking for an existing
     * row.
     */
    public boolean addinventorylogcidforce (int id, String tanggal, String waktu, int idproduk,
                                            int idbahan, int idtrx, int iditemtrx,
                                            String keterangan, int jumlah, double jumlahbahan,
                                            int stocksebelum, double stockbahansebelum, int stocksesudah,
                                            double stockbahansesudah, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "id", id );
        contentValues.put( "idcloud", id );
        contentValues.put( "tanggal", tanggal);
        contentValues.put( "waktu", waktu);
        contentValues.put( "idproduk", idproduk);
        contentValues.put( "idbahan", idbahan);
        contentValues.put( "idtrx", idtrx);
        contentValues.put( "iditemtrx", iditemtrx);
        contentValues.put( "keterangan", keterangan);
        contentValues.put( "jumlah", jumlah);
        contentValues.put( "jumlahbahan", jumlahbahan);
        contentValues.put( "stocksebelum", stocksebelum);
        contentValues.put( "stockbahansebelum", stockbahansebelum);
        contentValues.put( "stocksesudah", stocksesudah);
        contentValues.put( "stockbahansesudah", stockbahansesudah);
        contentValues.put( "status", status);
        db.insert("inventorylog", null, contentValues);
        return true;
    }

    /**
     * Writes only the status column of one customer, by local id.
     */
    public boolean updatePelangganStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "pelanggan", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes only the status column of one product category, by local id.
     */
    public boolean updateKategoriStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "kategori", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes only the status column of one ingredient category, by local id.
     */
    public boolean updateKategoriBahanStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "kategoribahan", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes only the status column of one recipe line, by local id.
     */
    public boolean updateResepStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "resep", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes only the status column of one special-price row, by local id.
     */
    public boolean updateHargaPelangganStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "hargapelanggan", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes only the status column of one cashier, by local id.
     */
    public boolean updateKasirStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "kasir", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes a sale's status by local id. Its lines are separate rows and need
     * updateitemTransaksiStatus.
     */
    public boolean updateTransaksiStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "trxnota", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes a shift's status by local id. getUnsyncedShift also requires aktif = 0, so an open
     * shift with status 0 is not returned yet.
     */
    public boolean updateShiftStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "shift", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes only the status column of one cash movement, by local id.
     */
    public boolean updateTrxShiftStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "trxshift", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes only the status column of one refund, by local id.
     */
    public boolean updateRefundStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "refund", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes only the status column of one room, by local id.
     */
    public boolean updateRuangStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "ruang", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes only the status column of one table, by local id.
     */
    public boolean updateMejaStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "meja", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes only the status column of one promo, by local id.
     */
    public boolean updateDiskonStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "discount", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes only the status column of one free-item row, by local id.
     */
    public boolean updateDiskonFreeStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "discountfree", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes only the status column of one stock-log row, by local id.
     */
    public boolean updateInventoryLogStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "inventorylog", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Records a refund amount on a sale and queues the sale with status 0.
     */
    public boolean updateTransaksiRefund (int id, int refund) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "refund", refund );
        contentValues.put( "status", 0);
        db.update( "trxnota", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes only the status column of one sale line, by local id.
     */
    public boolean updateitemTransaksiStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "itemtrx", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Records a refund amount on one sale line and queues it. getLapPenjTrx and the report sums
     * skip lines whose refund is not 0.
     */
    public boolean updateitemTransaksiRefund (int id, int refund) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "refund", refund);
        contentValues.put( "status", 0);
        db.update( "itemtrx", contentValues, "id="+id, null );
        return true;
    }

    // update cid

    public boolean updateShiftCid (int id, int idcloud) {
        // Writes the cloud id onto a local shift; later pulls of that shift then find the row
        // through getSatuShiftCID.
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put( "idcloud", idcloud);
        db.update( "shift", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes the cloud id onto a local cash movement, which getTrxShiftCID then matches.
     */
    public boolean updateTrxShiftCid (int id, int idcloud) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "idcloud", idcloud);
        db.update( "trxshift", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes the cloud id onto a local refund, which getRefundCID then matches.
     */
    public boolean updateRefundCid (int id, int idcloud) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "idcloud", idcloud);
        db.update( "refund", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes the cloud id onto a local room, which getSatuRuangCID then matches.
     */
    public boolean updateRuangCid (int id, int idcloud) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "idcloud", idcloud);
        db.update( "ruang", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes the cloud id onto a local table, which getSatuMejaCID then matches.
     */
    public boolean updateMejaCid (int id, int idcloud) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "idcloud", idcloud);
        db.update( "meja", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes the cloud id onto a local promo, which getSatuDiskonCID then matches.
     */
    public boolean updateDiskonCid (int id, int idcloud) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "idcloud", idcloud);
        db.update( "discount", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes the cloud id onto a local free-item row, which getSatuDiskonFreeCID then matches.
     */
    public boolean updateDiskonFreeCid (int id, int idcloud) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "idcloud", idcloud);
        db.update( "discountfree", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes the cloud id onto a local stock-log row, which getInventoryLogCID then matches.
     */
    public boolean updateInventoryLogCid (int id, int idcloud) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "idcloud", idcloud);
        db.update( "inventorylog", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes the cloud id onto a local product, which checkNames then matches.
     */
    public boolean updateNameCid (int id, int idcloud) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "idcloud", idcloud);
        db.update( "produk", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes the cloud id onto a local ingredient, which getBahanCID then matches.
     */
    public boolean updateBahanCid (int id, int idcloud) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "idcloud", idcloud);
        db.update( "bahan", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes the cloud id onto a local customer, which getsatuPelangganCloud then matches.
     */
    public boolean updatePelangganCid (int id, int idcloud) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "idcloud", idcloud);
        db.update( "pelanggan", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes the cloud id onto a local special-price row; its pull methods still match by customer
     * and product rather than by this id.
     */
    public boolean updateHargaPelangganCid (int id, int idcloud) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "idcloud", idcloud);
        db.update( "hargapelanggan", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes the cloud id onto a local product category, which getSatuKategoriCID then matches.
     */
    public boolean updateKategoriCid (int id, int idcloud) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "idcloud", idcloud);
        db.update( "kategori", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes the cloud id onto a local ingredient category, which getSatuKategoriBahanCID then
     * matches.
     */
    public boolean updateKategoriBahanCid (int id, int idcloud) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "idcloud", idcloud);
        db.update( "kategoribahan", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes the cloud id onto a local recipe line, which getSatuResepCID then matches.
     */
    public boolean updateResepCid (int id, int idcloud) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "idcloud", idcloud);
        db.update( "resep", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes the cloud id onto a local cashier, which getSatuKasirCid then matches.
     */
    public boolean updateKasirCid (int id, int idcloud) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "idcloud", idcloud);
        db.update( "kasir", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes the cloud id onto a local sale, which getSatuTrxNotaCid then matches.
     */
    public boolean updateTransaksiCid (int id, int idcloud) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "idcloud", idcloud);
        db.update( "trxnota", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Writes the cloud id onto a local sale line, which getSatuItemTrxNotaCid then matches.
     */
    public boolean updateitemTransaksiCid(int id,int cid) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("idcloud", cid);

       db.update("itemtrx", contentValues, "id="+id,null);
        return true;
    }


    /**
     * Every product not in the trash, sorted by name regardless of letter case.
     */
    public Cursor getNames(){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM produk WHERE trash = '0' ORDER BY nama COLLATE NOCASE ASC;", null );
        return res;
    }

    /**
     * Like getNames, but capped at bw rows; bw is built into the SQL.
     */
    public Cursor getNamesLimit(int bw){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM produk WHERE trash = '0' ORDER BY nama COLLATE NOCASE ASC LIMIT "+bw+";", null );
        return res;
    }

    /**
     * Every ingredient not in the trash, sorted by name regardless of case.
     */
    public Cursor getBahans(){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM bahan WHERE trash = '0' ORDER BY nama COLLATE NOCASE ASC;", null );
        return res;
    }

    /**
     * One page of products in name order: limit 20 with offset 40 returns rows 41 to 60.
     */
    public Cursor getNamesPage(int limit, int offset){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM produk WHERE trash = '0' ORDER BY nama COLLATE NOCASE ASC LIMIT "+limit+" OFFSET "+offset+";", null );
        return res;
    }

    /**
     * The same paging over ingredients not in the trash.
     */
    public Cursor getBahanPage(int limit, int offset){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM bahan WHERE trash = '0' ORDER BY nama COLLATE NOCASE ASC LIMIT "+limit+" OFFSET "+offset+";", null );
        return res;
    }

    /**
     * One page of ingredients whose name contains s. SQLite's LIKE ignores ASCII case, and a % or
     * _ inside s acts as a wildcard.
     */
    public Cursor searchBahanPage(String s, int limit, int offset){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM bahan WHERE nama like ? AND trash = '0'  ORDER BY nama COLLATE NOCASE ASC LIMIT "+limit+" OFFSET "+offset+";", new String[]{"%"+ s +"%"} );
        return res;
    }

    /**
     * One page of events not in the trash, in name order.
     */
    public Cursor getEventPage(int limit, int offset){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM event WHERE trash = '0' ORDER BY nama COLLATE NOCASE ASC LIMIT "+limit+" OFFSET "+offset+";", null );
        return res;
    }

    /**
     * One row per product that has live recipe lines, paged by product name. SELECT * across the
     * join repeats names both tables have, such as id, idcloud, trash and status.
     */
    public Cursor getResepPage(int limit, int offset){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM resep INNER JOIN produk ON resep.idproduk = produk.id WHERE resep.trash = '0' AND produk.trash = '0' GROUP BY resep.idproduk ORDER BY produk.nama COLLATE NOCASE ASC LIMIT "+limit+" OFFSET "+offset+";", null );
        return res;
    }

    /**
     * Search version of getResepPage, matching s against the product name.
     */
    public Cursor searchResepPage(String s, int limit, int offset){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM resep INNER JOIN produk ON resep.idproduk = produk.id WHERE produk.nama like ? AND resep.trash = '0' AND produk.trash = '0'  GROUP BY resep.idproduk  ORDER BY produk.nama COLLATE NOCASE ASC LIMIT "+limit+" OFFSET "+offset+";", new String[]{"%"+ s +"%"} );
        return res;
    }


    /**
     * Recipe lines of one product joined to their ingredients. resep.id, bahan.idcloud and
     * bahan.status get their own names, so they can be read apart from the other table's columns
     * with the same names.
     */
    public Cursor getResepProduk(int idproduk){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT resep.id AS idresep, bahan.idcloud AS cidbahan, bahan.status AS bahanstatus, * FROM resep INNER JOIN bahan ON resep.idbahan = bahan.id WHERE resep.idproduk = "+ idproduk +" AND resep.trash = '0' ORDER BY bahan.nama COLLATE NOCASE ASC;", null );
        return res;
    }

    /**
     * The live recipe line for one product and ingredient pair; an empty cursor means the pair is
     * not in the recipe yet.
     */
    public Cursor cekResepProduk(int idProduk, int idBahan){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM resep WHERE idproduk = " + idProduk + " AND idbahan = " + idBahan + " AND trash = '0';", null );
        return res;
    }

    /**
     * Up to six products taken from sale lines, one per product. The id that orders them comes
     * from one row SQLite picks within each group.
     */
    public Cursor getRecent(){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM itemtrx WHERE trash = '0' GROUP BY idproduk ORDER BY id DESC LIMIT 6;", null );
        return res;
    }

    /**
     * Products of one category by name. This sort uses the default case-sensitive collation,
     * unlike getNames.
     */
    public Cursor getNamesKategori(int kategoriId){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM produk WHERE kategoriid = " + kategoriId + " AND trash = '0' ORDER BY nama ASC;", null );
        return res;
    }

    /**
     * Ingredients of one category by name, with the same case-sensitive sort.
     */
    public Cursor getNamesKategoriBahan(int kategoriId){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM bahan WHERE kategoriid = " + kategoriId + " AND trash = '0' ORDER BY nama ASC;", null );
        return res;
    }

    /**
     * One page of a category's products, case-sensitive name order.
     */
    public Cursor getNamesKategoriPage(int kategoriId,int limit, int offset){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM produk WHERE kategoriid = " + kategoriId + " AND trash = '0' ORDER BY nama ASC LIMIT "+limit+" OFFSET "+offset+";", null );
        return res;
    }

    /**
     * One page of a category's ingredients, case-sensitive name order.
     */
    public Cursor getBahanKategoriPage(int kategoriId,int limit, int offset){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM bahan WHERE kategoriid = " + kategoriId + " AND trash = '0' ORDER BY nama ASC LIMIT "+limit+" OFFSET "+offset+";", null );
        return res;
    }

    /**
     * Every parked bill, earliest tanggal first.
     */
    public Cursor getSavedNota(){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM savednota ORDER BY tanggal ASC;", null );
        return res;
    }

    /**
     * One parked bill header by id.
     */
    public Cursor getSatuSavedNota(int id){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM savednota WHERE id = " +id, null );
        return res;
    }

    /**
     * Every line of one parked bill.
     */
    public Cursor getSavedItemNota(int id){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM itemsavednota WHERE idsavednota = " +id, null );
        return res;
    }

    /**
     * Live cashiers sorted by name.
     */
    public Cursor getKasirs(){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM kasir WHERE trash = '0' ORDER BY nama ASC;", null );
        return res;
    }

    /**
     * Live cashiers whose apengaturan flag is 1; an empty cursor means no cashier has that flag.
     */
    public Cursor checkmasterKasirs(){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM kasir WHERE apengaturan = '1' AND trash = '0' ORDER BY nama ASC;", null );
        return res;
    }

    /**
     * Login check: the cashier id is built into the SQL and the password is bound. A row comes
     * back only when both match a live cashier, with the password compared as the stored text.
     */
    public Cursor loginKasir(int id, String password){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM kasir WHERE id = " + id + " AND password = ? AND trash = '0' ORDER BY id ASC;", new String[]{String.valueOf(password)} );
        return res;
    }

    /**
     * Live customers in the order they were inserted.
     */
    public Cursor getPelanggan(){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM pelanggan WHERE trash = '0'  ORDER BY id ASC;", null );
        return res;
    }

    /**
     * One customer by local id unless trashed; rows with a NULL trash are left out as well, since
     * NULL != '1' is not true.
     */
    public Cursor getsatuPelanggan(int pelangganID){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM pelanggan WHERE id = "+pelangganID+" AND trash != '1' ", null );
        return res;
    }

    /**
     * One customer by cloud id, trashed rows included.
     */
    public Cursor getsatuPelangganCloud(int pelangganCloudID){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM pelanggan WHERE idcloud = "+ pelangganCloudID, null );
        return res;
    }

    /**
     * Every special price of one product that is not trashed, cheapest first.
     */
    public Cursor getHargaPelanggan(int idproduk){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM hargapelanggan WHERE idproduk = "+idproduk+" AND trash != '1' ORDER BY harga ASC;", null );
        return res;
    }

    /**
     * The special price for one product and customer pair, skipping trashed rows.
     */
    public Cursor checkHargaPelanggan(int idproduk, int pelangganID){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM hargapelanggan WHERE idproduk = "+idproduk+" AND idpelanggan = "+pelangganID+" AND trash != '1'", null );
        return res;
    }


    /**
     * Live product categories in name order.
     */
    public Cursor getKategori(){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM kategori WHERE trash = '0' ORDER BY kategori ASC;", null );
        return res;
    }

    /**
     * Live ingredient categories in name order.
     */
    public Cursor getKategoriBahan(){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM kategoribahan WHERE trash = '0' ORDER BY kategori ASC;", null );
        return res;
    }

    /**
     * One product category by local id, trashed or not.
     */
    public Cursor getSatuKategori(int id){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM kategori WHERE id = " +id, null );
        return res;
    }

    /**
     * One ingredient category by local id, trashed or not.
     */
    public Cursor getSatuKategoriBahan(int id){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM kategoribahan WHERE id = " +id, null );
        return res;
    }

    /**
     * One product category by cloud id, trashed or not; saveKategori uses it to choose update or
     * insert.
     */
    public Cursor getSatuKategoriCID(int id){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM kategori WHERE idcloud = " +id, null );
        return res;
    }

    /**
     * One ingredient category by cloud id, trashed or not; saveKategoriBahan uses it.
     */
    public Cursor getSatuKategoriBahanCID(int id){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM kategoribahan WHERE idcloud = " +id, null );
        return res;
    }

    /**
     * One cashier by local id, trashed or not.
     */
    public Cursor getSatuKasir(int id){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM kasir WHERE id = " +id, null );
        return res;
    }

    /**
     * One cashier by cloud id, trashed or not; saveKasir uses it.
     */
    public Cursor getSatuKasirCid(int id){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM kasir WHERE idcloud = " +id, null );
        return res;
    }


    /**
     * One sale by cloud id, trashed or not; savetrxNotaCid reads its shiftid and status.
     */
    public Cursor getSatuTrxNotaCid(int id){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM trxnota WHERE idcloud = " +id, null );
        return res;
    }

    /**
     * One sale line by cloud id, trashed or not; additemtrxcid uses it.
     */
    public Cursor getSatuItemTrxNotaCid(int id){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM itemtrx WHERE idcloud = " +id, null );
        return res;
    }


    /**
     * One product by cloud id, trashed or not; saveProduk and saveProdukStockCID use it to choose
     * update or insert.
     */
    public Cursor checkNames(int cid){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM produk WHERE idcloud = " +cid, null );
        return res;
    }

    /**
     * The line of one product in one parked bill; edititemsavednota uses it.
     */
    public Cursor checkItemsavednota(int id, int idProduk){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM itemsavednota WHERE idsavednota = "+id+" AND idproduk = " +idProduk, null );
        return res;
    }

    /**
     * Live products whose name contains s, in case-insensitive name order.
     */
    public Cursor searchNames(String s){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM produk WHERE nama like ? AND trash = '0'  ORDER BY nama COLLATE NOCASE ASC", new String[]{"%"+ s +"%"} );
        return res;
    }

    /**
     * One page of the same product search.
     */
    public Cursor searchNamesPage(String s,int limit, int offset){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM produk WHERE nama like ? AND trash = '0' ORDER BY nama COLLATE NOCASE ASC LIMIT "+limit+" OFFSET "+offset+";", new String[]{"%"+ s +"%"} );
        return res;
    }

    /**
     * Live events whose name contains s.
     */
    public Cursor searchEvent(String s){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM event WHERE nama like ? AND trash = '0'  ORDER BY nama COLLATE NOCASE ASC", new String[]{"%"+ s +"%"} );
        return res;
    }

    /**
     * One page of the same event search.
     */
    public Cursor searchEventPage(String s,int limit, int offset){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM event WHERE nama like ? AND trash = '0' ORDER BY nama COLLATE NOCASE ASC LIMIT "+limit+" OFFSET "+offset+";", new String[]{"%"+ s +"%"} );
        return res;
    }


    /**
     * Live ingredients whose name contains s.
     */
    public Cursor searchBahan(String s){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM bahan WHERE nama like ? AND trash = '0'  ORDER BY nama COLLATE NOCASE ASC", new String[]{"%"+ s +"%"} );
        return res;
    }

    /**
     * Recipe lines whose product name contains s. Unlike searchResepPage the rows are not grouped,
     * so a product appears once per ingredient.
     */
    public Cursor searchResep(String s){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM resep INNER JOIN produk ON resep.idproduk = produk.id WHERE produk.nama like ? AND resep.trash = '0' AND produk.trash = '0'  ORDER BY produk.nama COLLATE NOCASE ASC", new String[]{"%"+ s +"%"} );
        return res;
    }

    /**
     * Promos joined to their products, filtered by product name and paged by end date, latest
     * first. discount.discount and discount.id get their own names because produk also has
     * discount and id columns.
     */
    public Cursor searchDiskonPage(String s,int limit, int offset){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT discount.discount AS discountpercent, discount.id AS iddiscount, * FROM discount INNER JOIN produk ON discount.idproduk = produk.id" +
                " WHERE produk.nama like ? AND discount.trash = '0' AND produk.trash = '0'  ORDER BY discount.tanggalsampai DESC LIMIT "+limit+" OFFSET "+offset+";", new String[]{"%"+ s +"%"} );
        return res;
    }

    /**
     * Unfiltered paged version of searchDiskonPage, with the same aliases and ordering.
     */
    public Cursor getDiskonPage(int limit, int offset){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT discount.discount AS discountpercent, discount.id AS iddiscount, * FROM discount INNER JOIN produk ON discount.idproduk = produk.id" +
                " WHERE discount.trash = '0' AND produk.trash = '0' ORDER BY discount.tanggalsampai DESC" +
                " LIMIT "+limit+" OFFSET "+offset+";", null );
        return res;
    }

    /**
     * Live products of one category whose name contains s.
     */
    public Cursor searchNamesKategori(int id, String s){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM produk WHERE nama like ? AND kategoriid = " +id+" AND trash = '0'  ORDER BY nama COLLATE NOCASE ASC", new String[]{"%"+ s +"%"} );
        return res;
    }

    /**
     * Exact match on kode, bound as text. Every live product sharing that code comes back.
     */
    public Cursor searchBarcode(String s){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM produk WHERE kode = ? AND trash = '0'", new String[]{String.valueOf(s)} );
        return res;
    }

    /**
     * Live cashiers whose name contains s.
     */
    public Cursor searchKasir(String s) {
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM kasir WHERE nama like ? AND trash = '0'", new String[]{"%"+ s +"%"} );
        return res;
    }

    /**
     * Matches s against either the name or the phone number. The same pattern is bound twice, once
     * for each placeholder.
     */
    public Cursor searchPelanggan(String s) {
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM pelanggan WHERE (pelanggan like ? OR nohp like ?) AND trash = '0'", new String[]{"%"+ s +"%", "%"+ s +"%"} );
        return res;
    }

    /**
     * Every line of one sale by the sale's local id, refunded or trashed lines included.
     */
    public Cursor getItemTrxNota(int idTrx) {
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM itemtrx WHERE idtrx = " + idTrx, null );
        return res;
    }

    /**
     * One sale line by its local id, for the cloud stock check after a sale.
     */
    public Cursor getSatuItemTrx(int id) {
        SQLiteDatabase db = instance.getReadableDatabase();
        return db.rawQuery( "SELECT * FROM itemtrx WHERE id = ?", new String[]{String.valueOf(id)} );
    }

    /**
     * Sales whose tanggal lies between s and t, both ends included, newest id first. The bounds
     * compare as text, so they must use the stored date format. Trashed sales are included.
     */
    public Cursor getLapTrx(String s, String t) {
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM trxnota WHERE tanggal BETWEEN ? AND ? ORDER BY id DESC", new String[]{s, t} );
        return res;
    }

    /**
     * Shifts whose tanggal lies between the bounds, both included, newest id first; trashed shifts
     * included.
     */
    public Cursor getLapoShift(String s, String t) {
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM shift WHERE tanggal BETWEEN ? AND ? ORDER BY id DESC", new String[]{s, t} );
        return res;
    }

    /**
     * With an empty kasirID the cashier clause and its argument are both dropped, so the argument
     * array always lines up with the chosen SQL. A null kasirID throws on matches.
     */
    public Cursor cariLapoShift(String s, String t, String kasirID) {
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( (kasirID.matches(""))?
                "SELECT * FROM shift WHERE tanggal BETWEEN ? AND ? ORDER BY id DESC":
                "SELECT * FROM shift WHERE kasirid = ? AND tanggal BETWEEN ? AND ? ORDER BY id DESC",
                (kasirID.matches("")) ? new String[]{s, t} : new String[]{kasirID, s, t} );
        return res;
    }

    /**
     * Builds the sale search from optional filters; each non-empty filter adds one clause and one
     * argument, in the same order. Example: manualID "15" with both customer filters empty gives
     * "... AND nomanual like ? AND tanggal BETWEEN ? AND ?" with arguments "%15%", s and t.
     */
    public Cursor cariLapTrx(String manualID,String idPelanggan,String namaPelanggan, String s, String t) {
        SQLiteDatabase db = instance.getReadableDatabase();
        List<String> args = new ArrayList<>();
        if (!manualID.matches("")) args.add("%"+manualID+"%");
        if (!idPelanggan.matches("")) args.add(idPelanggan);
        if (!namaPelanggan.matches("")) args.add("%"+namaPelanggan+"%");
        args.add(s);
        args.add(t);
        Cursor res =  db.rawQuery( "SELECT * FROM trxnota WHERE trash != '1' "+ (manualID.matches("") ? "": " AND nomanual like ?")+ (idPelanggan.matches("") ? "": " AND idpelanggan = ?")+ (namaPelanggan.matches("") ? "": " AND pelanggan like ?")+" AND tanggal BETWEEN ? AND ? ORDER BY id DESC", args.toArray(new String[0]) );
        return res;
    }

    /**
     * Counts the sales matching cariLapTrx's filters that still have status 0. The cursor is
     * closed here, and only the count is returned.
     */
    public int CountLapTrxUnsync(String manualID,String idPelanggan,String namaPelanggan, String s, String t) {
        SQLiteDatabase db = instance.getReadableDatabase();
        List<String> args = new ArrayList<>();
        if (!manualID.matches("")) args.add("%"+manualID+"%");
        if (!idPelanggan.matches("")) args.add(idPelanggan);
        if (!namaPelanggan.matches("")) args.add("%"+namaPelanggan+"%");
        args.add(s);
        args.add(t);
        Cursor res =  db.rawQuery( "SELECT * FROM trxnota WHERE trash != '1' "+ (manualID.matches("") ? "": " AND nomanual like ?")+ (idPelanggan.matches("") ? "": " AND idpelanggan = ?")+ (namaPelanggan.matches("") ? "": " AND pelanggan like ?")+" AND status = '0' AND tanggal BETWEEN ? AND ? ORDER BY id DESC", args.toArray(new String[0]) );

        int count = res.getCount();
        if (res != null) {
            res.close();
        }
        return count;
    }

    /**
     * Up to 25 live sales whose manual number contains manualID, newest first.
     */
    public Cursor cariLapTrxNoNota(String manualID) {
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM trxnota WHERE trash != '1' AND nomanual like ? ORDER BY id DESC LIMIT 25;", new String[]{"%"+manualID+"%"} );
        return res;
    }


    /**
     * Sales report with one row per product sold in the date range, refunded lines skipped; a name
     * also joins produk and filters on it. The WHERE on trxnota.tanggal drops lines without a sale
     * row despite the LEFT JOIN.
     */
    public Cursor getLapPenjTrx(String dari, String sampai,String namaProduk) {
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery(  ((namaProduk.matches(""))? "SELECT * FROM itemtrx LEFT JOIN trxnota ON itemtrx.idtrx = trxnota.id WHERE itemtrx.refund = '0' AND trxnota.tanggal BETWEEN ? AND ? GROUP BY itemtrx.idproduk": "SELECT * FROM itemtrx LEFT JOIN trxnota ON itemtrx.idtrx = trxnota.id LEFT JOIN produk ON produk.id = itemtrx.idproduk WHERE itemtrx.refund = '0' AND trxnota.tanggal BETWEEN ? AND ? AND produk.nama like ? GROUP BY itemtrx.idproduk" ),
                (namaProduk.matches("")) ? new String[]{dari, sampai} : new String[]{dari, sampai, "%"+namaProduk+"%"} );
        return res;
    }

    public Cursor getLapPenjTrxDetail(String dari, String sampai,int idProduk) {
        SQLiteDatabase db = instance.getReadableDatabase();
        // The item's refund flag is aliased so it stays readable after the join. Unlike the
        // summary queries, refunded items are included here. The item's columns come last, so a
        // name both tables have (id, discount) is read as the item's.
        Cursor res =  db.rawQuery( "SELECT itemtrx.refund AS REFUNDITEM, trxnota.*, itemtrx.* FROM itemtrx LEFT JOIN trxnota ON itemtrx.idtrx = trxnota.id WHERE trxnota.tanggal BETWEEN ? AND ? AND itemtrx.idproduk = '"+ idProduk +"'", new String[]{dari, sampai} );
        return res;
    }

    /**
     * Units sold of one product in the range, refunded lines excluded. SUM yields NULL when no
     * line matches, so the caller sees a NULL Total.
     */
    public Cursor getJmlPLapPenjTrx(int id, String dari, String sampai) {
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT SUM(itemtrx.jumlah) as Total FROM itemtrx LEFT JOIN trxnota ON itemtrx.idtrx = trxnota.id WHERE itemtrx.idproduk = "+ id +" AND itemtrx.refund = '0' AND trxnota.tanggal BETWEEN ? AND ?", new String[]{dari, sampai} );
        return res;
    }

    /**
     * Example: lines of 2 at 5000 and 1 at 5000 give a Total of 15000; with no matching lines the
     * Total is NULL.
     */
    public Cursor getHrgPLapPenjTrx(int id, String dari, String sampai) {
        SQLiteDatabase db = instance.getReadableDatabase();
        // This sums each item row's unit price times its quantity, with refunded items excluded.
        Cursor res =  db.rawQuery( "SELECT SUM(itemtrx.harga * itemtrx.jumlah) as Total FROM itemtrx LEFT JOIN trxnota ON itemtrx.idtrx = trxnota.id WHERE itemtrx.idproduk = "+ id +" AND itemtrx.refund = '0' AND trxnota.tanggal BETWEEN ? AND ?", new String[]{dari, sampai} );
        return res;
    }


    /**
     * One live product by local id.
     */
    public Cursor getName(int id){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM produk WHERE id = " + id + " AND trash = '0' ORDER BY nama ASC; ", null );
        return res;
    }

    /**
     * One live ingredient by local id.
     */
    public Cursor getBahan(int id){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM bahan WHERE id = " + id + " AND trash = '0' ORDER BY nama ASC; ", null );
        return res;
    }

    /**
     * One live ingredient by cloud id; saveBahanCID uses it, so trashed rows count as missing.
     */
    public Cursor getBahanCID(int idCloud){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM bahan WHERE idcloud = " + idCloud + " AND trash = '0'", null );
        return res;
    }

    /**
     * One product by local id, trashed or not.
     */
    public  Cursor getNameIncTrash(int id){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM produk WHERE id = " + id, null );
        return res;
    }

    /**
     * Every cart row in insertion order.
     */
    public Cursor getNotas(){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM nota ORDER BY id ASC;", null );
        return res;
    }

    /**
     * Every cart row for one product, whatever its note or getfree flag.
     */
    public Cursor checkNota(int idProduk){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM nota WHERE idproduk = " + idProduk, null );
        return res;
    }

    /**
     * The cart row that matches product, getfree and note exactly; addNota uses it to choose
     * between merging and inserting.
     */
    public Cursor checkNotaFree(int idProduk, int getfree, String catatan){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM nota WHERE idproduk = " + idProduk + " AND getfree = " + getfree + " AND catatan = ?;", new String[]{String.valueOf(catatan)} );
        return res;
    }

    /**
     * The settings row for one key, bound as text.
     */
    public Cursor getSetting(String s){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM settings WHERE setting = ?", new String[]{String.valueOf(s)} );
        return res;
    }

    /**
     * Stores the cost price on one sale line, sets denganhpp to 1 and queues the line.
     */
    public boolean updateitemTransaksiHPP(int id,int hpp) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("hpp", hpp);
        contentValues.put("denganhpp", 1);
        contentValues.put("status", 0);
        db.update("itemtrx", contentValues, "id="+id,null);
        return true;
    }

    public Cursor getImage(String s){
        SQLiteDatabase db = instance.getReadableDatabase();
        //cuma image yang belum kehapus
        Cursor res =  db.rawQuery( "SELECT * FROM images WHERE imagename = ? AND trash = '0'", new String[]{String.valueOf(s)} );
        return res;
    }

    /**
     * Images with this name that have status 0, trashed rows included.
     */
    public Cursor getUnsyncedImage(String name) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM images WHERE imagename = ? AND status = '0'";
        Cursor data = db.rawQuery(sql, new String[]{String.valueOf(name)});
        return data;
    }

    /**
     * Every product with status 0, trashed rows included, so soft deletes are sent too.
     */
    public Cursor getUnsyncedNames() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM produk WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * Every ingredient with status 0, trashed rows included.
     */
    public Cursor getUnsyncedBahan() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM bahan WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * Every recipe line with status 0.
     */
    public Cursor getUnsyncedResep() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM resep WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * Every product category with status 0.
     */
    public Cursor getUnsyncedKategori() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM kategori WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * Every ingredient category with status 0.
     */
    public Cursor getUnsyncedKategoriBahan() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM kategoribahan WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * Every customer with status 0.
     */
    public Cursor getUnsyncedPelanggan() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM pelanggan WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * Every special-price row with status 0.
     */
    public Cursor getUnsyncedHargaPelanggan() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM hargapelanggan WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * Every cashier with status 0.
     */
    public Cursor getUnsyncedKasir() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM kasir WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * Every sale with status 0.
     */
    public Cursor getUnsyncedTransaksi() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM trxnota WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * Every sale line with status 0.
     */
    public Cursor getUnsyncedItemTransaksi() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM itemtrx WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * Shifts with status 0 that are also closed (aktif = 0); the open shift waits until tutupShift
     * closes it.
     */
    public Cursor getUnsyncedShift() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM shift WHERE status = '0' AND aktif = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * Cash movements of one type in one shift, not trashed. sumuangmasuk sums type 1 and
     * sumuangkeluar sums type 0.
     */
    public Cursor getTrxShift(int id, int type) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM trxshift WHERE jenistrx = '"+type+"' AND shiftid = "+id+" AND trash = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * One live cash movement by cloud id; addTrxShiftCid uses it.
     */
    public Cursor getTrxShiftCID(int id) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM trxshift WHERE idcloud = '"+id+"' AND trash = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * Every cash movement with status 0.
     */
    public Cursor getUnsyncedTrxShift() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM trxshift WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * Every refund with status 0.
     */
    public Cursor getUnsyncedRefund() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM refund WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * Every stock-log row with status 0.
     */
    public Cursor getUnsyncedInventory() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM inventorylog WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * Every setting with status 0.
     */
    public Cursor getUnsyncedSetting() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM settings WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * Every room with status 0.
     */
    public Cursor getUnsyncedRuang() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM ruang WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * Every table with status 0.
     */
    public Cursor getUnsyncedMeja() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM meja WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * Every promo with status 0.
     */
    public Cursor getUnsyncedDiskon() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM discount WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * Every free-item row with status 0.
     */
    public Cursor getUnsyncedDiskonFree() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM discountfree WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * One sale by local id unless trashed.
     */
    public Cursor getsatuTrx(int id) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM trxnota WHERE id = "+id+" AND trash != '1' ";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * Shifts flagged aktif = 1 and not trashed; if several are flagged, all of them come back.
     */
    public Cursor getAktifShift() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM shift WHERE aktif = 1 AND trash != '1' ";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * One shift by local id unless trashed.
     */
    public Cursor getSatuShift(int id) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM shift WHERE id = "+id+" AND trash != '1' ";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * One shift by cloud id unless trashed; saveShiftCID uses it.
     */
    public Cursor getSatuShiftCID(int id) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM shift WHERE idcloud = "+id+" AND trash != '1' ";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * One room by local id unless trashed.
     */
    public Cursor getSatuRuang(int id) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM ruang WHERE id = "+id+" AND trash != '1' ";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * One room by cloud id unless trashed; addRuangCID uses it.
     */
    public Cursor getSatuRuangCID(int id) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM ruang WHERE idcloud = "+id+" AND trash != '1' ";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * One recipe line by cloud id unless trashed; addresepCID uses it.
     */
    public Cursor getSatuResepCID(int id) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM resep WHERE idcloud = "+id+" AND trash != '1' ";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * Closes a shift by writing the totals the caller computed, for example from the sum methods
     * below, together with aktif and status.
     */
    public boolean tutupShift(int id, int tunai, int nontunai, int cashmasuk, int cashkeluar, int total, int aktif, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tunai", tunai);
        values.put("nontunai", nontunai);
        values.put("cashmasuk", cashmasuk);
        values.put("cashkeluar", cashkeluar);
        values.put("total", total);
        values.put("aktif", aktif);
        values.put("status", status);
        db.update("shift", values, "id=" + id, null);
        return true;
    }

    /**
     * Changes only the aktif flag of a shift, leaving its totals and status as stored.
     */
    public boolean tutupaktiveShift(int id, int aktif) {
        SQLiteDatabase db = instance.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("aktif", aktif);
        db.update("shift", values, "id=" + id, null);
        return true;
    }

    /**
     * Total of live cash sales in a shift; tipebayar must equal 'Tunai' exactly, letter case
     * included. SUM over no rows is NULL, which getInt reads as 0. The int result holds totals up
     * to 2,147,483,647.
     */
    public int sumpenjualantunai(int id){
        SQLiteDatabase db = instance.getWritableDatabase();

        Cursor cursor = db.rawQuery("select sum(total) FROM trxnota WHERE shiftid = "+id+" AND tipebayar = 'Tunai' AND trash != '1' ;", null);
        int sum = 0;
        if (cursor.moveToFirst()){
            sum = cursor.getInt(0);
        }
        cursor.close();
        return sum;
    }

    /**
     * Total of live sales in a shift whose tipebayar is anything but 'Tunai'. A row with a NULL
     * tipebayar falls into neither this sum nor the cash one.
     */
    public int sumpenjualannontunai(int id){
        SQLiteDatabase db = instance.getWritableDatabase();

        Cursor cursor = db.rawQuery("select sum(total) FROM trxnota WHERE shiftid = "+id+" AND tipebayar != 'Tunai' AND trash != '1' ;", null);
        int sum = 0;
        if (cursor.moveToFirst()){
            sum = cursor.getInt(0);
        }
        cursor.close();
        return sum;
    }

    /**
     * Total of every live sale on one date, all payment types together; the date must equal the
     * stored text exactly.
     */
    public int sumPemasukanByTanggal(String tgl){
        SQLiteDatabase db = instance.getWritableDatabase();
        Cursor cursor = db.rawQuery("select sum(total) FROM trxnota WHERE tanggal = ? AND trash != '1' ;", new String[]{String.valueOf(tgl)});
        int sum = 0;
        if (cursor.moveToFirst()){
            sum = cursor.getInt(0);
        }
        cursor.close();
        return sum;
    }
    /**
     * Total tax of every live sale on one date, matched the same way.
     */
    public int sumPajakByTanggal(String tgl){
        SQLiteDatabase db = instance.getWritableDatabase();
        Cursor cursor = db.rawQuery("select sum(pajak) FROM trxnota WHERE tanggal = ? AND trash != '1' ;", new String[]{String.valueOf(tgl)});
        int sum = 0;
        if (cursor.moveToFirst()){
            sum = cursor.getInt(0);
        }
        cursor.close();
        return sum;
    }

    /**
     * Sum of a shift's cash movements of type 1, trashed rows excluded.
     */
    public int sumuangmasuk(int id){
        SQLiteDatabase db = instance.getWritableDatabase();

        Cursor cursor = db.rawQuery("select sum(jumlah) FROM trxshift WHERE shiftid = "+id+" AND jenistrx = '1' AND trash != '1' ;", null);
        int sum = 0;
        if (cursor.moveToFirst()){
            sum = cursor.getInt(0);
        }
        cursor.close();
        return sum;
    }

    /**
     * Sum of a shift's cash movements of type 0, trashed rows excluded.
     */
    public int sumuangkeluar(int id){
        SQLiteDatabase db = instance.getWritableDatabase();

        Cursor cursor = db.rawQuery("select sum(jumlah) FROM trxshift WHERE shiftid = "+id+" AND jenistrx = '0' AND trash != '1' ;", null);
        int sum = 0;
        if (cursor.moveToFirst()){
            sum = cursor.getInt(0);
        }
        cursor.close();
        return sum;
    }


    /**
     * Adds a cash movement to a shift. jumlah arrives as text, and INTEGER affinity stores numeric
     * text as a number, so the sums still add it.
     */
    public boolean addTrxShift(String tanggal, String waktu, int shift, int type, String jumlah, String ket, String last, int trash, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("tanggal", tanggal);
        values.put("waktu", waktu);
        values.put("shiftid", shift);
        values.put("jenistrx", type);
        values.put("jumlah", jumlah);
        values.put("keterangan", ket);
        values.put("lastupdate", last);
        values.put("trash", trash);
        values.put("status", status);

        db.insert("trxshift", null, values);
        return true;
    }

    /**
     * Upserts a pulled cash movement by idcloud, inserting with id equal to the cloud id.
     * Exceptions inside the try are swallowed.
     */
    public boolean addTrxShiftCid(int idcloud, String tanggal, String waktu, int shift, int type, String jumlah, String ket, String last, int trash, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();

        ContentValues values = new ContentValues();

        // getTrxShiftCID keeps only rows with trash = 0, so a trashed local copy counts as missing
        // and the insert branch runs.
        Cursor cursor = getTrxShiftCID(idcloud);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // an existing row is overwritten only if it is not waiting to be synced (status 0)
                int syncpro = cursor.getInt(cursor.getColumnIndex("status"));
                if (syncpro != 0){
                    values.put("tanggal", tanggal);
                    values.put("waktu", waktu);
                    values.put("shiftid", shift);
                    values.put("jenistrx", type);
                    values.put("jumlah", jumlah);
                    values.put("keterangan", ket);
                    values.put("lastupdate", last);
                    values.put("trash", trash);
                    values.put("status", status);
                    db.update("trxshift", values, "idcloud=" + idcloud, null);
                }
            }
            else {

                values.put("id", idcloud);
                values.put("idcloud", idcloud);
                values.put("tanggal", tanggal);
                values.put("waktu", waktu);
                values.put("shiftid", shift);
                values.put("jenistrx", type);
                values.put("jumlah", jumlah);
                values.put("keterangan", ket);
                values.put("lastupdate", last);
                values.put("trash", trash);
                values.put("status", status);

                db.insert("trxshift", null, values);
            }
        } catch (Exception i) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return true;
    }

    /**
     * Inserts a pulled cash movement with id and idcloud equal, without a lookup; a clash on id
     * makes insert return -1.
     */
    public boolean addTrxShiftCidforce(int idcloud, String tanggal, String waktu, int shift, int type, String jumlah, String ket, String last, int trash, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();

        ContentValues values = new ContentValues();

                values.put("id", idcloud);
                values.put("idcloud", idcloud);
                values.put("tanggal", tanggal);
                values.put("waktu", waktu);
                values.put("shiftid", shift);
                values.put("jenistrx", type);
                values.put("jumlah", jumlah);
                values.put("keterangan", ket);
                values.put("lastupdate", last);
                values.put("trash", trash);
                values.put("status", status);

                db.insert("trxshift", null, values);
        return true;
    }

    /**
     * Adds a refund record with trash 0. The sale and its lines are marked separately through
     * updateTransaksiRefund and updateitemTransaksiRefund.
     */
    public boolean addRefund(int idtrx, String tanggal, String waktu, int nominal, String alasan, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("tanggal", tanggal);
        values.put("waktu", waktu);
        values.put("idtrx", idtrx);
        values.put("nominal", nominal);
        values.put("alasan", alasan);
        values.put("trash", 0);
        values.put("status", status);

        db.insert("refund", null, values);
        return true;
    }

    /**
     * Upserts a pulled refund by idcloud with no status check, so a local row with status 0 is
     * overwritten too. trash is forced to 0 on both paths.
     */
    public boolean addRefundCid(int idcloud, int idtrx, String tanggal, String waktu, int nominal, String alasan, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();

        ContentValues values = new ContentValues();

        Cursor cursor = getRefundCID(idcloud);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                    values.put("tanggal", tanggal);
                    values.put("waktu", waktu);
                    values.put("idtrx", idtrx);
                    values.put("nominal", nominal);
                    values.put("alasan", alasan);
                    values.put("trash", 0);
                    values.put("status", status);
                    db.update("refund", values, "idcloud=" + idcloud, null);
            }
            else {

                values.put("id", idcloud);
                values.put("idcloud", idcloud);
                values.put("tanggal", tanggal);
                values.put("waktu", waktu);
                values.put("idtrx", idtrx);
                values.put("nominal", nominal);
                values.put("alasan", alasan);
                values.put("trash", 0);
                values.put("status", status);

                db.insert("refund", null, values);
            }
        } catch (Exception i) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return true;
    }

    /**
     * Live refunds of one sale, looked up by the sale's local id.
     */
    public  Cursor getRefund(int id){
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM refund WHERE idtrx = "+id+" AND trash != '1' ";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * One live refund by cloud id; addRefundCid uses it.
     */
    public  Cursor getRefundCID(int id){
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM refund WHERE idcloud = "+id+" AND trash != '1' ";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * Stock history of one product, newest first by the tanggal and waktu text, paged by limit and
     * offset.
     */
    public Cursor getInventoryLogLimit(int produkid, int limit, int offset) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM inventorylog WHERE idproduk = "+produkid+" ORDER BY tanggal DESC, waktu DESC LIMIT "+limit+" OFFSET "+offset+";";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * The product's log row with the highest id, not the latest by date. Rows pulled with id equal
     * to the cloud id take part in this order too.
     */
    public Cursor getInventoryStock(int produkid) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM inventorylog WHERE idproduk = "+produkid+" ORDER BY id DESC LIMIT 1";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * The ingredient's log row with the highest id; saveBahanCID compares against its
     * stockbahansesudah.
     */
    public Cursor getInventoryStockBahan(int produkid) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM inventorylog WHERE idbahan = "+produkid+" ORDER BY id DESC LIMIT 1";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * One stock-log row by cloud id; addinventorylogcid inserts only when this is empty.
     */
    public Cursor getInventoryLogCID(int idcloud) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM inventorylog WHERE idcloud = "+idcloud;
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * Ingredient history ordered by id rather than by date, unlike getInventoryLogLimit.
     */
    public Cursor getInventoryLogBahanLimit(int id, int limit, int offset) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM inventorylog WHERE idbahan = "+id+" ORDER BY id DESC LIMIT "+limit+" OFFSET "+offset+";";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * Notifications of one date whose status is still 0.
     */
    public  Cursor geNotification(String tanggal){
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM notification WHERE tanggal = ? AND status = '0'; ";
        Cursor data = db.rawQuery(sql, new String[]{String.valueOf(tanggal)});
        return data;
    }

    /**
     * Looks for a notification with the same date, title and type; tipe is built into the SQL and
     * the two strings are bound.
     */
    public  Cursor checkNotification(String tanggal, String judul, int tipe){
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM notification WHERE tanggal = ? AND judul = ? AND tipe = '"+tipe+"';";
        Cursor data = db.rawQuery(sql, new String[]{String.valueOf(tanggal), String.valueOf(judul)});
        return data;
    }

    /**
     * Writes a notification's status by local id, which takes it out of geNotification once it is
     * no longer 0.
     */
    public boolean updateNotificationStatus(int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("status", status);
        db.update("notification", values, "id=" + id, null);
        return true;
    }

    /**
     * Inserts a notification only when none exists for that date, title and type; an existing one
     * is never updated. Exceptions are swallowed.
     */
    public boolean addNotification(int idcloud, String tanggal, String waktu, String judul, String pesan, String info, int tipe, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();

        ContentValues values = new ContentValues();

        Cursor cursor = checkNotification(tanggal, judul, tipe);
        try {
            if (!cursor.moveToFirst()) {
                values.put("idcloud", idcloud);
                values.put("tanggal", tanggal);
                values.put("waktu", waktu);
                values.put("judul", judul);
                values.put("pesan", pesan);
                values.put("info", info);
                values.put("tipe", tipe);
                values.put("status", status);

                db.insert("notification", null, values);
            }
        } catch (Exception i) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return true;
    }

    /**
     * Live rooms in case-insensitive name order.
     */
    public Cursor getRuangs() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM ruang WHERE trash = '0' ORDER BY nama COLLATE NOCASE ASC;";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * Live tables of one room in case-insensitive name order.
     */
    public Cursor getMejas(int ruang) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM meja WHERE ruang = '"+ruang+"' AND trash = '0' ORDER BY nama COLLATE NOCASE ASC;";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * At most one table by local id, trashed or not.
     */
    public Cursor getSatuMeja(int id) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM meja WHERE id = '"+id+"' LIMIT 1;";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * At most one table by cloud id, trashed or not; addMejaCID uses it.
     */
    public Cursor getSatuMejaCID(int id) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM meja WHERE idcloud = '"+id+"' LIMIT 1;";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * At most one promo by cloud id, trashed or not; addDiskonCID uses it.
     */
    public Cursor getSatuDiskonCID(int id) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM discount WHERE idcloud = '"+id+"' LIMIT 1;";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * At most one free-item row by cloud id, trashed or not; addDiskonFreeCID uses it.
     */
    public Cursor getSatuDiskonFreeCID(int id) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM discountfree WHERE idcloud = '"+id+"' LIMIT 1;";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * At most one promo by local id, trashed or not.
     */
    public Cursor getSatuDiskon(int id) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM discount WHERE id = '"+id+"' LIMIT 1;";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * Parked bills on one table number; an empty cursor means no bill is parked there.
     */
    public Cursor getMejaSavedNota(int meja) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM savednota WHERE meja = '"+meja+"'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * Live tables in one room at slot x.
     */
    public Cursor getMejasPotition(int ruang, int x) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM meja WHERE ruang = '"+ruang+"' AND x = '"+x+"' AND trash = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * Adds a room created on this device with trash 0 and returns its row id, or -1 when the
     * insert fails.
     */
    public long addRuang( String nama, int status) {
        SQLiteDatabase contentValues = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nama", nama);
        values.put("status", status);
        values.put("trash", 0);
        long insert = contentValues.insert("ruang", null, values);
        return insert;
    }

    /**
     * Upserts a pulled room by idcloud. Rows with status 0 stay as they are, and new rows start
     * with trash 0 whatever trash is passed.
     */
    public boolean addRuangCID(int id, String nama, int status, int trash) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        Cursor ruangCursor = getSatuRuangCID(id);
        try {
            if (ruangCursor != null && ruangCursor.moveToFirst()) {
                // only rows with a non-zero status are overwritten from the cloud
                if (ruangCursor.getInt(ruangCursor.getColumnIndex("status")) != 0) {
                    values.put("nama", nama);
                    values.put("status", status);
                    values.put("trash", trash);
                    db.update("ruang", values, "idcloud=" + id, null);
                }
            } else {
                values.put("id", id);
                values.put("idcloud", id);
                values.put("nama", nama);
                values.put("status", status);
                values.put("trash", 0);
                db.insert("ruang", null, values);
            }
            return true;
        } catch (Exception e) {
            return true;
        } finally {
            if (ruangCursor != null)
                ruangCursor.close();
        }
    }

    /**
     * Inserts a pulled room with id and idcloud equal and trash 0, without a lookup.
     */
    public boolean addRuangCIDforce(int id, String nama, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("idcloud", id);
        values.put("nama", nama);
        values.put("status", status);
        values.put("trash", 0);
        db.insert("ruang", null, values);
        return true;
    }

    /**
     * Adds a table created on this device with trash 0 and returns its row id, or -1 on failure.
     */
    public long addMeja(int ruang, String nama, int model, int x, int y, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ruang", ruang);
        values.put("nama", nama);
        values.put("model", model);
        values.put("x", x);
        values.put("y", y);
        values.put("status", status);
        values.put("trash", 0);
        long id =  db.insert("meja", null, values);
        return id;
    }

    /**
     * Upserts a pulled table by idcloud, keeping rows with status 0. Unlike addRuangCID, new rows
     * take the trash value passed in.
     */
    public boolean addMejaCID(int id, int ruang, String nama, int model, int x, int y, int status, int trash) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        Cursor mejaCursor = getSatuMejaCID(id);
        try {
            if (mejaCursor != null && mejaCursor.moveToFirst()) {
                if (mejaCursor.getInt(mejaCursor.getColumnIndex("status")) != 0) {
                    values.put("ruang", ruang);
                    values.put("nama", nama);
                    values.put("model", model);
                    values.put("x", x);
                    values.put("y", y);
                    values.put("status", status);
                    values.put("trash", trash);
                    db.update("meja", values, "idcloud=" + id, null);
                }
            } else {
                values.put("id", id);
                values.put("idcloud", id);
                values.put("ruang", ruang);
                values.put("nama", nama);
                values.put("model", model);
                values.put("x", x);
                values.put("y", y);
                values.put("status", status);
                values.put("trash", trash);
                db.insert("meja", null, values);
            }
            return true;
        } catch (Exception e) {
            return true;
        } finally {
            if (mejaCursor != null)
                mejaCursor.close();
        }
    }

    /**
     * Inserts a pulled table with id and idcloud equal and trash 0, without a lookup.
     */
    public boolean addMejaCIDforce(int id, int ruang, String nama, int model, int x, int y, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("idcloud", id);
        values.put("ruang", ruang);
        values.put("nama", nama);
        values.put("model", model);
        values.put("x", x);
        values.put("y", y);
        values.put("status", status);
        values.put("trash", 0);
        db.insert("meja", null, values);
        return true;
    }

    /**
     * Upserts a pulled promo by idcloud, keeping rows with status 0 and inserting missing ones
     * with id equal to the cloud id.
     */
    public boolean addDiskonCID(int id, int idproduk, int discount, int nomdiscount, int getfree, int jumlah, String tanggaldari, String waktudari, String tanggalsampai, String waktusampai, int status, int trash) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        Cursor diskonCursor = getSatuDiskonCID(id);

        try {
            if (diskonCursor != null && diskonCursor.moveToFirst()) {
                if (diskonCursor.getInt(diskonCursor.getColumnIndex("status")) != 0) {
                    values.put("idproduk", idproduk);
                    values.put("discount", discount);
                    values.put("nomdiscount", nomdiscount);
                    values.put("getfree", getfree);
                    values.put("jumlah", jumlah);
                    values.put("tanggaldari", tanggaldari);
                    values.put("waktudari", waktudari);
                    values.put("tanggalsampai", tanggalsampai);
                    values.put("waktusampai", waktusampai);
                    values.put("status", status);
                    values.put("trash", trash);
                    db.update("discount", values, "idcloud=" + id, null);
                }
            } else {
                values.put("id", id);
                values.put("idcloud", id);
                values.put("idproduk", idproduk);
                values.put("discount", discount);
                values.put("nomdiscount", nomdiscount);
                values.put("getfree", getfree);
                values.put("jumlah", jumlah);
                values.put("tanggaldari", tanggaldari);
                values.put("waktudari", waktudari);
                values.put("tanggalsampai", tanggalsampai);
                values.put("waktusampai", waktusampai);
                values.put("status", status);
                values.put("trash", trash);
                db.insert("discount", null, values);
            }

            return true;
        } catch (Exception e) {
            return true;
        } finally {
            if (diskonCursor != null)
                diskonCursor.close();
        }
    }

    /**
     * Upserts a pulled free-item row by idcloud, keeping rows with status 0; new rows take the
     * trash value passed in.
     */
    public boolean addDiskonFreeCID(int id, int idproduk, int iddiscount ,int jumlah, int status, int trash) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        Cursor diskonfreeCursor = getSatuDiskonFreeCID(id);
        try {
            if (diskonfreeCursor != null && diskonfreeCursor.moveToFirst()) {
                if (diskonfreeCursor.getInt(diskonfreeCursor.getColumnIndex("status")) != 0) {
                    values.put("iddiscount", iddiscount);
                    values.put("idproduk", idproduk);
                    values.put("jumlah", jumlah);
                    values.put("status", status);
                    values.put("trash", trash);
                    db.update("discountfree", values, "idcloud=" + id, null);
                }
            } else {
                values.put("id", id);
                values.put("idcloud", id);
                values.put("iddiscount", iddiscount);
                values.put("idproduk", idproduk);
                values.put("jumlah", jumlah);
                values.put("status", status);
                values.put("trash", trash);
                db.insert("discountfree", null, values);
            }

            return true;
        } catch (Exception e) {
            return true;
        } finally {
            if (diskonfreeCursor != null)
                diskonfreeCursor.close();
        }
    }

    /**
     * Inserts a pulled promo with id and idcloud equal and trash 0, without a lookup.
     */
    public boolean addDiskonCIDforce(int id, int idproduk, int discount, int nomdiscount, int getfree, int jumlah, String tanggaldari, String waktudari, String tanggalsampai, String waktusampai, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("idcloud", id);
        values.put("idproduk", idproduk);
        values.put("discount", discount);
        values.put("nomdiscount", nomdiscount);
        values.put("getfree", getfree);
        values.put("jumlah", jumlah);
        values.put("tanggaldari", tanggaldari);
        values.put("waktudari", waktudari);
        values.put("tanggalsampai", tanggalsampai);
        values.put("waktusampai", waktusampai);
        values.put("status", status);
        values.put("trash", 0);
        db.insert("discount", null, values);
        return true;
    }

    /**
     * Adds a promo created on this device with trash 0 and returns its row id, or -1 on failure;
     * addfreeproduk attaches free items through that id.
     */
    public long addsavedDiskon(int idproduk, int discount, int nomdiscount, int getfree, int jumlah, String tanggaldari, String waktudari, String tanggalsampai, String waktusampai, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("idproduk", idproduk);
        values.put("discount", discount);
        values.put("nomdiscount", nomdiscount);
        values.put("getfree", getfree);
        values.put("jumlah", jumlah);
        values.put("tanggaldari", tanggaldari);
        values.put("waktudari", waktudari);
        values.put("tanggalsampai", tanggalsampai);
        values.put("waktusampai", waktusampai);
        values.put("status", status);
        values.put("trash", 0);
        long id = db.insert("discount", null, values);
        return id;
    }

    /**
     * Rewrites a promo by local id with the caller's status and resets trash to 0.
     */
    public boolean editsavedDiskon(int id, int idproduk, int discount, int nomdiscount, int getfree, int jumlah, String tanggaldari, String waktudari, String tanggalsampai, String waktusampai, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("idproduk", idproduk);
        values.put("discount", discount);
        values.put("nomdiscount", nomdiscount);
        values.put("getfree", getfree);
        values.put("jumlah", jumlah);
        values.put("tanggaldari", tanggaldari);
        values.put("waktudari", waktudari);
        values.put("tanggalsampai", tanggalsampai);
        values.put("waktusampai", waktusampai);
        values.put("status", status);
        values.put("trash", 0);
        db.update("discount", values, "id=" + id, null);
        return true;
    }

    /**
     * Live promos of a product whose end date is today or later, earliest start first. The dates
     * compare as text, so Utils.getDate() must return the stored format.
     */
    public Cursor getDiskon(int idproduk){
        String tanggal = Utils.getDate();
        SQLiteDatabase db = instance.getReadableDatabase();
        String selectQuery = "SELECT * FROM discount WHERE idproduk = '" + idproduk + "' AND tanggalsampai >= '" + tanggal + "' AND trash != '1' ORDER BY tanggaldari ASC;";
        Cursor cursor = db.rawQuery(selectQuery, null);
        return cursor;
    }

    /**
     * Live free-item rows of one promo.
     */
    public Cursor getDiskonFree(int iddiscount){
        Utils.getDate();
        SQLiteDatabase db = instance.getReadableDatabase();
        String selectQuery = "SELECT * FROM discountfree WHERE iddiscount = '" + iddiscount + "' AND trash != '1'";
        Cursor cursor = db.rawQuery(selectQuery, null);
        return cursor;
    }

    /**
     * Latest price promo (getfree 0) active at the given date and time. Date and time are checked
     * separately, so the time window applies on each day: with 10:00 to 14:00, a sale at 15:00 is
     * outside even within the dates, and a window crossing midnight never matches.
     */
    public Cursor getDiskondate(int idproduk, String tanggal, String waktu){
        SQLiteDatabase db = instance.getReadableDatabase();
        String selectQuery = "SELECT * FROM discount WHERE idproduk = '" + idproduk + "' AND getfree = '0' AND tanggaldari <= ? AND tanggalsampai >= ? AND waktudari <= ? AND waktusampai >= ? AND trash != '1' ORDER BY id DESC LIMIT 1;";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(tanggal), String.valueOf(tanggal), String.valueOf(waktu), String.valueOf(waktu)});
        return cursor;
    }

    /**
     * Same lookup for free-item promos (getfree 1).
     */
    public Cursor getDiskondatefree(int idproduk, String tanggal, String waktu){
        SQLiteDatabase db = instance.getReadableDatabase();
        String selectQuery = "SELECT * FROM discount WHERE idproduk = '" + idproduk + "' AND getfree = '1' AND tanggaldari <= ? AND tanggalsampai >= ? AND waktudari <= ? AND waktusampai >= ? AND trash != '1' ORDER BY id DESC LIMIT 1;";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(tanggal), String.valueOf(tanggal), String.valueOf(waktu), String.valueOf(waktu)});
        return cursor;
    }

    /**
     * Same lookup over promos of either kind, the highest id winning.
     */
    public Cursor getDiskondateall(int idproduk, String tanggal, String waktu){
        SQLiteDatabase db = instance.getReadableDatabase();
        String selectQuery = "SELECT * FROM discount WHERE idproduk = '" + idproduk + "' AND tanggaldari <= ? AND tanggalsampai >= ? AND waktudari <= ? AND waktusampai >= ? AND trash != '1' ORDER BY id DESC LIMIT 1;";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(tanggal), String.valueOf(tanggal), String.valueOf(waktu), String.valueOf(waktu)});
        return cursor;
    }

    /**
     * Adds a recipe line with the idcloud, trash and status given. There is no duplicate check;
     * cekResepProduk tells whether the pair already exists.
     */
    public boolean addresep(int idcloud, int idproduk, int idbahan, double jumlah, int trash, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("idcloud", idcloud);
        values.put("idproduk", idproduk);
        values.put("idbahan", idbahan);
        values.put("jumlah", jumlah);
        values.put("trash", trash);
        values.put("status", status);
        db.insert("resep", null, values);
        return true;
    }

    /**
     * Adds a free-item row to a promo with no duplicate check.
     */
    public boolean addfreeproduk(int iddiscount, int idproduk, int jumlah, int trash, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("iddiscount", iddiscount);
        values.put("idproduk", idproduk);
        values.put("jumlah", jumlah);
        values.put("trash", trash);
        values.put("status", status);
        db.insert("discountfree", null, values);
        return true;
    }

    /**
     * Upserts a pulled recipe line by idcloud, keeping rows with status 0 and inserting missing
     * ones with id equal to the cloud id.
     */
    public boolean addresepCID(int id, int idproduk, int idbahan, double jumlah, int trash, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        Cursor resepCursor = getSatuResepCID(id);
        try {
            if (resepCursor != null && resepCursor.moveToFirst()) {
                if (resepCursor.getInt(resepCursor.getColumnIndex("status")) != 0) {
                    values.put("idproduk", idproduk);
                    values.put("idbahan", idbahan);
                    values.put("jumlah", jumlah);
                    values.put("trash", trash);
                    values.put("status", status);
                    db.update("resep", values, "idcloud=" + id, null);
                }
            } else {
                values.put("id", id);
                values.put("idcloud", id);
                values.put("idproduk", idproduk);
                values.put("idbahan", idbahan);
                values.put("jumlah", jumlah);
                values.put("trash", trash);
                values.put("status", status);
                db.insert("resep", null, values);
            }
            return true;
        } catch (Exception e) {
            return true;
        } finally {
            if (resepCursor != null)
                resepCursor.close();
        }
    }

    /**
     * Inserts a pulled recipe line with id and idcloud equal, without a lookup.
     */
    public boolean addresepCIDforce(int id, int idproduk, int idbahan, double jumlah, int trash, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("idcloud", id);
        values.put("idproduk", idproduk);
        values.put("idbahan", idbahan);
        values.put("jumlah", jumlah);
        values.put("trash", trash);
        values.put("status", status);
        db.insert("resep", null, values);
        return true;
    }



    /**
     * Changes a recipe line's amount by local id and queues it.
     */
    public boolean editResep(int id, double jumlah) {
    SQLiteDatabase db = instance.getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("jumlah", jumlah);
    values.put("status", 0);
    db.update("resep", values, "id=" + id, null);
    return true;
    }

    /**
     * Edits an ingredient category by local id and queues it.
     */
    public boolean editKategoriBahan(int id, String kategori, String keterangan) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("kategori", kategori);
        values.put("keterangan", keterangan);
        values.put("status", 0);
        db.update("kategoribahan", values, "id=" + id, null);
        return true;
    }


    /**
     * Clears every local table by dropping all of them and rerunning onCreate on the same
     * connection. Dropping a table also removes its sqlite_sequence entry, so AUTOINCREMENT ids
     * start again from 1.
     */
    public boolean logoutcleardb() {
        SQLiteDatabase db = instance.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS kasir");
        db.execSQL("DROP TABLE IF EXISTS shift");
        db.execSQL("DROP TABLE IF EXISTS notification");
        db.execSQL("DROP TABLE IF EXISTS kategori");
        db.execSQL("DROP TABLE IF EXISTS produk");
        db.execSQL("DROP TABLE IF EXISTS trxshift");
        db.execSQL("DROP TABLE IF EXISTS refund");
        db.execSQL("DROP TABLE IF EXISTS itemsavednota");
        db.execSQL("DROP TABLE IF EXISTS itemtrx");
        db.execSQL("DROP TABLE IF EXISTS trxnota");
        db.execSQL("DROP TABLE IF EXISTS nota");
        db.execSQL("DROP TABLE IF EXISTS images");
        db.execSQL("DROP TABLE IF EXISTS settings");
        db.execSQL("DROP TABLE IF EXISTS hargapelanggan");
        db.execSQL("DROP TABLE IF EXISTS pelanggan");
        db.execSQL("DROP TABLE IF EXISTS savednota");
        db.execSQL("DROP TABLE IF EXISTS inventorylog");
        db.execSQL("DROP TABLE IF EXISTS ruang");
        db.execSQL("DROP TABLE IF EXISTS meja");
        db.execSQL("DROP TABLE IF EXISTS discount");
        db.execSQL("DROP TABLE IF EXISTS bahan");
        db.execSQL("DROP TABLE IF EXISTS kategoribahan");
        db.execSQL("DROP TABLE IF EXISTS resep");
        db.execSQL("DROP TABLE IF EXISTS discountfree");
        db.execSQL("DROP TABLE IF EXISTS event");

        // Rebuilding at once keeps the helper usable without reopening the database. This drop
        // list must stay in step with onCreate's tables, or an old table survives or a create
        // fails.
        onCreate(db);
        return true;
    }
}
