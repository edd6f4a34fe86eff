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

    private DatabaseHelper db;
    int subsid;
    String subscription;
    int discount = 0;

    //user
    public String UID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pilihan_pembayaran);

        db = DatabaseHelper.getInstance(this);

        // uid
        Cursor curuid = db.getSetting("uid");
        if (curuid != null) {
            if (curuid.moveToFirst()) {
                do {
                    UID = curuid.getString(curuid.getColumnIndex("value"));
                } while (curuid.moveToNext());
            }
        }

        TextView texttotal = (TextView) findViewById(R.id.texttotal);
        Button ovobtn = (Button) findViewById(R.id.ovobtn);
        Button transferbtn = (Button) findViewById(R.id.transferbtn);

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            subsid = (Integer) extras.get("subsid");
            subscription = (String) extras.get("subscription");
            final int jumlah = (Integer) extras.get("jumlah");
            final int harga = (Integer) extras.get("harga");
            final int total = (Integer) extras.get("total");
            discount = (Integer) extras.get("discount");
            final String description = (String) extras.get("description");

            // The amount to pay, worked out as OvoChargeActivity does: with a discounted price the
            // difference harga - discount comes off the total once.
            int priceAfterDiscount = total;
            if (discount > 0) {
                priceAfterDiscount = total - (harga - discount);
            }
            final int totalbayar = priceAfterDiscount;
            texttotal.setText(Utils.toRupiahRp(totalbayar));

            //ovo
            ovobtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent ovo = new Intent(view.getContext(), OvoChargeActivity.class);
                    ovo.putExtra("subsid", subsid);
                    ovo.putExtra("subscription", subscription);
                    ovo.putExtra("jumlah", jumlah);
                    ovo.putExtra("harga", harga);
                    ovo.putExtra("total", total);
                    ovo.putExtra("discount", discount);
                    ovo.putExtra("description", description);
                    startActivity(ovo);
                }
            });

            //transfer manual
            transferbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The invoice number is the uid followed by the date and time in digits, for
                    // example uid 1000 on 2024-05-01 10:20:30 gives 100020240501102030.
                    String manualorder = UID + Utils.getDateTimeFull().replaceAll("[^0-9]", "");
                    db.saveSetting(manualorder, "manualorder");
                    db.saveSetting(String.valueOf(totalbayar), "manualordertotal");
                    // finish() so Back leaves the pending order; ExpiredActivity reopens it while
                    // "manualorder" exists.
                    Intent intent = new Intent(view.getContext(), KonfirmasiManualActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }
}
