/*
 * Only shows the activity_midtrans_aktif layout; it has no logic of its own.
 */
package com.welrivio.welrivio;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MidtransAktifActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_midtrans_aktif);
    }
}
