package com.welrivio.welrivio;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

/**
 * Follows the pending OVO order that OvoChargeActivity saved as the setting "orderid". ExpiredActivity
 * opens it, without extras, while that setting exists. It is OvoPaymentActivity's own check, given the
 * order as the extras that screen reads (the plan's details are not kept, so they go as 0 and ""):
 * paid refreshes the expiry date from the server; unpaid or an unknown number ends the order.
 */
public class CheckPaymentActivity extends OvoPaymentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // orderid
        Cursor curorder = DatabaseHelper.getInstance(this).getSetting("orderid");
        if (curorder != null) {
            if (curorder.moveToFirst()) {
                do {
                    orderid = curorder.getString(curorder.getColumnIndex("value"));
                } while (curorder.moveToNext());
            }
        }

        setIntent(new Intent(getIntent()).putExtra("orderid", orderid).putExtra("subsid", 0).putExtra("subscription", "")
                .putExtra("jumlah", 0).putExtra("harga", 0).putExtra("total", 0).putExtra("discount", 0));
        super.onCreate(savedInstanceState);
    }
}
