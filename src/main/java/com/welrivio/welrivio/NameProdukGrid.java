/*
 * Holds a product entry with price, three discount-related ints, stock and image, all set in the
 * constructor and returned by getters.
 */
package com.welrivio.welrivio;

public class NameProdukGrid {

    private int idproduk;
    private String name;
    private int harga;
    private int discount;
    private int nomdiscount;
    private int getfree;
    private int stock;
    private byte[] image;

    /**
     * Four ints come in a row (harga, discount, nomdiscount, getfree), followed by stock, so a
     * misordered call still compiles.
     */
    public NameProdukGrid(int idproduk, String name, int harga, int discount, int nomdiscount, int getfree, int stock, byte[] image) {
        this.idproduk = idproduk;
        this.name = name;
        this.harga = harga;
        this.discount = discount;
        this.nomdiscount = nomdiscount;
        this.getfree = getfree;
        this.stock = stock;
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

    public int getDiscount() {
        return discount;
    }

    public int getNomdiscount() {
        return nomdiscount;
    }

    /**
     * This method shares its name with the getfree field, which Java allows because fields and
     * methods live in separate namespaces.
     */
    public int getfree() {
        return getfree;
    }

    public int getStock() {
        return stock;
    }

    public byte[] getImage() {
        return image;
    }
}
