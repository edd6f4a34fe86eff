/*
 * Shows the activity_reseller layout and does nothing else; no views are bound or handled.
 */
package com.welrivio.welrivio;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ResellerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reseller);
    }
}
