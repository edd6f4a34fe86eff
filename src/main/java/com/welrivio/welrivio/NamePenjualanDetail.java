/*
 * Holds one row with four strings and six ints, all fixed by the constructor and returned by
 * getters.
 */
package com.welrivio.welrivio;

public class NamePenjualanDetail {

    private int id;
    private String nonota;
    /**
     * nonota and tanggal stay strings, while jumlah, diskon, nomdiskon, total and refund are ints,
     * so amounts can be summed directly without parsing.
     */
    private String tanggal;
    private String namaproduk;
    private int jumlah;
    private String catatan;
    private int diskon;
    private int nomdiskon;
    private int total;
    private int refund;

    /**
     * Ten positional arguments, six of them ints. The compiler cannot catch a swap among diskon,
     * nomdiskon, total and refund, so call sites must keep this order.
     */
    public NamePenjualanDetail(int id, String nonota, String tanggal, String namaproduk, int jumlah, String catatan, int diskon, int nomdiskon, int total, int refund) {
        this.id = id;
        this.nonota = nonota;
        this.tanggal = tanggal;
        this.namaproduk = namaproduk;
        this.jumlah = jumlah;
        this.catatan = catatan;
        this.diskon = diskon;
        this.nomdiskon = nomdiskon;
        this.total = total;
        this.refund = refund;
    }

    public int getId() {
        return id;
    }

    public String getNoNota() {
        return nonota;
    }

    public String getTanggal() {
        return tanggal;
    }

    public String getNamaProduk() {
        return namaproduk;
    }

    public int getJumlah() {
        return jumlah;
    }

    public String getCatatan() {
        return catatan;
    }

    public int getDiskon() {
        return diskon;
    }

    public int getNomDiskon() {
        return nomdiskon;
    }

    public int getTotal() {
        return total;
    }

    public int getRefund() {
        return refund;
    }
}
