/*
 * Holds idproduk, name, kode, stock, status and image, set once in the constructor and read back
 * through getters.
 */
package com.welrivio.welrivio;

public class NameInventory {

    private int idproduk;
    private String name;
    private String kode;
    private int stock;
    private int status;
    /**
     * getImage returns this same array, so edits to the bytes are seen by every holder of this
     * object.
     */
    private byte[] image;

    public NameInventory(int idproduk, String name, String kode, int stock, byte[] image, int status) {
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
