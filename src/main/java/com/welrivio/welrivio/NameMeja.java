/*
 * Holds idmeja, name, four int fields and a tanggal string, set once in the constructor and read
 * through getters.
 */
package com.welrivio.welrivio;

public class NameMeja {

    private int idmeja;
    private String name;
    private int model;
    private int ruang;
    private int isi;
    private int total;
    private String tanggal;

    public NameMeja(int idmeja, String name, int model, int ruang, int isi, int total, String tanggal) {
        this.idmeja = idmeja;
        this.name = name;
        this.model = model;
        this.ruang = ruang;
        this.isi = isi;
        this.total = total;
        this.tanggal = tanggal;
    }

    public int getIdmeja() {
        return idmeja;
    }

    public String getName() {
        return name;
    }

    /**
     * The getters after getName use lower case after get (getmodel, getruang, getisi, gettotal,
     * gettanggal), so callers must match these spellings.
     */
    public int getmodel() {
        return model;
    }

    public int getruang() {
        return ruang;
    }

    public int getisi() {
        return isi;
    }

    public int gettotal() {
        return total;
    }

    public String gettanggal() {
        return tanggal;
    }
}
