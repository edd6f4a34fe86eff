/*
 * Holds idpelanggan, name, alamat, nohp and status, set in the constructor and exposed through
 * getters.
 */
package com.welrivio.welrivio;

public class NamePelanggan {
    private int idpelanggan;
    private String name;
    private String alamat;
    private String nohp;
    private int status;

    public NamePelanggan(int idpelanggan, String name, String alamat, String nohp, int status) {
        this.idpelanggan = idpelanggan;
        this.name = name;
        this.alamat = alamat;
        this.nohp = nohp;
        this.status = status;
    }

    public int getIdpelanggan() {
        return idpelanggan;
    }

    public String getName() {
        return name;
    }

    public String getAlamat() {
        return alamat;
    }

    /**
     * nohp is held as a string, so leading zeros or symbols are kept exactly as passed.
     */
    public String getNoHp() { return nohp; }

    public int getStatus() {
        return status;
    }
}
