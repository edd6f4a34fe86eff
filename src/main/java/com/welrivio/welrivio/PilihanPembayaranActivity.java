package com.welrivio.welrivio;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Payment choice for a subscription order from OrderSubscriptionActivity. OVO hands the order, with
 * the same extras, to OvoChargeActivity. Manual transfer stores the pending order as the settings
 * "manualorder" (invoice number) and "manualordertotal" (amount to transfer) and opens
 * KonfirmasiManualActivity, which shows them with the accounts to pay into.
 */
public class PilihanPembayaranActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pilihan_pembayaran);

        final DatabaseHelper db = DatabaseHelper.getInstance(this);
        TextView texttotal = (TextView) findViewById(R.id.texttotal);
        Button ovobtn = (Button) findViewById(R.id.ovobtn);
        Button transferbtn = (Button) findViewById(R.id.transferbtn);

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The amount to pay, worked out as OvoChargeActivity does: with a discounted price the
            // difference harga - discount comes off the total once.
            int total = extras.getInt("total");
            int discount = extras.getInt("discount");
            final int totalbayar = discount > 0 ? total - (extras.getInt("harga") - discount) : total;
            texttotal.setText(Utils.toRupiahRp(totalbayar));

            //ovo
            ovobtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(view.getContext(), OvoChargeActivity.class).putExtras(extras));
                }
            });

            //transfer manual
            transferbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The invoice number is the uid followed by the date and time in digits, for
                    // example uid 1000 on 2024-05-01 10:20:30 gives 100020240501102030.
                    String uid = "";
                    Cursor curuid = db.getSetting("uid");
                    if (curuid != null && curuid.moveToFirst()) {
                        do {
                            uid = curuid.getString(curuid.getColumnIndex("value"));
                        } while (curuid.moveToNext());
                    }
                    if (curuid != null) {
                        curuid.close();
                    }
                    db.saveSetting(uid + Utils.getDateTimeFull().replaceAll("[^0-9]", ""), "manualorder");
                    db.saveSetting(String.valueOf(totalbayar), "manualordertotal");
                    // finish() so Back leaves the pending order; ExpiredActivity reopens it while
                    // "manualorder" exists.
                    startActivity(new Intent(view.getContext(), KonfirmasiManualActivity.class));
                    finish();
                }
            });
        }
    }
}
