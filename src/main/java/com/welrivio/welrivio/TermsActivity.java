/*
 * Shows the activity_terms layout and does nothing else.
 */
package com.welrivio.welrivio;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class TermsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
    }
}
