package com.welrivio.welrivio;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Every method works through the static instance rather than this, so instance must be set before
 * any call.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static DatabaseHelper instance;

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
        // The updateimage flag is set only for a non-empty image on a status 0 row. Otherwise the
        // column keeps its table default.
        if(image != null && image.length > 0 && status == 0){
            values.put("updateimage", 1);
        }
        values.put("image", image);
        db.insert("bahan",null, values);
        return true;
    }

    /**
     * Syncs one product from the cloud, keyed by idcloud. A missing row is inserted. An existing
     * row is overwritten only when its status is nonzero. Always returns true.
     */
    public boolean saveProdukStockCID(int idcloud, String idtoko, String kategoriId,
                                      String nama, int harga, int hpp, String kode, int stock, String discount, String lastUpdate,
                                      int trash, int status, byte[] image){
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        Cursor res = checkNames(idcloud);
        try {
            if (res != null && res.moveToFirst()) {
                int stt = res.getInt(res.getColumnIndex("status"));
                int idLokal = res.getInt(res.getColumnIndex("id"));
                int stockLama = res.getInt(res.getColumnIndex("stock"));
                // Rows with status 0 are left exactly as they are. A product soft-deleted by
                // hapusProduk has status 0, so this sync does not bring it back.
                if(stt!=0) {
                    Cursor dataStock = getInventoryStock(idLokal);
                    values.put("kategoriid", kategoriId);
                    values.put("nama", nama);
                    values.put("harga", harga);
                    values.put("hpp", hpp);
                    values.put("kode", kode);
                    try {
                        if (dataStock != null && dataStock.moveToFirst()) {
                            // Example: local stock 5, incoming stock 8. If the last movement's
                            // stocksesudah is 8, stock becomes 8. If it is 6, stock stays 5 while
                            // the other fields still update.
                            int stockSesudah = dataStock.getInt(dataStock.getColumnIndex("stocksesudah"));
                            // the new stock is taken only when it matches the stock after the last movement
                            if (stock != stockLama && stock == stockSesudah) {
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
                    // An empty or null image keeps the stored picture. saveBahanCID instead always
                    // writes image, so null clears it there.
                    if(image!=null && image.length>0)
                        values.put("image",image);
                    // This matches on idcloud, while the update* methods match on the local id.
                    db.update("produk", values, "idcloud=" + idcloud, null);
                }
            } else {
                // A row created by sync gets a local id equal to its cloud id. insert reports a
                // key conflict by returning -1 rather than throwing, and that result is not read
                // here.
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
     * Same sync rule as saveProdukStockCID, applied to the bahan table with fractional stock.
     */
    public boolean saveBahanCID(int idcloud, String kategoriId,
                                String nama, String satuan, String kode, double stock, int status, int trash, byte[] image){
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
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
     * Inserts without looking for an existing row, with id and idcloud both set to the given id.
     * updateimage is never set here.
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
     * Edits a product by local id. Saving also resets trash to 0, so editing a trashed product
     * restores it. A null image clears the stored picture; use updateProduknoimage to keep it.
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
        // actImage is written as given into updateimage.
        values.put("updateimage", actImage);
        values.put("image", image);

        db.update("produk", values, "id=" + idlokal, null);
        return true;
    }

    /**
     * Edits a bahan by local id. Stock is never changed here, and trash is reset to 0.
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
     * Like updateProduk, but also stores idcloud on the row found by local id, which links that
     * row to its cloud record.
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
     * Leaves image and updateimage untouched.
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
     * Sets idcloud like updateProdukCID but leaves image and updateimage untouched.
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
     * Same as updateBahan without touching image or updateimage.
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
     * Always inserts a new event with trash 0. No existing row is checked.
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
     * Unlike the produk and bahan updates, trash is not reset here.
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
     * Every access flag is overwritten on each call, so callers must pass the full current set,
     * not only the changed ones.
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
     * Soft delete: the row stays but gets trash 1 and status 0. Because status is 0, later cloud
     * syncs skip this row.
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
     * Soft delete as in hapusProduk. Unlike hapusProduk, lastupdate is not touched.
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
     * Soft delete as in hapusProduk. Unlike hapusProduk, lastupdate is not touched.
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
     * A real delete that removes every row with this setting name. The name is passed as a bound
     * argument.
     */
    public boolean hapusSetting(String setting){
        SQLiteDatabase db = instance.getWritableDatabase();
        db.execSQL("DELETE FROM settings WHERE setting = ?", new Object[]{setting});
        return true;
    }
}
