/*
 * Holds idproduk, name, harga, stock, status and image, set once in the constructor and read
 * through getters.
 */
package com.welrivio.welrivio;

public class NameProduk {

    private int idproduk;
    private String name;
    private int harga;
    private int stock;
    private int status;
    private byte[] image;

    /**
     * image comes fifth and status last in the arguments, unlike the field order.
     */
    public NameProduk(int idproduk, String name, int harga, int stock, byte[] image, int status) {
        this.idproduk = idproduk;
        this.name = name;
        this.harga = harga;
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

    public int getHarga() {
        return harga;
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
