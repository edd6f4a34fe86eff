package com.welrivio.welrivio;

import android.os.Bundle;
import android.view.View;

/**
 * Confirmation of the manual transfer for the order in "manualorder": KonfirmasiManualActivity's
 * screen (invoice, total, accounts, cancel), whose confirm button here asks the server for the expiry
 * date again (KonfirmasiManualActivity.getexpdata, also run on opening) instead of opening another
 * confirmation. Only a later date counts as paid; otherwise the order stays pending.
 */
public class KonfirmasiActivity extends KonfirmasiManualActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.buy_konfirmasi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getexpdata();
            }
        });
    }
}
