/*
 * Carries one record with an id, a name, the tanggaldari/waktudari and tanggalsampai/waktusampai
 * pairs, lokasi, kontak, keterangan, a status and an image. All of these are set in the
 * constructor and read through getters, and nothing can change them afterwards.
 */
package com.welrivio.welrivio;

public class NameEvent {

    private int idevent;
    private String name;
    /**
     * Dates and times are kept as unparsed strings, so any format check or comparison is left to
     * the code that builds or reads this object.
     */
    private String tanggaldari;
    private String waktudari;
    private String tanggalsampai;
    private String waktusampai;
    private String lokasi;
    private String kontak;
    private String keterangan;
    private int status;
    private byte[] image;

    /**
     * Eleven positional arguments; image is passed before status even though status is declared
     * first, and swapping the two does not compile because one is byte[] and the other int.
     */
    public NameEvent(int idevent, String name, String tanggaldari, String waktudari, String tanggalsampai, String waktusampai, String lokasi, String kontak, String keterangan, byte[] image, int status) {
        this.idevent = idevent;
        this.name = name;
        this.tanggaldari = tanggaldari;
        this.waktudari = waktudari;
        this.tanggalsampai = tanggalsampai;
        this.waktusampai = waktusampai;
        this.lokasi = lokasi;
        this.kontak = kontak;
        this.keterangan = keterangan;
        this.status = status;
        this.image = image;
    }

    /**
     * Getter names use camel case (getIdEvent, getTanggalDari) while the fields are all lower
     * case.
     */
    public int getIdEvent() {
        return idevent;
    }

    public String getName() {
        return name;
    }

    public String getTanggalDari() {
        return tanggaldari;
    }

    public String getWaktuDari() {
        return waktudari;
    }

    public String getTanggalSampai() {
        return tanggalsampai;
    }

    public String getWaktuSampai() {
        return waktusampai;
    }

    public String getLokasi() {
        return lokasi;
    }

    public String getKontak() {
        return kontak;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public int getStatus() {
        return status;
    }

    public byte[] getImage() {
        return image;
    }
}
