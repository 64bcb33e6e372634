/*
 * A bare activity that only inflates the activity_dashboard2 layout and has no behaviour of its
 * own.
 */
package com.norrivio.seedhasawal;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class DashboardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard2);
    }
}
