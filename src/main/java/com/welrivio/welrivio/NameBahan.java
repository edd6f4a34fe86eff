/*
 * Immutable holder of seven values, set once through the constructor and read through getters;
 * there are no setters. The constructor takes image before status, unlike the field order. The
 * image array is kept and returned as the same reference.
 */
package com.welrivio.welrivio;

public class NameBahan {
    private int idproduk;
    private String name;
    private String kode;
    private double jumlah;
    private double stock;
    private int status;
    private byte[] image;

    public NameBahan(int idproduk,String name, String kode, double jumlah, double stock, byte[] image,int status) {
        this.idproduk = idproduk;
        this.name = name;
        this.kode = kode;
        this.jumlah = jumlah;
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

    public double getJumlah() {
        return jumlah;
    }

    public double getStock() {
        return stock;
    }

    public int getStatus() {
        return status;
    }

    public byte[] getImage() {
        return image;
    }
}
