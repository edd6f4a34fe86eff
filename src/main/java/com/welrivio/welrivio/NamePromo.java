/*
 * Holds one record linking iddiskon to idproduk, with nama, three discount-related ints, jumlah,
 * two date and time string pairs and an image. All of these are set in the constructor and read
 * through getters.
 */
package com.welrivio.welrivio;

public class NamePromo {

    private int iddiskon;
    private int idproduk;
    private String nama;
    private int discount;
    private int nomdiscount;
    private int getfree;
    private int jumlah;
    private String tanggaldari;
    private String waktudari;
    private String tanggalsampai;
    private String waktusampai;
    private byte[] image;

    /**
     * Twelve positional arguments: iddiskon and idproduk are adjacent ints, as are the four from
     * discount to jumlah, so a swap among them compiles.
     */
    public NamePromo(int iddiskon, int idproduk, String nama, int discount, int nomdiscount, int getfree, int jumlah, String tanggaldari,String waktudari, String tanggalsampai, String waktusampai, byte[] image) {
        this.iddiskon = iddiskon;
        this.idproduk = idproduk;
        this.nama = nama;
        this.discount = discount;
        this.nomdiscount = nomdiscount;
        this.getfree = getfree;
        this.jumlah = jumlah;
        this.tanggaldari = tanggaldari;
        this.waktudari = waktudari;
        this.tanggalsampai = tanggalsampai;
        this.waktusampai = waktusampai;
        this.image = image;
    }

    /**
     * Returns iddiskon; getIdproduk returns the separate product id.
     */
    public int getId() {
        return iddiskon;
    }

    public int getIdproduk() {
        return idproduk;
    }

    public String getName() {
        return nama;
    }

    public int getDiscount() {
        return discount;
    }

    public int getNomDiscount() {
        return nomdiscount;
    }

    /**
     * Returns the getfree field under the name getFree.
     */
    public int getFree() {
        return getfree;
    }

    public int getJumlah() {
        return jumlah;
    }

    /**
     * Date and time values come back as the raw stored strings, with no parsing.
     */
    public String getTanggaldari() {
        return tanggaldari;
    }

    public String getWaktudari() {
        return waktudari;
    }

    public String getTanggalsampai() {
        return tanggalsampai;
    }

    public String getWaktusampai() {
        return waktusampai;
    }

    public byte[] getImage() {
        return image;
    }
}
