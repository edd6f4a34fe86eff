package com.welrivio.welrivio;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local SQLite store for the till. Rows with status '0' are the ones waiting to be pushed to the
 * cloud, and idcloud holds the matching cloud id. Every query method returns an open Cursor, which
 * the caller must close.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * All methods use this static instance, not this, so it must be assigned before any method is
     * called.
     */
    private static DatabaseHelper instance;




    public Cursor getUnsyncedImage(String name) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM images WHERE imagename = ? AND status = '0'";
        Cursor data = db.rawQuery(sql, new String[]{String.valueOf(name)});
        return data;
    }

    public Cursor getUnsyncedNames() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM produk WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getUnsyncedBahan() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM bahan WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getUnsyncedResep() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM resep WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getUnsyncedKategori() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM kategori WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getUnsyncedKategoriBahan() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM kategoribahan WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getUnsyncedPelanggan() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM pelanggan WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getUnsyncedHargaPelanggan() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM hargapelanggan WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getUnsyncedKasir() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM kasir WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getUnsyncedTransaksi() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM trxnota WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getUnsyncedItemTransaksi() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM itemtrx WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getUnsyncedShift() {
        SQLiteDatabase db = instance.getReadableDatabase();
        // Only shifts with aktif '0' are returned, so the shift still open is held back from sync
        // until it is closed.
        String sql = "SELECT * FROM shift WHERE status = '0' AND aktif = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getTrxShift(int id, int type) {
        SQLiteDatabase db = instance.getReadableDatabase();
        // trash = '0' is stricter than the trash != '1' used elsewhere. Rows whose trash is NULL
        // are excluded by both filters.
        String sql = "SELECT * FROM trxshift WHERE jenistrx = '"+type+"' AND shiftid = "+id+" AND trash = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * Rows whose trash is not '0' are invisible here, so addTrxShiftCid treats them as absent.
     */
    public Cursor getTrxShiftCID(int id) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM trxshift WHERE idcloud = '"+id+"' AND trash = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getUnsyncedTrxShift() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM trxshift WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getUnsyncedRefund() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM refund WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getUnsyncedInventory() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM inventorylog WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getUnsyncedSetting() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM settings WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getUnsyncedRuang() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM ruang WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getUnsyncedMeja() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM meja WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getUnsyncedDiskon() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM discount WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getUnsyncedDiskonFree() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM discountfree WHERE status = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getsatuTrx(int id) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM trxnota WHERE id = "+id+" AND trash != '1' ";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * aktif is compared as a number here but as the text '0' in getUnsyncedShift.
     */
    public Cursor getAktifShift() {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM shift WHERE aktif = 1 AND trash != '1' ";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getSatuShift(int id) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM shift WHERE id = "+id+" AND trash != '1' ";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getSatuShiftCID(int id) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM shift WHERE idcloud = "+id+" AND trash != '1' ";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getSatuRuang(int id) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM ruang WHERE id = "+id+" AND trash != '1' ";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getSatuRuangCID(int id) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM ruang WHERE idcloud = "+id+" AND trash != '1' ";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getSatuResepCID(int id) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM resep WHERE idcloud = "+id+" AND trash != '1' ";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * Writes the closing totals, the active flag and the sync status in one update keyed on the
     * local id. Returns true even if no row matched.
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
     * Changes only aktif. The sync status is left as it is.
     */
    public boolean tutupaktiveShift(int id, int aktif) {
        SQLiteDatabase db = instance.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("aktif", aktif);
        db.update("shift", values, "id=" + id, null);
        return true;
    }

    /**
     * The tipebayar filters here and in sumpenjualannontunai split a shift's sales into two parts.
     * A row with NULL tipebayar fails both the = and the != test, so it is counted in neither.
     */
    public int sumpenjualantunai(int id){
        SQLiteDatabase db = instance.getWritableDatabase();

        Cursor cursor = db.rawQuery("select sum(total) FROM trxnota WHERE shiftid = "+id+" AND tipebayar = 'Tunai' AND trash != '1' ;", null);
        // An aggregate without GROUP BY always yields one row, so the 0 fallback is not reached.
        // With no matching rows, that row holds NULL instead of a sum.
        if (cursor.moveToFirst()){
            return cursor.getInt(0);
        }
        return 0;
    }

    public int sumpenjualannontunai(int id){
        SQLiteDatabase db = instance.getWritableDatabase();

        Cursor cursor = db.rawQuery("select sum(total) FROM trxnota WHERE shiftid = "+id+" AND tipebayar != 'Tunai' AND trash != '1' ;", null);
        if (cursor.moveToFirst()){
            return cursor.getInt(0);
        }
        return 0;
    }

    /**
     * tgl must match the stored tanggal text exactly, since no date parsing is done.
     */
    public int sumPemasukanByTanggal(String tgl){
        SQLiteDatabase db = instance.getWritableDatabase();
        Cursor cursor = db.rawQuery("select sum(total) FROM trxnota WHERE tanggal = ? AND trash != '1' ;", new String[]{String.valueOf(tgl)});
        if (cursor.moveToFirst()){
            return cursor.getInt(0);
        }
        return 0;
    }
    public int sumPajakByTanggal(String tgl){
        SQLiteDatabase db = instance.getWritableDatabase();
        Cursor cursor = db.rawQuery("select sum(pajak) FROM trxnota WHERE tanggal = ? AND trash != '1' ;", new String[]{String.valueOf(tgl)});
        if (cursor.moveToFirst()){
            return cursor.getInt(0);
        }
        return 0;
    }

    public int sumuangmasuk(int id){
        SQLiteDatabase db = instance.getWritableDatabase();

        // Counts only trxshift rows with jenistrx '1'. sumuangkeluar counts the '0' rows, so other
        // jenistrx values fall in neither sum.
        Cursor cursor = db.rawQuery("select sum(jumlah) FROM trxshift WHERE shiftid = "+id+" AND jenistrx = '1' AND trash != '1' ;", null);
        if (cursor.moveToFirst()){
            return cursor.getInt(0);
        }
        return 0;
    }

    public int sumuangkeluar(int id){
        SQLiteDatabase db = instance.getWritableDatabase();

        Cursor cursor = db.rawQuery("select sum(jumlah) FROM trxshift WHERE shiftid = "+id+" AND jenistrx = '0' AND trash != '1' ;", null);
        if (cursor.moveToFirst()){
            return cursor.getInt(0);
        }
        return 0;
    }


    /**
     * Local insert with no idcloud, so the row gets a fresh local id. The result of insert is not
     * checked, and the method always returns true.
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
     * Upsert keyed on idcloud for rows coming from the cloud. A new row takes idcloud as its local
     * id too, so local and cloud ids stay equal for these rows.
     */
    public boolean addTrxShiftCid(int idcloud, String tanggal, String waktu, int shift, int type, String jumlah, String ket, String last, int trash, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();

        ContentValues values = new ContentValues();

        // The lookup goes through getTrxShiftCID, so a matching row that is trashed counts as
        // absent and triggers the insert branch.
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

                // Setting id explicitly ties the local primary key to the cloud id. An insert
                // whose id is already taken does not replace that row.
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
        // Returns true even when the lookup or the write threw, because the exception is dropped
        // above.
        return true;
    }

    /**
     * Inserts with id = idcloud without looking for an existing row first, unlike addTrxShiftCid.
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
     * New refunds always start with trash 0.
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
     * Upsert keyed on idcloud. Unlike addTrxShiftCid, an existing row is overwritten whatever its
     * sync status is, and trash is reset to 0.
     */
    public boolean addRefundCid(int idcloud, int idtrx, String tanggal, String waktu, int nominal, String alasan, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();

        ContentValues values = new ContentValues();

        // getRefundCID skips rows with trash '1', so such a row leads to an insert with the same
        // id.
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

                // Local id is set to the cloud id, as in addTrxShiftCid.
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
     * Looks up refunds by the transaction id they belong to, not by the refund's own id.
     */
    public  Cursor getRefund(int id){
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM refund WHERE idtrx = "+id+" AND trash != '1' ";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public  Cursor getRefundCID(int id){
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM refund WHERE idcloud = "+id+" AND trash != '1' ";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getInventoryLogLimit(int produkid, int limit, int offset) {
        SQLiteDatabase db = instance.getReadableDatabase();
        // Paged newest first by tanggal, then waktu. For example, limit 20 with offset 40 returns
        // the 41st to 60th rows.
        String sql = "SELECT * FROM inventorylog WHERE idproduk = "+produkid+" ORDER BY tanggal DESC, waktu DESC LIMIT "+limit+" OFFSET "+offset+";";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getInventoryStock(int produkid) {
        SQLiteDatabase db = instance.getReadableDatabase();
        // Picks the row with the highest id, which is the last one inserted. The pages in
        // getInventoryLogLimit are ordered by date instead, so their first row can differ from
        // this one.
        String sql = "SELECT * FROM inventorylog WHERE idproduk = "+produkid+" ORDER BY id DESC LIMIT 1";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getInventoryStockBahan(int produkid) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM inventorylog WHERE idbahan = "+produkid+" ORDER BY id DESC LIMIT 1";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getInventoryLogCID(int idcloud) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM inventorylog WHERE idcloud = "+idcloud;
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getInventoryLogBahanLimit(int id, int limit, int offset) {
        SQLiteDatabase db = instance.getReadableDatabase();
        // Orders by id, while the product variant above orders by tanggal and waktu.
        String sql = "SELECT * FROM inventorylog WHERE idbahan = "+id+" ORDER BY id DESC LIMIT "+limit+" OFFSET "+offset+";";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public  Cursor geNotification(String tanggal){
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM notification WHERE tanggal = ? AND status = '0'; ";
        Cursor data = db.rawQuery(sql, new String[]{String.valueOf(tanggal)});
        return data;
    }

    /**
     * tanggal, judul and tipe together form the duplicate key. status is not part of it, so a
     * notification already marked read still blocks a new one.
     */
    public  Cursor checkNotification(String tanggal, String judul, int tipe){
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM notification WHERE tanggal = ? AND judul = ? AND tipe = '"+tipe+"';";
        Cursor data = db.rawQuery(sql, new String[]{String.valueOf(tanggal), String.valueOf(judul)});
        return data;
    }

    public boolean updateNotificationStatus(int id, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("status", status);
        db.update("notification", values, "id=" + id, null);
        return true;
    }

    /**
     * Inserts only when no notification with the same tanggal, judul and tipe exists, so repeated
     * calls for one day add it once.
     */
    public boolean addNotification(int idcloud, String tanggal, String waktu, String judul, String pesan, String info, int tipe, int status) {
        SQLiteDatabase db = instance.getWritableDatabase();

        ContentValues values = new ContentValues();

        Cursor cursor = checkNotification(tanggal, judul, tipe);
        try {
            // If the lookup or the insert throws, the exception is dropped and the method still
            // returns true.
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

    public Cursor getRuangs() {
        SQLiteDatabase db = instance.getReadableDatabase();
        // NOCASE sorts names without regard to ASCII letter case.
        String sql = "SELECT * FROM ruang WHERE trash = '0' ORDER BY nama COLLATE NOCASE ASC;";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getMejas(int ruang) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM meja WHERE ruang = '"+ruang+"' AND trash = '0' ORDER BY nama COLLATE NOCASE ASC;";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * Unlike getMejas, trashed tables are not filtered out.
     */
    public Cursor getSatuMeja(int id) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM meja WHERE id = '"+id+"' LIMIT 1;";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getSatuMejaCID(int id) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM meja WHERE idcloud = '"+id+"' LIMIT 1;";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getSatuDiskonCID(int id) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM discount WHERE idcloud = '"+id+"' LIMIT 1;";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getSatuDiskonFreeCID(int id) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM discountfree WHERE idcloud = '"+id+"' LIMIT 1;";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getSatuDiskon(int id) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM discount WHERE id = '"+id+"' LIMIT 1;";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    public Cursor getMejaSavedNota(int meja) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM savednota WHERE meja = '"+meja+"'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * Matches on x only within the room, so every table in that column is returned whatever its
     * other coordinate.
     */
    public Cursor getMejasPotition(int ruang, int x) {
        SQLiteDatabase db = instance.getReadableDatabase();
        String sql = "SELECT * FROM meja WHERE ruang = '"+ruang+"' AND x = '"+x+"' AND trash = '0'";
        Cursor data = db.rawQuery(sql, null);
        return data;
    }

    /**
     * Returns the new row id, or -1 if the insert failed. New rooms start with trash 0.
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

}
