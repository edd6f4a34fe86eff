package com.welrivio.welrivio;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Every method reads its database through the static instance rather than this, so instance must
 * be set before any method is called. If it is null, each method fails with a
 * NullPointerException.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Shared helper whose writable database handle every method below uses.
     */
    private static DatabaseHelper instance;

    public boolean savetrxNotaCid(int idcloud, String tanggal, String waktu,int shiftid, String nomanual, String idpelanggan, String pelanggan, int subtotal, int discount, int pajak, int total, int refund, String tipebayar, int bayar, int meja, int trash, int status)
    {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        ContentValues values = new ContentValues();

        Cursor c = getSatuTrxNotaCid(idcloud);

        try {
            if (c != null && c.moveToFirst()) {
                int startShiftId = c.getInt(c.getColumnIndex("shiftid"));
                int orderStatus = c.getInt(c.getColumnIndex("status"));
                // An existing row is overwritten only when its stored status is non-zero and its
                // stored shiftid equals the incoming shiftid or is still 0. Otherwise the row is
                // left as it is, and true is still returned. For example, stored shiftid 3 with
                // incoming 5 changes nothing.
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
                    // The update leaves id and idcloud unchanged and matches every row with this
                    // idcloud.
                    dbs.update("trxnota", values, "idcloud=" + idcloud, null);
                }
            } else {
                // A new row takes idcloud as its local id too, so id and idcloud match for rows
                // created here.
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
            // The cursor is closed on both paths and after an exception.
            if (c != null)
                c.close();
        }
        return true;
    }

    /**
     * Plain insert with no lookup and no shift or status check. If the insert is rejected, for
     * example by a constraint, SQLiteDatabase.insert returns -1 instead of throwing, and that
     * result is dropped.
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
     * Returns the new row id that SQLite assigned, or -1 if the insert failed.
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
     * Upserts an item by idcloud. Unlike savetrxNotaCid, an existing row is always overwritten,
     * including its idtrx.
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
     * Insert-only variant. A rejected insert returns -1 from SQLiteDatabase.insert, and that
     * result is ignored.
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
     * Returns the new row id, or -1 if the insert failed. Callers use this id as idsavednota for
     * the items.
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
     * tanggal is not part of the update, so the date from creation is kept.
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

    public boolean pindahmejaNota(int id, int meja) {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("meja", meja);
        dbs.update("savednota", values, "id="+id, null);
        return true;
    }

    public boolean simpanmejaTrxNota(int id, int meja) {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("meja", meja);
        dbs.update("trxnota", values, "id="+id, null);
        return true;
    }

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
     * Rows are matched on the pair idsavednota and idproduk, so an update changes every row with
     * that pair. Neither branch writes getfree, so the update keeps it and the insert leaves it
     * unset.
     */
    public boolean edititemsavednota(int idsavednota, int idproduk, String catatan, int jumlah) {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        Cursor itemsavednota = checkItemsavednota(idsavednota, idproduk);

        if (itemsavednota.moveToFirst()) {
            values.put("catatan", catatan);
            values.put("jumlah", jumlah);
            dbs.update("itemsavednota", values, "idsavednota = '" + idsavednota + "' AND idproduk = '" + idproduk + "'", null);
        } else {
            values.put("idsavednota", idsavednota);
            values.put("idproduk", idproduk);
            values.put("catatan", catatan);
            values.put("jumlah", jumlah);
            dbs.insert("itemsavednota", null, values);
        }

        return true;
    }

    /**
     * Soft delete: the row stays and is marked trash 1, status 0. The same pattern is used by the
     * hapus methods below.
     */
    public boolean hapusPelanggan(int id) {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("trash", 1);
        values.put("status", 0);
        dbs.update("pelanggan", values, "id="+id, null);

        return true;
    }

    public boolean hapusKasir(int id) {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("trash", 1);
        values.put("status", 0);
        dbs.update("kasir", values, "id="+id, null);

        return true;
    }

    public boolean hapusKategori(int id) {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("trash", 1);
        values.put("status", 0);
        dbs.update("kategori", values, "id="+id, null);

        return true;
    }

    public boolean hapusKategoriBahan(int id) {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("trash", 1);
        values.put("status", 0);
        dbs.update("kategoribahan", values, "id="+id, null);

        return true;
    }

    public boolean hapusMeja(int id) {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("trash", 1);
        values.put("status", 0);
        dbs.update("meja", values, "id="+id, null);

        return true;
    }

    public boolean hapusRuang(int id) {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("trash", 1);
        values.put("status", 0);
        dbs.update("ruang", values, "id="+id, null);

        return true;
    }

    /**
     * Promotions live in the table named discount.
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
     * Removes every row of nota; there is no filter.
     */
    public boolean emptyNota() {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        dbs.execSQL("DELETE FROM nota");

        return true;
    }

    /**
     * Deletes the saved nota and then its items. The two deletes are separate statements.
     */
    public boolean emptySavedNota(int id) {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        dbs.execSQL("DELETE FROM savednota WHERE id = " + id);
        dbs.execSQL("DELETE FROM itemsavednota WHERE idsavednota = " + id);

        return true;
    }


    public boolean emptyitemSavedNota(int id) {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        dbs.execSQL("DELETE FROM itemsavednota WHERE idsavednota = " + id);

        return true;
    }

    /**
     * Upserts by setting name, passed as a bound argument. Status 0 marks the value as not yet
     * synced.
     */
    public boolean saveSetting (String value, String setting) {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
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
     * Same upsert as saveSetting, but status 1 marks the value as already synced, so it is not
     * picked up as a pending change.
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
     * Upserts a product by idcloud. On any exception nothing more is written, the cursor is still
     * closed, and true is returned.
     */
    public boolean saveProduk(int idcloud, String idtoko, String kategoriid, String nama, int harga, int hpp, String kode, String stock, String discount, String lastupdate, int status, byte[] image) {
        SQLiteDatabase dbs = instance.getWritableDatabase();
        ContentValues values = new ContentValues();

        Cursor c = checkNames(idcloud);

        try {
            // The update branch does not write idtoko or stock, so those keep their stored values.
            if (c.moveToFirst()) {
                values.put("kategoriid", kategoriid);
                values.put("nama", nama);
                values.put("harga", harga);
                values.put("hpp", hpp);
                values.put("kode", kode);
                values.put("discount", discount);
                values.put("lastupdate", lastupdate);
                values.put("status", status);
                // Writing trash 0 brings back a product that an earlier soft delete marked as
                // trash.
                values.put("trash", 0);
                // A null or empty image keeps the stored one. updateimage is set only when a new
                // image arrives and status is 0.
                if (image != null && image.length > 0) {
                    values.put("image", image);
                    if (status == 0) values.put("updateimage", 1); //sekedar pengecekan
                }
                dbs.update("produk", values, "idcloud="+idcloud, null);
            } else {
                //insert
                if (idcloud > 0) values.put("id", idcloud);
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
                // On insert, updateimage follows the same rule as in the update branch, but the
                // image column is written even when it is null or empty.
                if (image != null && image.length > 0 && status == 0) {
                    values.put("updateimage", 1); //sekedar pengecekan
                }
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
}
