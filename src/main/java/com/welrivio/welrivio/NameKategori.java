/*
 * Holds an id, a name and a selected flag, set in the constructor and read back through getters.
 */
package com.welrivio.welrivio;

public class NameKategori {

    private int idkategori;
    private String name;
    /**
     * selected is an int rather than a boolean, and this class gives no meaning to its values.
     */
    private int selected;

    public NameKategori(int idkategori, String name, int selected) {
        this.idkategori = idkategori;
        this.name = name;
        this.selected = selected;
    }

    public int getIdkategori() {
        return idkategori;
    }

    public String getName() {
        return name;
    }

    public int getSelected() {
        return selected;
    }
}
