/*
 * A user's numeric id plus mobile number, gram id and panchayat id. The last three are kept as
 * strings, not numbers.
 */
package com.norrivio.seedhasawal.model;

public class UserData {
    private int id;
    private String mobile_no;
    private String gram_id;
    private String panchayat_id;

    public int getId() {
        return id;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public String getGram_id() {
        return gram_id;
    }

    public String getPanchayat_id() {
        return panchayat_id;
    }
}
