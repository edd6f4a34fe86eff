/*
 * Holds idkasir, name, login, password and status, set once in the constructor and returned by
 * getters.
 */
package com.welrivio.welrivio;

public class NameKasir {

    private int idkasir;
    private String name;
    private String login;
    private String password;
    private int status;

    public NameKasir(int idkasir, String name, String login, String password, int status) {
        this.idkasir = idkasir;
        this.name = name;
        this.login = login;
        this.password = password;
        this.status = status;
    }

    public int getIdkasir() {
        return idkasir;
    }

    public String getName() {
        return name;
    }

    public String getLogin() {
        return login;
    }

    /**
     * Returns the password string exactly as it was passed to the constructor.
     */
    public String getPassword() {
        return password;
    }

    public int getStatus() {
        return status;
    }
}
