/*
 * Holds one log row with two int ids and seven strings, set in the constructor and read through
 * getters, with no setters.
 */
package com.welrivio.welrivio;

public class NameInventoryLog {

    private int idlog;
    private int idtrx;
    private String tanggal;
    private String waktu;
    /**
     * jumlah and the two stock values are strings, not ints, so any arithmetic on them needs
     * parsing first, and they hold whatever text the caller passed.
     */
    private String jumlah;
    private String stocksebelum;
    private String stocksesudah;
    private String keterangan;
    private String info;

    public NameInventoryLog(int idlog, int idtrx, String tanggal, String waktu, String jumlah, String stocksebelum, String stocksesudah, String keterangan, String info) {
        this.idlog = idlog;
        this.idtrx = idtrx;
        this.tanggal = tanggal;
        this.waktu = waktu;
        this.jumlah = jumlah;
        this.stocksebelum = stocksebelum;
        this.stocksesudah = stocksesudah;
        this.keterangan = keterangan;
        this.info = info;
    }

    public int getIdLog() {
        return idlog;
    }

    public int getIdTrx() {
        return idtrx;
    }

    public String getTanggal() {
        return tanggal;
    }

    public String getWaktu() {
        return waktu;
    }

    public String getJumlah() {
        return jumlah;
    }

    public String getStockSebelum() {
        return stocksebelum;
    }

    /**
     * Capitalisation differs from getStockSebelum; callers must use this exact spelling.
     */
    public String getStocksesudah() {
        return stocksesudah;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public String getInfo() {
        return info;
    }

}
