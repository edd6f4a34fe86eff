/*
 * Holds one line with an id, a product id, name, catatan, image, quantity, price, stock and two
 * discount values. All of them are set in the constructor and read through getters.
 */
package com.welrivio.welrivio;

public class NameNota {

    private int idnota;
    private String name;
    private int idproduk;
    private String catatan;
    private byte[] image;
    /**
     * harga is an int while hargarupiah and total are strings, so the object carries both a
     * numeric price and display text, and nothing here derives one from the other.
     */
    private int harga;
    private String hargarupiah;
    private int jumlah;
    private String total;
    private int stock;
    private int diskonproduk;
    private int nomdiskon;

    /**
     * Parameter order differs from field order: image is second, idproduk third and name fourth.
     * Because name and catatan are both strings, swapping them still compiles.
     */
    public NameNota(int idnota, byte[] image, int idproduk, String name, String catatan, int jumlah, int harga, String hargarupiah, String total, int stock, int diskonproduk, int nomdiskon) {
        this.idnota = idnota;
        this.name = name;
        this.idproduk = idproduk;
        this.catatan = catatan;
        this.image = image;
        this.harga = harga;
        this.hargarupiah = hargarupiah;
        this.jumlah = jumlah;
        this.total = total;
        this.stock = stock;
        this.diskonproduk = diskonproduk;
        this.nomdiskon = nomdiskon;
    }

    public int getIDNota() {
        return idnota;
    }

    public String getName() {
        return name;
    }

    public int getIdproduk() {
        return idproduk;
    }

    public String getCatatan() {
        return catatan;
    }

    public byte[] getImage() {
        return image;
    }

    public int getHarga() {
        return harga;
    }

    public String getHargaRupiah() {
        return hargarupiah;
    }

    public int getJumlah() {
        return jumlah;
    }

    public String getTotal() {
        return total;
    }

    /**
     * Returns the diskonproduk field under a getter name that drops the produk part.
     */
    public int getDiskon() {
        return diskonproduk;
    }

    public int getNomDiskon() {
        return nomdiskon;
    }

    public int getStock() { return stock; }
}
