/*
 * Retrofit interface for login, signup and location lookups. Paths are relative to the client's
 * base URL. Each method only builds a Call that the caller must execute or enqueue.
 */
package com.norrivio.seedhasawal.utils;

import com.norrivio.seedhasawal.model.Gram;
import com.norrivio.seedhasawal.model.Panchayat;
import com.norrivio.seedhasawal.model.Responce;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface WebService {

    /**
     * Form-encoded POST; the key fills the {key} path segment and the mobile number goes in the
     * body.
     */
    @FormUrlEncoded
    @POST("login/{key}")
    Call<Responce> sendCredential(@Path("key") String api_key, @Field("mobile_no") String mobile);

    /**
     * Panchayat and gram are sent as integer ids.
     */
    @FormUrlEncoded
    @POST("signup/{key}")
    Call<Responce> sendUserData(@Path("key") String api_key,
                                @Field("name") String user_name,
                                @Field("mobile_no") String mobile,
                                @Field("panchayat") Integer panchayat,
                                @Field("gram") Integer gram);

    @GET("get_panchayat")
    Call<List<Panchayat>> get_panchayat_list();

    /**
     * The panchayat id fills {id}, so the gram list depends on a chosen panchayat.
     */
    @GET("get_grams/{id}")
    Call<List<Gram>> get_gram_list(@Path("id") Integer panchayatId);
}
