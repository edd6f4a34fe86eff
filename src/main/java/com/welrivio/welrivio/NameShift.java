/*
 * Holds an id, tanggal, namakasir and an int total, set in the constructor and read through
 * getters.
 */
package com.welrivio.welrivio;

public class NameShift {

    private int id;
    private String tanggal;
    private String namakasir;
    /**
     * total is an int, so shift totals can be summed without parsing.
     */
    private int total;

    public NameShift(int id, String tanggal, String namakasir, int total) {
        this.id = id;
        this.tanggal = tanggal;
        this.namakasir = namakasir;
        this.total = total;
    }

    public int getId() {
        return id;
    }

    public String getTanggal() {
        return tanggal;
    }

    public String getNamaKasir() {
        return namakasir;
    }

    public int getTotal() {
        return total;
    }
}
