/*
 * Holds a product-like record whose idproduk, name, kode, stock, status and image are fixed by the
 * constructor and exposed only through getters.
 */
package com.welrivio.welrivio;

public class NameDiskon {

    private int idproduk;
    private String name;
    private String kode;
    private int stock;
    private int status;
    /**
     * getImage hands back this same array reference, so a caller that edits the bytes changes what
     * every later call returns.
     */
    private byte[] image;
    private int discount;
    private int nomdiscount;
    private int getfree;
    private int jumlah;

    /**
     * Argument order puts image fifth and status last, which is not the field order.
     */
    public NameDiskon(int idproduk, String name, String kode, int stock, byte[] image, int status) {
        this.idproduk = idproduk;
        this.name = name;
        this.kode = kode;
        this.stock = stock;
        this.status = status;
        this.image = image;
    }

    public int getIdproduk() {
        return idproduk;
    }

    public String getName() {
        return name;
    }

    public String getKode() {
        return kode;
    }

    public int getStock() {
        return stock;
    }

    public int getStatus() {
        return status;
    }

    public byte[] getImage() {
        return image;
    }
}
