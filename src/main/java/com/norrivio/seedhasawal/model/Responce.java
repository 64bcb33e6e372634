/*
 * Gives BaseModel a fixed UserData payload as one concrete response type.
 */
package com.norrivio.seedhasawal.model;

public class Responce extends BaseModel<UserData> {
}
