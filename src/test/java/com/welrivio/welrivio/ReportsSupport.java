package com.welrivio.welrivio;

import android.database.Cursor;

/** Rows written the way the cashier screen writes them, for the shift and report tests. */
final class ReportsSupport {

    private ReportsSupport() {
    }

    /** A cashier with every permission. */
    static int kasir(DatabaseHelper db, String nama, String password) {
        return (int) db.addKasir(nama, nama.toLowerCase(), password,
                1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, "", 0);
    }

    /** A product whose local id is the given id. */
    static void produk(DatabaseHelper db, int id, String nama, int harga, int hpp) {
        db.saveProduk(id, "1", "0", nama, harga, hpp, "", "50", "0", "", 1, null);
    }

    /** Opens a shift as ShiftActivity does and returns its id. */
    static int bukaShift(DatabaseHelper db, int kasirid, String modal, String tanggal) {
        db.openShift(kasirid, modal, 1, tanggal, tanggal, "08:00:00", 0, 0);
        Cursor c = db.getAktifShift();
        c.moveToLast();
        int id = c.getInt(c.getColumnIndex("id"));
        c.close();
        return id;
    }

    /**
     * A paid sale as the cashier screen writes it: the bill (trxnota) in the shift, one itemtrx per
     * line {idproduk, jumlah, unit price, unit cost}, the stock lowered with its inventory log.
     * The total is the subtotal less the store discount (percent) plus the tax. Returns the bill id.
     */
    static int jual(DatabaseHelper db, int shiftid, String nomanual, String tipebayar, int diskon, int pajak, int status, int[]... lines) {
        int subtotal = 0;
        for (int[] l : lines) {
            subtotal += l[1] * l[2];
        }
        int total = subtotal - subtotal * diskon / 100 + pajak;
        int idtrx = (int) db.addtrxNota(shiftid, nomanual, 0, "", subtotal, diskon, pajak, total, tipebayar, total, 0, 0, status);
        for (int[] l : lines) {
            int iditem = (int) db.idadditemtrx(idtrx, l[0], "", l[1], l[2], l[3], l[3] > 0 ? 1 : 0, 0, 0, 0, status);
            Cursor p = db.getName(l[0]);
            p.moveToFirst();
            int stock = p.getInt(p.getColumnIndex("stock"));
            p.close();
            db.updateStock(l[0], stock - l[1]);
            db.addinventorylog(Utils.getDate(), Utils.getTime(), l[0], 0, idtrx, iditem, "Penjualan", l[1], 0,
                    stock, 0, stock - l[1], 0, 0);
        }
        return idtrx;
    }

    /** Moves a bill to another day (sales are always written with today's date). */
    static void tanggalNota(DatabaseHelper db, int idtrx, String tanggal) {
        db.getWritableDatabase().execSQL("UPDATE trxnota SET tanggal = ? WHERE id = ?", new Object[]{tanggal, idtrx});
    }
}
