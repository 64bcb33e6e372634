/*
 * Registers a new user. The screen fetches the panchayat list into the first spinner and the gram
 * list for the chosen panchayat into the second. Each spinner has a placeholder at position 0, so
 * position n maps to list index n-1. Selections store the chosen ids in panchayatId and gramId.
 * Submit validates the form, posts name, mobile and both ids via sendUserData, and on an ok reply
 * saves the profile to SharedConfig and opens Dashboard.
 */
package com.norrivio.seedhasawal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norrivio.seedhasawal.model.Gram;
import com.norrivio.seedhasawal.model.Panchayat;
import com.norrivio.seedhasawal.model.Responce;
import com.norrivio.seedhasawal.utils.CustomSearchableSpinner;
import com.norrivio.seedhasawal.utils.Request;
import com.norrivio.seedhasawal.utils.SharedConfig;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignupActivity extends AppCompatActivity {
    private static final String TAG = "SignupActivity";
    /**
     * Both lists are replaced wholesale by each successful response body. The show methods handle
     * a null list by showing only the placeholder.
     */
    public List<Panchayat> panchayatList;
    public List<Gram> gramList;
    /**
     * A value of 0 means "nothing chosen yet", and validation refuses to submit while either id is
     * 0.
     */
    private int panchayatId = 0;
    private int gramId = 0;
    private SharedConfig sc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        final EditText et_name = findViewById(R.id.et_name);
        final EditText et_mobile = findViewById(R.id.et_mobile);
        final CustomSearchableSpinner spinner_dist = findViewById(R.id.spinner_dist);
        final CustomSearchableSpinner spinner_area = findViewById(R.id.spinner_area);
        Button btn_submit = findViewById(R.id.btn_submit);
        panchayatList = new ArrayList<>();
        gramList = new ArrayList<>();
        sc = new SharedConfig(this);

        // Both requests go out at creation. The gram list is first requested with panchayatId 0,
        // before any panchayat has been chosen.
        getPanchayatList();
        getGramList(panchayatId);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validation()){
                    sendUserData();
                }
            }
        });

        spinner_dist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Clears the static isSpinnerOpen flag on CustomSearchableSpinner each time an
                // item is picked.
                CustomSearchableSpinner.isSpinnerOpen = false;
                // Position 0 is the "select" placeholder
                if (position >= 1) {
                    // The index is shifted past the placeholder, so spinner position 3 reads
                    // panchayatList.get(2). Position 0 is ignored.
                    Panchayat panchayat = panchayatList.get(position - 1);
                    panchayatId = panchayat.getId();
                    // The old gram belonged to the previous panchayat, so it is cleared before
                    // that panchayat's grams are reloaded.
                    gramId = 0;
                    getGramList(panchayatId);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CustomSearchableSpinner.isSpinnerOpen = false;
                if (position >= 1) {
                    // Uses the same one-place offset as the panchayat spinner, read from the
                    // current gramList.
                    Gram gram = gramList.get(position - 1);
                    gramId = gram.getId();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void getPanchayatList(){
        if(MainActivity.isOnline(this)){
            try {

                // The request runs asynchronously. On failure the callback does nothing, so the
                // spinner keeps its previous adapter, or none.
                Request.create().get_panchayat_list().enqueue(new Callback<List<Panchayat>>() {
                    @Override
                    public void onResponse(Call<List<Panchayat>> call, Response<List<Panchayat>> response) {
                        if (response.isSuccessful()) {
                            panchayatList = response.body();
                            showPanchayatList();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Panchayat>> call, Throwable t) {

                    }
                });

            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }else{
            Toast.makeText(SignupActivity.this, "Please Connect to Internet!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The parameter shadows the field of the same name, so callers choose which panchayat's grams
     * are fetched.
     */
    private void getGramList(int panchayatId) {
        if(MainActivity.isOnline(this)){
            try {
                Request.create().get_gram_list(panchayatId).enqueue(new Callback<List<Gram>>() {
                    @Override
                    public void onResponse(Call<List<Gram>> call, Response<List<Gram>> response) {
                        if (response.isSuccessful()) {
                            gramList = response.body();
                            // The adapter is rebuilt from the new list, which resets the gram
                            // spinner's choices.
                            showGramList();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Gram>> call, Throwable t) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            Toast.makeText(SignupActivity.this, "Please Connect to Internet!", Toast.LENGTH_SHORT).show();
        }
    }

    private void sendUserData(){
        // The views are looked up again because onCreate keeps them only as local variables.
        final EditText et_name = findViewById(R.id.et_name);
        final EditText et_mobile = findViewById(R.id.et_mobile);

        if(MainActivity.isOnline(this)){
            try {
                // The ids sent are those last recorded by the spinner listeners, and validation
                // has already ensured both are non-zero.
                Request.create().sendUserData("YOUR_APP_ID", et_name.getText().toString(), et_mobile.getText().toString(), panchayatId, gramId).enqueue(new Callback<Responce>() {
                    @Override
                    public void onResponse(Call<Responce> call, Response<Responce> response) {
                        if (response.isSuccessful()) {
                            if(response.body().getOk()){
                                // The name and mobile are taken from the form, while the gram,
                                // panchayat and user ids come from the server's reply.
                                sc.setUserName(et_name.getText().toString());
                                sc.setMobileNumber(et_mobile.getText().toString());
                                sc.setUserGram(response.body().getData().getGram_id());
                                sc.setUserPanchayat(response.body().getData().getPanchayat_id());
                                // The id is stored as text, the form Dashboard reads for its URLs.
                                sc.setUserId(String.valueOf(response.body().getData().getId()));
                                startDashboard();
                            } else {
                                Toast.makeText(SignupActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A non-2xx status is reported through onFailure, which only shows a
                            // toast, so the user stays on this screen.
                            onFailure(call, new Exception(response.message()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Responce> call, Throwable t) {
                        Toast.makeText(SignupActivity.this, "Something went wrong, please try again!", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }else{
            Toast.makeText(SignupActivity.this, "Please Connect to Internet!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Finishing removes signup, but LoginActivity, which did not finish when it opened this
     * screen, stays beneath Dashboard in the back stack.
     */
    private void startDashboard() {
        startActivity(new Intent(this, Dashboard.class));
        finish();
        overridePendingTransition(R.anim.fade_out, R.anim.anim);
    }

    /**
     * Builds an array one longer than the list, with the placeholder first. For example, 3
     * panchayats give 4 entries, which matches the minus-one offset in the listener.
     */
    private void showPanchayatList() {
        CustomSearchableSpinner spinner_panchayat = findViewById(R.id.spinner_dist);
        if (panchayatList == null) {
            String[] nullValue = new String[]{getString(R.string.select_panchayat)};
            ArrayAdapter<String> nullAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, nullValue);
            spinner_panchayat.setAdapter(nullAdapter);
        } else {
            // this.panchayatList is read here after the null check above, so a null body never
            // reaches size().
            String[] values = new String[this.panchayatList.size() + 1];
            values[0] = getString(R.string.select_panchayat);
            for (int i = 0; i < this.panchayatList.size(); i++) {
                values[i + 1] = this.panchayatList.get(i).getName();
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, values);
            spinner_panchayat.setAdapter(adapter);
        }
    }

    /**
     * Uses the same layout as showPanchayatList, with getGramName as each entry's label and the
     * select_gram text as the placeholder.
     */
    private void showGramList() {
        CustomSearchableSpinner spinner_gram = findViewById(R.id.spinner_area);
        if (gramList == null) {
            String[] nullValue = new String[]{getString(R.string.select_gram)};
            ArrayAdapter<String> nullAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, nullValue);
            spinner_gram.setAdapter(nullAdapter);
        } else {
            String[] values = new String[this.gramList.size() + 1];
            values[0] = getString(R.string.select_gram);
            for (int i = 0; i < this.gramList.size(); i++) {
                values[i + 1] = this.gramList.get(i).getGramName();
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, values);
            spinner_gram.setAdapter(adapter);
        }
    }

    /**
     * Checks name, mobile, panchayat and gram in that order and stops at the first failure. The
     * mobile number is only required to be non-empty, with no length check.
     */
    private boolean validation(){
        final EditText et_name = findViewById(R.id.et_name);
        final EditText et_mobile = findViewById(R.id.et_mobile);

        if(et_name.getText().toString().isEmpty()){
            et_name.setError("Field Required!");
            return false;

        }
        if(et_mobile.getText().toString().isEmpty()){
            et_mobile.setError("Field Required!");
            return false;

        }
        // Spinner choices are checked through the stored ids, not through the spinners' current
        // positions.
        if(panchayatId==0){
            Toast.makeText(SignupActivity.this, getString(R.string.select_panchayat), Toast.LENGTH_SHORT).show();
            return false;
        }
        if(gramId==0){
            Toast.makeText(SignupActivity.this, getString(R.string.select_gram), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;

    }
}
