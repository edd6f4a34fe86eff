/*
 * Shows the activity_reset_data_toko layout and does nothing else; no views are bound or handled.
 */
package com.welrivio.welrivio;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ResetDataTokoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_data_toko);


    }
}
