/*
 * A gram's numeric id and name, exposed only through getters.
 */
package com.norrivio.seedhasawal.model;

public class Gram {
    private int id;
    private String gramName;

    public int getId() {
        return id;
    }

    public String getGramName() {
        return gramName;
    }
}
