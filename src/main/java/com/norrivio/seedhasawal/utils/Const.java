/*
 * Shared constants: server addresses, the API key and distinct integer codes for list status.
 */
package com.norrivio.seedhasawal.utils;

public interface Const {
    String API_KEY = "YOUR_API_KEY";
    String PACKAGE_NAME = "com.tech.manasa";
    String DOMAIN = "https://app-backend.example/Api/";
    /**
     * API_BASE_URL simply reuses DOMAIN, so both always hold the same address.
     */
    String API_BASE_URL = DOMAIN;
    String LIVE = "https://app-backend.example/";
    /*status of list*/
    int STATUS_NEWS = 0;
    int STATUS_COMPLAIN = 1;
    int STATUS_VIEW_COMPLAIN = 2;
    int STATUS_INFO = 3;
}
