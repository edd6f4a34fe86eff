/*
 * Holds one record of four strings and an int, all set once in the constructor and read back
 * through getters; there are no setters, so the values never change after construction.
 */
package com.welrivio.welrivio;

public class NameDetailBantuan {

    private int jawaban;
    private String nama;
    private String tanggal;
    private String keterangan;
    private String image;

    /**
     * Arguments are stored exactly as given, with no null checks or validation.
     */
    public NameDetailBantuan(int jawaban, String nama, String tanggal, String keterangan, String image) {
        this.jawaban = jawaban;
        this.nama = nama;
        this.tanggal = tanggal;
        this.keterangan = keterangan;
        this.image = image;
    }

    public int getJawaban() {
        return jawaban;
    }

    public String getNama() {
        return nama;
    }

    public String getTanggal() {
        return tanggal;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public String getImage() {
        return image;
    }
}
