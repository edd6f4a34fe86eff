package com.welrivio.welrivio;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Every method reaches the database through the static instance, never through this. Calling any
 * method before instance is assigned throws a NullPointerException at getWritableDatabase.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance;

    public void addImage(String imageName, byte[] stringImage) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        // The lookup decides between update and insert, so the name is treated as the row key. The
        // update path keeps the existing trash flag, so a trashed image written again stays
        // trashed.
        Cursor image = getImage(imageName);
        try {
            if (image.moveToFirst()) {
                contentValues.put("image", stringImage);
                contentValues.put("status", 0);
                // String.valueOf turns a null name into the text "null". A null name therefore
                // matches only a row whose imagename is literally "null".
                db.update("images", contentValues, "imagename = ?", new String[]{ String.valueOf(imageName) });
            } else {
                // The insert path sets no status or trash, so a new row takes the table's column
                // defaults for both. The update path forces status to 0.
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
        db.update("images", contentValues, "imagename = ?", new String[]{ String.valueOf(imagename) });
        return true;

    }

    /**
     * The status setters write the caller's value unchecked and ignore how many rows matched. They
     * return true even for an id that does not exist.
     */
    public boolean updateNameStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "produk", contentValues, "id="+id, null );
        return true;
    }

    public boolean updateBahanStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "bahan", contentValues, "id="+id, null );
        return true;
    }

    public boolean updateImageNameStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        // This writes the updateimage column, not status, so the row's status flag is left as it
        // was.
        contentValues.put( "updateimage", status);
        db.update( "produk", contentValues, "id="+id, null );
        return true;
    }

    public boolean updateImageBahanStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        // As in updateImageNameStatus, only updateimage changes on the bahan row; status is
        // untouched.
        contentValues.put( "updateimage", status);
        db.update( "bahan", contentValues, "id="+id, null );
        return true;
    }

    /**
     * The row is selected by its setting text, not by a numeric id. Like the image name, a null
     * value becomes the text "null".
     */
    public boolean updateSettingStatus (String onoff, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "settings", contentValues, "setting=?", new String[]{ String.valueOf(onoff) } );
        return true;
    }

    /**
     * This changes only the status of the image row with that name. The image bytes and the trash
     * flag stay as they are.
     */
    public boolean updateLogoStatus (String imagename, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "images", contentValues, "imagename = ?", new String[]{ String.valueOf(imagename) } );
        return true;
    }

    /**
     * Status is reset to 0 together with the new stock, and lastupdate is refreshed on every call.
     * The stock value is written as given, with no range check, so negative counts are stored.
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
     * This differs from updateStock only in writing status 1 instead of 0. The same stock,
     * lastupdate and id rule apply.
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
     * Bahan stock is a double, unlike the int produk stock. No lastupdate is written here, unlike
     * updateStock.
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
     * This differs from updateStockBahan only in writing status 1 instead of 0.
     */
    public boolean updateStockBahanSync (int id, double stock) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "stock", stock);
        contentValues.put( "status", 1);
        db.update( "bahan", contentValues, "id="+id, null );
        return true;
    }

    public boolean updateMejaPotition (int id, int x, int ruang) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put( "x", x);
        contentValues.put( "status", 0);
        // The row changes only when both id and ruang match. A table asked to move with the wrong
        // ruang is left alone, and the method still returns true. Only x is written here.
        db.update( "meja", contentValues, "id = " + id + " AND ruang = " + ruang, null );
        return true;
    }

    /**
     * Renaming resets status to 0, so the same row written by updateMejaStatus afterwards can
     * overwrite that 0.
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
     * As with updateMeja, renaming a ruang resets its status to 0.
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
     * No id or idcloud is given, so both come from the table's defaults. For example, a new log
     * row gets whatever id the table assigns. The caller supplies both before and after stock
     * values, and nothing here checks that they agree with jumlah.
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

        // The result of insert is not read, so the method returns true whether or not a row was
        // added.
        db.insert("inventorylog", null, contentValues);
        return true;
    }

    /**
     * The row is inserted only when the lookup by this id finds nothing. When a row exists, the
     * call changes nothing and still returns true.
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
                // Both id and idcloud get the given id, so in rows created here the local id
                // equals the cloud id.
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

    public boolean addinventorylogcidforce (int id, String tanggal, String waktu, int idproduk,
                                            int idbahan, int idtrx, int iditemtrx,
                                            String keterangan, int jumlah, double jumlahbahan,
                                            int stocksebelum, double stockbahansebelum, int stocksesudah,
                                            double stockbahansesudah, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        // This builds the same row as addinventorylogcid but skips the existence lookup, so a
        // repeated id goes straight to insert. The outcome then depends only on how the table
        // treats a duplicate id.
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

    public boolean updatePelangganStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "pelanggan", contentValues, "id="+id, null );
        return true;
    }

    public boolean updateKategoriStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "kategori", contentValues, "id="+id, null );
        return true;
    }

    public boolean updateKategoriBahanStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "kategoribahan", contentValues, "id="+id, null );
        return true;
    }

    public boolean updateResepStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "resep", contentValues, "id="+id, null );
        return true;
    }

    public boolean updateHargaPelangganStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "hargapelanggan", contentValues, "id="+id, null );
        return true;
    }

    public boolean updateKasirStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "kasir", contentValues, "id="+id, null );
        return true;
    }

    public boolean updateTransaksiStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "trxnota", contentValues, "id="+id, null );
        return true;
    }

    public boolean updateShiftStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "shift", contentValues, "id="+id, null );
        return true;
    }

    public boolean updateTrxShiftStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "trxshift", contentValues, "id="+id, null );
        return true;
    }

    public boolean updateRefundStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "refund", contentValues, "id="+id, null );
        return true;
    }

    public boolean updateRuangStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "ruang", contentValues, "id="+id, null );
        return true;
    }

    public boolean updateMejaStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "meja", contentValues, "id="+id, null );
        return true;
    }

    public boolean updateDiskonStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "discount", contentValues, "id="+id, null );
        return true;
    }

    public boolean updateDiskonFreeStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "discountfree", contentValues, "id="+id, null );
        return true;
    }

    public boolean updateInventoryLogStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "inventorylog", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Recording a refund on a transaction also resets its status to 0, in the same write.
     */
    public boolean updateTransaksiRefund (int id, int refund) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "refund", refund );
        contentValues.put( "status", 0);
        db.update( "trxnota", contentValues, "id="+id, null );
        return true;
    }

    public boolean updateitemTransaksiStatus (int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "status", status);
        db.update( "itemtrx", contentValues, "id="+id, null );
        return true;
    }

    /**
     * Recording a refund on an item also resets its status to 0, in the same write.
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
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put( "idcloud", idcloud);
        db.update( "shift", contentValues, "id="+id, null );
        return true;
    }

    public boolean updateTrxShiftCid (int id, int idcloud) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "idcloud", idcloud);
        db.update( "trxshift", contentValues, "id="+id, null );
        return true;
    }

    public boolean updateRefundCid (int id, int idcloud) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "idcloud", idcloud);
        db.update( "refund", contentValues, "id="+id, null );
        return true;
    }

    public boolean updateRuangCid (int id, int idcloud) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "idcloud", idcloud);
        db.update( "ruang", contentValues, "id="+id, null );
        return true;
    }

    public boolean updateMejaCid (int id, int idcloud) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "idcloud", idcloud);
        db.update( "meja", contentValues, "id="+id, null );
        return true;
    }

    public boolean updateDiskonCid (int id, int idcloud) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "idcloud", idcloud);
        db.update( "discount", contentValues, "id="+id, null );
        return true;
    }

    public boolean updateDiskonFreeCid (int id, int idcloud) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "idcloud", idcloud);
        db.update( "discountfree", contentValues, "id="+id, null );
        return true;
    }

    public boolean updateInventoryLogCid (int id, int idcloud) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "idcloud", idcloud);
        db.update( "inventorylog", contentValues, "id="+id, null );
        return true;
    }

    public boolean updateNameCid (int id, int idcloud) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "idcloud", idcloud);
        db.update( "produk", contentValues, "id="+id, null );
        return true;
    }

    public boolean updateBahanCid (int id, int idcloud) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "idcloud", idcloud);
        db.update( "bahan", contentValues, "id="+id, null );
        return true;
    }

    public boolean updatePelangganCid (int id, int idcloud) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "idcloud", idcloud);
        db.update( "pelanggan", contentValues, "id="+id, null );
        return true;
    }

    public boolean updateHargaPelangganCid (int id, int idcloud) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "idcloud", idcloud);
        db.update( "hargapelanggan", contentValues, "id="+id, null );
        return true;
    }

    public boolean updateKategoriCid (int id, int idcloud) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "idcloud", idcloud);
        db.update( "kategori", contentValues, "id="+id, null );
        return true;
    }

    public boolean updateKategoriBahanCid (int id, int idcloud) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "idcloud", idcloud);
        db.update( "kategoribahan", contentValues, "id="+id, null );
        return true;
    }

    public boolean updateResepCid (int id, int idcloud) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "idcloud", idcloud);
        db.update( "resep", contentValues, "id="+id, null );
        return true;
    }

    public boolean updateKasirCid (int id, int idcloud) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "idcloud", idcloud);
        db.update( "kasir", contentValues, "id="+id, null );
        return true;
    }

    public boolean updateTransaksiCid (int id, int idcloud) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put( "idcloud", idcloud);
        db.update( "trxnota", contentValues, "id="+id, null );
        return true;
    }
}
