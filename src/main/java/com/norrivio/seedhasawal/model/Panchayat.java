/*
 * A panchayat's numeric id and name, exposed only through getters.
 */
package com.norrivio.seedhasawal.model;

public class Panchayat {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
