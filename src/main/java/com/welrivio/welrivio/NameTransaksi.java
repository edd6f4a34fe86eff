/*
 * Holds id, tanggal, nonota, pelanggan, total and refund, set once in the constructor and returned
 * by getters.
 */
package com.welrivio.welrivio;

public class NameTransaksi {

    private int id;
    private String tanggal;
    private String nonota;
    private String pelanggan;
    private int total;
    /**
     * refund is a separate int beside total, and nothing here subtracts one from the other.
     */
    private int refund;

    public NameTransaksi(int id, String tanggal, String nonota, String pelanggan, int total, int refund) {
        this.id = id;
        this.tanggal = tanggal;
        this.nonota = nonota;
        this.pelanggan = pelanggan;
        this.total = total;
        this.refund = refund;
    }

    public int getId() {
        return id;
    }

    public String getTanggal() {
        return tanggal;
    }

    public String getNoNota() {
        return nonota;
    }

    public String getPelanggan() {
        return pelanggan;
    }

    public int getTotal() {
        return total;
    }

    public int getRefund() {
        return refund;
    }
}
