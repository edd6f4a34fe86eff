package com.welrivio.welrivio;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local SQLite store for the cashier data. Every method goes through the static instance rather
 * than this, and each returned Cursor has to be closed by the caller.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Must be assigned before any method here runs. Every method dereferences it and would throw
     * NullPointerException while it is null.
     */
    private static DatabaseHelper instance;

    /**
     * Copies a room from the cloud, matched on idcloud. A new room is inserted with the cloud id
     * as both id and idcloud, so the two keys stay equal. The result is always true, even after an
     * exception. The insert branch ignores the trash argument and stores 0; the update branch
     * stores trash as given.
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
                    // id is an int, so putting it straight into the where clause cannot inject
                    // quotes. Every row with that idcloud is updated.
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
     * Inserts without checking whether the row already exists. SQLiteDatabase.insert reports a
     * constraint error by returning -1 instead of throwing, and that result is not checked, so
     * this returns true either way.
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
     * Returns the new row id from insert, or -1 if the insert failed. New tables start with trash
     * 0.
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
     * Same upsert as addRuangCID. Here the trash argument is kept on both the insert and the
     * update path.
     */
    public boolean addMejaCID(int id, int ruang, String nama, int model, int x, int y, int status, int trash) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        Cursor mejaCursor = getSatuMejaCID(id);
        try {
            if (mejaCursor != null && mejaCursor.moveToFirst()) {
                // Local edits such as editResep set status to 0. A row with status 0 is left as it
                // is, so a later cloud copy does not overwrite a local change.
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
     * Upsert for discounts, keyed on idcloud, following the same status-0 rule. Dates and times
     * are stored as the strings given. The date-range queries below compare them as text.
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
     * Upsert for free-item rows of a discount. iddiscount links each row to a discount row.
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
     * Forced insert like addRuangCIDforce. trash is always 0 here.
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
     * Local discount with no idcloud. Returns the new row id, or -1 on failure.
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
     * Matches on the local id, not idcloud. It also resets trash to 0, so editing a trashed
     * discount restores it.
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

    public Cursor getDiskon(int idproduk){
        String tanggal = Utils.getDate();
        SQLiteDatabase db = instance.getReadableDatabase();
        // tanggalsampai is compared with today's date as text. That ordering is only chronological
        // when both strings share one fixed-width, year-first format. Rows are ordered by start
        // date, earliest first.
        String selectQuery = "SELECT * FROM discount WHERE idproduk = '" + idproduk + "' AND tanggalsampai >= '" + tanggal + "' AND trash != '1' ORDER BY tanggaldari ASC;";
        Cursor cursor = db.rawQuery(selectQuery, null);
        return cursor;
    }

    public Cursor getDiskonFree(int iddiscount){
        Utils.getDate();
        SQLiteDatabase db = instance.getReadableDatabase();
        String selectQuery = "SELECT * FROM discountfree WHERE iddiscount = '" + iddiscount + "' AND trash != '1'";
        Cursor cursor = db.rawQuery(selectQuery, null);
        return cursor;
    }

    /**
     * Returns the latest-inserted matching discount that has getfree 0. The date and time bounds
     * are checked separately, so the time window applies on each day of the date range. For
     * example, waktudari "08:00" and waktusampai "17:00" match "12:30" on any day in range. A
     * window from "20:00" to "08:00" never matches, because waktudari is greater than waktusampai.
     */
    public Cursor getDiskondate(int idproduk, String tanggal, String waktu){
        SQLiteDatabase db = instance.getReadableDatabase();
        // LIMIT 1 with id DESC means that when discounts overlap, the one with the highest id
        // wins.
        String selectQuery = "SELECT * FROM discount WHERE idproduk = '" + idproduk + "' AND getfree = '0' AND tanggaldari <= ? AND tanggalsampai >= ? AND waktudari <= ? AND waktusampai >= ? AND trash != '1' ORDER BY id DESC LIMIT 1;";
        // The four placeholders take the date twice and then the time twice, in that order.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(tanggal), String.valueOf(tanggal), String.valueOf(waktu), String.valueOf(waktu)});
        return cursor;
    }

    /**
     * Same rules as getDiskondate, but only for discounts with getfree 1.
     */
    public Cursor getDiskondatefree(int idproduk, String tanggal, String waktu){
        SQLiteDatabase db = instance.getReadableDatabase();
        String selectQuery = "SELECT * FROM discount WHERE idproduk = '" + idproduk + "' AND getfree = '1' AND tanggaldari <= ? AND tanggalsampai >= ? AND waktudari <= ? AND waktusampai >= ? AND trash != '1' ORDER BY id DESC LIMIT 1;";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(tanggal), String.valueOf(tanggal), String.valueOf(waktu), String.valueOf(waktu)});
        return cursor;
    }

    /**
     * Same rules as getDiskondate, whatever the getfree value.
     */
    public Cursor getDiskondateall(int idproduk, String tanggal, String waktu){
        SQLiteDatabase db = instance.getReadableDatabase();
        String selectQuery = "SELECT * FROM discount WHERE idproduk = '" + idproduk + "' AND tanggaldari <= ? AND tanggalsampai >= ? AND waktudari <= ? AND waktusampai >= ? AND trash != '1' ORDER BY id DESC LIMIT 1;";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(tanggal), String.valueOf(tanggal), String.valueOf(waktu), String.valueOf(waktu)});
        return cursor;
    }

    /**
     * Adds a recipe row with the given idcloud but no explicit id.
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
     * Recipe upsert keyed on idcloud. A row that editResep marked with status 0 is skipped, so a
     * local quantity change is kept.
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
     * Forced insert. Unlike the other force variants, it keeps the trash argument.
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
     * Setting status to 0 marks the row as locally changed, so addresepCID will not overwrite it
     * from the cloud.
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
     * status 0 marks the category as locally changed, the same as in editResep.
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
     * Drops the listed tables and rebuilds them through onCreate, leaving an empty schema. Any
     * table that onCreate creates but that is not listed here keeps its data after logout. Always
     * returns true.
     */
    public boolean logoutcleardb() {
        SQLiteDatabase db = instance.getWritableDatabase();
        // IF EXISTS lets this run even when a table was never created.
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

        // Must come after the drops. Otherwise the tables are gone, and later queries on this
        // connection fail.
        onCreate(db);
        return true;
    }
}
