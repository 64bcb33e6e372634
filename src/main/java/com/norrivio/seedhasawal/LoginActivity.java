/*
 * Logs a user in by mobile number. The Login button checks connectivity and the input, then sends
 * the number through Request.sendCredential. On an ok reply it saves mobile, gram, panchayat and
 * user id in SharedConfig and replaces itself with Dashboard. On any failure the user stays here
 * and sees a toast. The Register button opens SignupActivity on top of this screen.
 */
package com.norrivio.seedhasawal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norrivio.seedhasawal.model.Responce;
import com.norrivio.seedhasawal.utils.Request;
import com.norrivio.seedhasawal.utils.SharedConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    private static final String TAG = "LoginActivity";
    private SharedConfig sc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The whole setup runs inside one try, so an exception only logs its message and can leave
        // the screen partly built.
        try {
            super.onCreate(savedInstanceState);
            // The no-title feature must be requested before setContentView, which is why it comes
            // first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_login);
            // Declared final so that the anonymous click listener can read the field.
            final EditText edtMobileNumber = findViewById(R.id.edtMobileNumber);
            Button btnLogin = findViewById(R.id.btnLogin);
            Button btnRegister = findViewById(R.id.btnRegister);
            sc = new SharedConfig(this);
            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Connectivity is checked before any validation, so an offline device gets
                    // only the toast and no request is sent.
                    if(MainActivity.isOnline(LoginActivity.this)){
                        // matches("") is true only for empty text.
                        if (edtMobileNumber.getText().toString().matches("")) {
                            edtMobileNumber.setError("You did not enter a Mobile Number");
                        } else if (edtMobileNumber.getText().toString().length() < 10) {
                            edtMobileNumber.setError("Please enter 10 digit Mobile Number");
                        } else {
                            try {
                                // enqueue runs the request in the background and calls back later.
                                // Saving and navigation therefore happen only inside onResponse.
                                Request.create().sendCredential("YOUR_APP_ID", edtMobileNumber.getText().toString()).enqueue(new Callback<Responce>() {
                                    @Override
                                    public void onResponse(Call<Responce> call, Response<Responce> response) {
                                        // A non-2xx status is passed to onFailure with the HTTP
                                        // message, so it gets the same toast as a network error.
                                        if (response.isSuccessful()) {
                                            if (response.body().getOk()) {
                                                // The profile fields come from the server reply, not
                                                // from the text box, and Dashboard later reads them
                                                // back from SharedConfig.
                                                sc.setMobileNumber(response.body().getData().getMobile_no());
                                                sc.setUserGram(response.body().getData().getGram_id());
                                                sc.setUserPanchayat(response.body().getData().getPanchayat_id());
                                                // The numeric id is stored as text, which is the
                                                // form Dashboard reads and puts into its URLs.
                                                sc.setUserId(String.valueOf(response.body().getData().getId()));
                                                LoginActivity.this.startActivity(new Intent(LoginActivity.this, Dashboard.class));
                                                // Finishing removes login from the back stack, so
                                                // Back on Dashboard does not return here.
                                                LoginActivity.this.finish();
                                                LoginActivity.this.overridePendingTransition(R.anim.fade_out, R.anim.anim);
                                            } else {
                                                // When ok is false, the server's own message is
                                                // shown and the user stays on this screen.
                                                Toast.makeText(LoginActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                            }

                                        } else {
                                            onFailure(call, new Exception(response.message()));
                                        }

                                    }

                                    @Override
                                    public void onFailure(Call<Responce> call, Throwable t) {
                                        Log.d(TAG, "Failed " + t.getMessage());
                                        Toast.makeText(LoginActivity.this, "Something went wrong, please try again!", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                Log.d(TAG, "Failed " + e.getMessage());
                            }

                        }
                    }else{
                        Toast.makeText(LoginActivity.this, "Please Connect to Internet!", Toast.LENGTH_SHORT).show();
                    }


                }
            });

            btnRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This screen is not finished, so it stays below SignupActivity.
                    LoginActivity.this.startActivity(new Intent(LoginActivity.this, SignupActivity.class));
                    LoginActivity.this.overridePendingTransition(R.anim.fade_out, R.anim.anim);
                }
            });

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
