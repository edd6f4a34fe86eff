package com.welrivio.welrivio;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the cashier tables. Every method goes through the static instance rather than
 * this, so instance must be assigned before any call. Each method that returns a Cursor hands
 * ownership to the caller, who must close it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static DatabaseHelper instance;

    /**
     * Always returns true. The row count from update is not checked, so an id with no matching row
     * still reports true.
     */
    public boolean updateitemTransaksiCid(int id,int cid) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("idcloud", cid);

       db.update("itemtrx", contentValues, "id="+id,null);
        return true;
    }


    public Cursor getNames(){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM produk WHERE trash = '0' ORDER BY nama COLLATE NOCASE ASC;", null );
        return res;
    }

    /**
     * Returns the first bw live products in name order. Sorting is case-insensitive, so "apel" and
     * "Apel" sort together.
     */
    public Cursor getNamesLimit(int bw){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM produk WHERE trash = '0' ORDER BY nama COLLATE NOCASE ASC LIMIT "+bw+";", null );
        return res;
    }

    public Cursor getBahans(){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM bahan WHERE trash = '0' ORDER BY nama COLLATE NOCASE ASC;", null );
        return res;
    }

    /**
     * The offset counts skipped rows, not pages. With a limit of 20, page 3 needs offset 40 and
     * returns rows 41 to 60.
     */
    public Cursor getNamesPage(int limit, int offset){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM produk WHERE trash = '0' ORDER BY nama COLLATE NOCASE ASC LIMIT "+limit+" OFFSET "+offset+";", null );
        return res;
    }

    public Cursor getBahanPage(int limit, int offset){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM bahan WHERE trash = '0' ORDER BY nama COLLATE NOCASE ASC LIMIT "+limit+" OFFSET "+offset+";", null );
        return res;
    }

    /**
     * The search text is wrapped in % on both sides, so an empty string matches every non-null
     * name. Any % or _ typed by the user acts as a wildcard.
     */
    public Cursor searchBahanPage(String s, int limit, int offset){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM bahan WHERE nama like ? AND trash = '0'  ORDER BY nama COLLATE NOCASE ASC LIMIT "+limit+" OFFSET "+offset+";", new String[]{"%"+ s +"%"} );
        return res;
    }

    public Cursor getEventPage(int limit, int offset){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM event WHERE trash = '0' ORDER BY nama COLLATE NOCASE ASC LIMIT "+limit+" OFFSET "+offset+";", null );
        return res;
    }

    public Cursor getResepPage(int limit, int offset){
        SQLiteDatabase db = instance.getReadableDatabase();
        // GROUP BY resep.idproduk gives one row per product that has recipe lines, so limit and
        // offset page through products, not recipe lines. Both the recipe row and the product must
        // be live.
        Cursor res =  db.rawQuery( "SELECT * FROM resep INNER JOIN produk ON resep.idproduk = produk.id WHERE resep.trash = '0' AND produk.trash = '0' GROUP BY resep.idproduk ORDER BY produk.nama COLLATE NOCASE ASC LIMIT "+limit+" OFFSET "+offset+";", null );
        return res;
    }

    public Cursor searchResepPage(String s, int limit, int offset){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM resep INNER JOIN produk ON resep.idproduk = produk.id WHERE produk.nama like ? AND resep.trash = '0' AND produk.trash = '0'  GROUP BY resep.idproduk  ORDER BY produk.nama COLLATE NOCASE ASC LIMIT "+limit+" OFFSET "+offset+";", new String[]{"%"+ s +"%"} );
        return res;
    }


    public Cursor getResepProduk(int idproduk){
        SQLiteDatabase db = instance.getReadableDatabase();
        // resep, bahan and produk-side columns share names such as id and idcloud after the join.
        // The aliases come before * so the recipe id, the ingredient's cloud id and the ingredient
        // status can be read by their own names.
        Cursor res =  db.rawQuery( "SELECT resep.id AS idresep, bahan.idcloud AS cidbahan, bahan.status AS bahanstatus, * FROM resep INNER JOIN bahan ON resep.idbahan = bahan.id WHERE resep.idproduk = "+ idproduk +" AND resep.trash = '0' ORDER BY bahan.nama COLLATE NOCASE ASC;", null );
        return res;
    }

    public Cursor cekResepProduk(int idProduk, int idBahan){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM resep WHERE idproduk = " + idProduk + " AND idbahan = " + idBahan + " AND trash = '0';", null );
        return res;
    }

    public Cursor getRecent(){
        SQLiteDatabase db = instance.getReadableDatabase();
        // Yields at most six rows, one per product, from non-trashed transaction items.
        Cursor res =  db.rawQuery( "SELECT * FROM itemtrx WHERE trash = '0' GROUP BY idproduk ORDER BY id DESC LIMIT 6;", null );
        return res;
    }

    public Cursor getNamesKategori(int kategoriId){
        SQLiteDatabase db = instance.getReadableDatabase();
        // Unlike the name lists above, this sorts without NOCASE, so names starting with a capital
        // letter come before lower-case ones.
        Cursor res =  db.rawQuery( "SELECT * FROM produk WHERE kategoriid = " + kategoriId + " AND trash = '0' ORDER BY nama ASC;", null );
        return res;
    }

    public Cursor getNamesKategoriBahan(int kategoriId){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM bahan WHERE kategoriid = " + kategoriId + " AND trash = '0' ORDER BY nama ASC;", null );
        return res;
    }

    public Cursor getNamesKategoriPage(int kategoriId,int limit, int offset){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM produk WHERE kategoriid = " + kategoriId + " AND trash = '0' ORDER BY nama ASC LIMIT "+limit+" OFFSET "+offset+";", null );
        return res;
    }

    public Cursor getBahanKategoriPage(int kategoriId,int limit, int offset){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM bahan WHERE kategoriid = " + kategoriId + " AND trash = '0' ORDER BY nama ASC LIMIT "+limit+" OFFSET "+offset+";", null );
        return res;
    }

    public Cursor getSavedNota(){
        SQLiteDatabase db = instance.getReadableDatabase();
        // Oldest saved receipt first. There is no trash filter here.
        Cursor res =  db.rawQuery( "SELECT * FROM savednota ORDER BY tanggal ASC;", null );
        return res;
    }

    public Cursor getSatuSavedNota(int id){
        SQLiteDatabase db = instance.getReadableDatabase();
        // No trash filter, so a trashed saved receipt is still found by its id.
        Cursor res =  db.rawQuery( "SELECT * FROM savednota WHERE id = " +id, null );
        return res;
    }

    public Cursor getSavedItemNota(int id){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM itemsavednota WHERE idsavednota = " +id, null );
        return res;
    }

    public Cursor getKasirs(){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM kasir WHERE trash = '0' ORDER BY nama ASC;", null );
        return res;
    }

    public Cursor checkmasterKasirs(){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM kasir WHERE apengaturan = '1' AND trash = '0' ORDER BY nama ASC;", null );
        return res;
    }

    public Cursor loginKasir(int id, String password){
        SQLiteDatabase db = instance.getReadableDatabase();
        // The password is bound as a parameter and must match exactly. For a null password,
        // String.valueOf gives the text "null", which is what gets compared.
        Cursor res =  db.rawQuery( "SELECT * FROM kasir WHERE id = " + id + " AND password = ? AND trash = '0' ORDER BY id ASC;", new String[]{String.valueOf(password)} );
        return res;
    }

    public Cursor getPelanggan(){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM pelanggan WHERE trash = '0'  ORDER BY id ASC;", null );
        return res;
    }

    public Cursor getsatuPelanggan(int pelangganID){
        SQLiteDatabase db = instance.getReadableDatabase();
        // Uses trash != '1' rather than = '0', so any value other than '1' counts as live. A NULL
        // trash matches neither form.
        Cursor res =  db.rawQuery( "SELECT * FROM pelanggan WHERE id = "+pelangganID+" AND trash != '1' ", null );
        return res;
    }

    public Cursor getsatuPelangganCloud(int pelangganCloudID){
        SQLiteDatabase db = instance.getReadableDatabase();
        // The lookups by idcloud in this and the following methods include trashed rows.
        Cursor res =  db.rawQuery( "SELECT * FROM pelanggan WHERE idcloud = "+ pelangganCloudID, null );
        return res;
    }

    public Cursor getHargaPelanggan(int idproduk){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM hargapelanggan WHERE idproduk = "+idproduk+" AND trash != '1' ORDER BY harga ASC;", null );
        return res;
    }

    public Cursor checkHargaPelanggan(int idproduk, int pelangganID){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM hargapelanggan WHERE idproduk = "+idproduk+" AND idpelanggan = "+pelangganID+" AND trash != '1'", null );
        return res;
    }


    public Cursor getKategori(){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM kategori WHERE trash = '0' ORDER BY kategori ASC;", null );
        return res;
    }

    public Cursor getKategoriBahan(){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM kategoribahan WHERE trash = '0' ORDER BY kategori ASC;", null );
        return res;
    }

    public Cursor getSatuKategori(int id){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM kategori WHERE id = " +id, null );
        return res;
    }

    public Cursor getSatuKategoriBahan(int id){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM kategoribahan WHERE id = " +id, null );
        return res;
    }

    public Cursor getSatuKategoriCID(int id){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM kategori WHERE idcloud = " +id, null );
        // Matches on idcloud, not the local id.
        return res;
    }

    public Cursor getSatuKategoriBahanCID(int id){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM kategoribahan WHERE idcloud = " +id, null );
        return res;
    }

    public Cursor getSatuKasir(int id){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM kasir WHERE id = " +id, null );
        return res;
    }

    public Cursor getSatuKasirCid(int id){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM kasir WHERE idcloud = " +id, null );
        return res;
    }


    public Cursor getSatuTrxNotaCid(int id){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM trxnota WHERE idcloud = " +id, null );
        return res;
    }

    public Cursor getSatuItemTrxNotaCid(int id){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM itemtrx WHERE idcloud = " +id, null );
        return res;
    }


    public Cursor checkNames(int cid){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM produk WHERE idcloud = " +cid, null );
        return res;
    }

    public Cursor checkItemsavednota(int id, int idProduk){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM itemsavednota WHERE idsavednota = "+id+" AND idproduk = " +idProduk, null );
        return res;
    }

    public Cursor searchNames(String s){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM produk WHERE nama like ? AND trash = '0'  ORDER BY nama COLLATE NOCASE ASC", new String[]{"%"+ s +"%"} );
        return res;
    }

    public Cursor searchNamesPage(String s,int limit, int offset){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM produk WHERE nama like ? AND trash = '0' ORDER BY nama COLLATE NOCASE ASC LIMIT "+limit+" OFFSET "+offset+";", new String[]{"%"+ s +"%"} );
        return res;
    }

    public Cursor searchEvent(String s){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM event WHERE nama like ? AND trash = '0'  ORDER BY nama COLLATE NOCASE ASC", new String[]{"%"+ s +"%"} );
        return res;
    }

    public Cursor searchEventPage(String s,int limit, int offset){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM event WHERE nama like ? AND trash = '0' ORDER BY nama COLLATE NOCASE ASC LIMIT "+limit+" OFFSET "+offset+";", new String[]{"%"+ s +"%"} );
        return res;
    }


    public Cursor searchBahan(String s){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM bahan WHERE nama like ? AND trash = '0'  ORDER BY nama COLLATE NOCASE ASC", new String[]{"%"+ s +"%"} );
        return res;
    }

    /**
     * Unlike searchResepPage there is no GROUP BY, so a product with several recipe lines appears
     * once per line.
     */
    public Cursor searchResep(String s){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM resep INNER JOIN produk ON resep.idproduk = produk.id WHERE produk.nama like ? AND resep.trash = '0' AND produk.trash = '0'  ORDER BY produk.nama COLLATE NOCASE ASC", new String[]{"%"+ s +"%"} );
        return res;
    }

    public Cursor searchDiskonPage(String s,int limit, int offset){
        SQLiteDatabase db = instance.getReadableDatabase();
        // Both tables have id and a discount column, so these aliases are taken before * to keep
        // the discount's own values readable. Ending dates are sorted latest first.
        Cursor res =  db.rawQuery( "SELECT discount.discount AS discountpercent, discount.id AS iddiscount, * FROM discount INNER JOIN produk ON discount.idproduk = produk.id" +
                " WHERE produk.nama like ? AND discount.trash = '0' AND produk.trash = '0'  ORDER BY discount.tanggalsampai DESC LIMIT "+limit+" OFFSET "+offset+";", new String[]{"%"+ s +"%"} );
        return res;
    }

    public Cursor getDiskonPage(int limit, int offset){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT discount.discount AS discountpercent, discount.id AS iddiscount, * FROM discount INNER JOIN produk ON discount.idproduk = produk.id" +
                " WHERE discount.trash = '0' AND produk.trash = '0' ORDER BY discount.tanggalsampai DESC" +
                " LIMIT "+limit+" OFFSET "+offset+";", null );
        return res;
    }

    public Cursor searchNamesKategori(int id, String s){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM produk WHERE nama like ? AND kategoriid = " +id+" AND trash = '0'  ORDER BY nama COLLATE NOCASE ASC", new String[]{"%"+ s +"%"} );
        return res;
    }

    /**
     * An exact match on kode, not a LIKE. A null barcode is sent as the text "null".
     */
    public Cursor searchBarcode(String s){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM produk WHERE kode = ? AND trash = '0'", new String[]{String.valueOf(s)} );
        return res;
    }

    public Cursor searchKasir(String s) {
        SQLiteDatabase db = instance.getReadableDatabase();
        // Includes trashed cashiers.
        Cursor res =  db.rawQuery( "SELECT * FROM kasir WHERE nama like ?", new String[]{"%"+ s +"%"} );
        return res;
    }

    public Cursor searchPelanggan(String s) {
        SQLiteDatabase db = instance.getReadableDatabase();
        // The same wrapped text is bound twice, once for the name and once for the phone number.
        Cursor res =  db.rawQuery( "SELECT * FROM pelanggan WHERE pelanggan like ? OR nohp like ?", new String[]{"%"+ s +"%", "%"+ s +"%"} );
        return res;
    }

    public Cursor getItemTrxNota(int idTrx) {
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM itemtrx WHERE idtrx = " + idTrx, null );
        return res;
    }

    public Cursor getLapTrx(String s, String t) {
        SQLiteDatabase db = instance.getReadableDatabase();
        // BETWEEN includes both bounds, so rows dated exactly on s or t are returned.
        Cursor res =  db.rawQuery( "SELECT * FROM trxnota WHERE tanggal BETWEEN ? AND ? ORDER BY id DESC", new String[]{s, t} );
        return res;
    }

    public Cursor getLapoShift(String s, String t) {
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM shift WHERE tanggal BETWEEN ? AND ? ORDER BY id DESC", new String[]{s, t} );
        return res;
    }

    public Cursor cariLapoShift(String s, String t, String kasirID) {
        SQLiteDatabase db = instance.getReadableDatabase();
        // matches("") is true only for the empty string, so an empty kasirID drops the cashier
        // filter. kasirID goes first in the argument array because its placeholder comes before
        // the two date placeholders. A null kasirID throws.
        Cursor res =  db.rawQuery( (kasirID.matches(""))?
                "SELECT * FROM shift WHERE tanggal BETWEEN ? AND ? ORDER BY id DESC":
                "SELECT * FROM shift WHERE kasirid = ? AND tanggal BETWEEN ? AND ? ORDER BY id DESC",
                (kasirID.matches("")) ? new String[]{s, t} : new String[]{kasirID, s, t} );
        return res;
    }

    public Cursor cariLapTrx(String manualID,String idPelanggan,String namaPelanggan, String s, String t) {
        SQLiteDatabase db = instance.getReadableDatabase();
        // Arguments are added in the same order as the optional clauses below. The two dates
        // always come last. Reordering either side binds values to the wrong placeholders. For
        // example, with only namaPelanggan set, the arguments are the wrapped name, then s, then
        // t.
        List<String> args = new ArrayList<>();
        if (!manualID.matches("")) args.add("%"+manualID+"%");
        if (!idPelanggan.matches("")) args.add(idPelanggan);
        if (!namaPelanggan.matches("")) args.add("%"+namaPelanggan+"%");
        args.add(s);
        args.add(t);
        Cursor res =  db.rawQuery( "SELECT * FROM trxnota WHERE trash != '1' "+ (manualID.matches("") ? "": " AND nomanual like ?")+ (idPelanggan.matches("") ? "": " AND idpelanggan = ?")+ (namaPelanggan.matches("") ? "": " AND pelanggan like ?")+" AND tanggal BETWEEN ? AND ? ORDER BY id DESC", args.toArray(new String[0]) );
        return res;
    }

    public int CountLapTrxUnsync(String manualID,String idPelanggan,String namaPelanggan, String s, String t) {
        SQLiteDatabase db = instance.getReadableDatabase();
        List<String> args = new ArrayList<>();
        if (!manualID.matches("")) args.add("%"+manualID+"%");
        if (!idPelanggan.matches("")) args.add(idPelanggan);
        if (!namaPelanggan.matches("")) args.add("%"+namaPelanggan+"%");
        args.add(s);
        args.add(t);
        // Same filters as cariLapTrx, plus status = '0'. Only the row count is used.
        Cursor res =  db.rawQuery( "SELECT * FROM trxnota WHERE trash != '1' "+ (manualID.matches("") ? "": " AND nomanual like ?")+ (idPelanggan.matches("") ? "": " AND idpelanggan = ?")+ (namaPelanggan.matches("") ? "": " AND pelanggan like ?")+" AND status = '0' AND tanggal BETWEEN ? AND ? ORDER BY id DESC", args.toArray(new String[0]) );

        int count = res.getCount();
        if (res != null) {
            res.close();
        }
        return count;
    }

    public Cursor cariLapTrxNoNota(String manualID) {
        SQLiteDatabase db = instance.getReadableDatabase();
        // Returns at most the 25 newest matches.
        Cursor res =  db.rawQuery( "SELECT * FROM trxnota WHERE trash != '1' AND nomanual like ? ORDER BY id DESC LIMIT 25;", new String[]{"%"+manualID+"%"} );
        return res;
    }


    public Cursor getLapPenjTrx(String dari, String sampai,String namaProduk) {
        SQLiteDatabase db = instance.getReadableDatabase();
        // With an empty namaProduk the produk join is skipped entirely. The WHERE on
        // trxnota.tanggal drops items with no matching nota, so the left join behaves like an
        // inner join here. Refunded items are excluded. The result has one row per product.
        Cursor res =  db.rawQuery(  ((namaProduk.matches(""))? "SELECT * FROM itemtrx LEFT JOIN trxnota ON itemtrx.idtrx = trxnota.id WHERE itemtrx.refund = '0' AND trxnota.tanggal BETWEEN ? AND ? GROUP BY itemtrx.idproduk": "SELECT * FROM itemtrx LEFT JOIN trxnota ON itemtrx.idtrx = trxnota.id LEFT JOIN produk ON produk.id = itemtrx.idproduk WHERE itemtrx.refund = '0' AND trxnota.tanggal BETWEEN ? AND ? AND produk.nama like ? GROUP BY itemtrx.idproduk" ),
                (namaProduk.matches("")) ? new String[]{dari, sampai} : new String[]{dari, sampai, "%"+namaProduk+"%"} );
        return res;
    }

    public Cursor getLapPenjTrxDetail(String dari, String sampai,int idProduk) {
        SQLiteDatabase db = instance.getReadableDatabase();
        // The item's refund flag is aliased so it stays readable after the join. Unlike the
        // summary queries, refunded items are included here.
        Cursor res =  db.rawQuery( "SELECT itemtrx.refund AS REFUNDITEM,* FROM itemtrx LEFT JOIN trxnota ON itemtrx.idtrx = trxnota.id WHERE trxnota.tanggal BETWEEN ? AND ? AND itemtrx.idproduk = '"+ idProduk +"'", new String[]{dari, sampai} );
        return res;
    }

    public Cursor getJmlPLapPenjTrx(int id, String dari, String sampai) {
        SQLiteDatabase db = instance.getReadableDatabase();
        // SUM over no matching rows gives one row with a NULL Total, not zero rows.
        Cursor res =  db.rawQuery( "SELECT SUM(itemtrx.jumlah) as Total FROM itemtrx LEFT JOIN trxnota ON itemtrx.idtrx = trxnota.id WHERE itemtrx.idproduk = "+ id +" AND itemtrx.refund = '0' AND trxnota.tanggal BETWEEN ? AND ?", new String[]{dari, sampai} );
        return res;
    }

    public Cursor getHrgPLapPenjTrx(int id, String dari, String sampai) {
        SQLiteDatabase db = instance.getReadableDatabase();
        // This sums the harga column as stored per item row, with refunded items excluded.
        Cursor res =  db.rawQuery( "SELECT SUM(itemtrx.harga) as Total FROM itemtrx LEFT JOIN trxnota ON itemtrx.idtrx = trxnota.id WHERE itemtrx.idproduk = "+ id +" AND itemtrx.refund = '0' AND trxnota.tanggal BETWEEN ? AND ?", new String[]{dari, sampai} );
        return res;
    }


    /**
     * The id is unique, so the ORDER BY does not change the result.
     */
    public Cursor getName(int id){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM produk WHERE id = " + id + " AND trash = '0' ORDER BY nama ASC; ", null );
        return res;
    }

    public Cursor getBahan(int id){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM bahan WHERE id = " + id + " AND trash = '0' ORDER BY nama ASC; ", null );
        return res;
    }

    public Cursor getBahanCID(int idCloud){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM bahan WHERE idcloud = " + idCloud + " AND trash = '0'", null );
        return res;
    }

    public  Cursor getNameIncTrash(int id){
        SQLiteDatabase db = instance.getReadableDatabase();
        // Includes trashed products, for rows that still refer to a deleted product.
        Cursor res =  db.rawQuery( "SELECT * FROM produk WHERE id = " + id, null );
        return res;
    }

    public Cursor getNotas(){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM nota ORDER BY id ASC;", null );
        return res;
    }

    public Cursor checkNota(int idProduk){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM nota WHERE idproduk = " + idProduk, null );
        return res;
    }

    public Cursor checkNotaFree(int idProduk, int getfree, String catatan){
        SQLiteDatabase db = instance.getReadableDatabase();
        // catatan must match exactly. A stored NULL never matches, and a null argument is sent as
        // the text "null".
        Cursor res =  db.rawQuery( "SELECT * FROM nota WHERE idproduk = " + idProduk + " AND getfree = " + getfree + " AND catatan = ?;", new String[]{String.valueOf(catatan)} );
        return res;
    }

    public Cursor getSetting(String s){
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM settings WHERE setting = ?", new String[]{String.valueOf(s)} );
        return res;
    }

    /**
     * Setting hpp also sets denganhpp to 1 and puts status back to 0. Like the cid update, this
     * always returns true.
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

}
