/*
 * Immutable holder of an id, tanggal, judul, keterangan and status, all set by the constructor and
 * read only through getters. tanggal stays a plain String and is never parsed.
 */
package com.welrivio.welrivio;

public class NameBantuan {
    private int id;
    private String tanggal;
    private String judul;
    private String keterangan;
    private int status;

    public NameBantuan(int id,String tanggal, String judul, String keterangan, int status) {
        this.id = id;
        this.tanggal = tanggal;
        this.judul = judul;
        this.keterangan = keterangan;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getTanggal() {
        return tanggal;
    }

    public String getJudul() {
        return judul;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public int getStatus() {
        return status;
    }
}
