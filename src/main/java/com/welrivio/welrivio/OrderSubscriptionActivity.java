/*
 * This screen shows one subscription passed in through intent extras (subsid, subscription, harga,
 * discount, description), lets the user edit a quantity, and keeps the price and total views in
 * step with it. A TextWatcher on the quantity updates the jumlah and total fields on each
 * non-empty edit. The buy button reads the quantity again on its own before starting
 * PilihanPembayaranActivity with the extras. Apart from the layout sizing, everything depends on
 * extras being present; without them no views are filled and the button has no listener.
 */
package com.welrivio.welrivio;

import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class OrderSubscriptionActivity extends AppCompatActivity {

    /**
     * orientation is read once in onCreate; 2 is the landscape value of Configuration.
     */
    public int orientation;
    String subscription;
    int subsid;
    int jumlah, total;
    /**
     * discount is set from extras and not changed afterwards, so every recalculation takes the
     * same discount branch.
     */
    int discount = 0;
    private DatabaseHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            // Lets the window extend past the screen edges on API 19 and above, so the layout may
            // draw under the system bars.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_order_subscription);

        orientation = getResources().getConfiguration().orientation;
        LinearLayout order_form = (LinearLayout) findViewById(R.id.order_form);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenHeight = size.y;
        // Bottom padding is a fifth of the display height; for example, 1920 px gives 384 px of
        // space below the form.
        order_form.setPadding(0, 0, 0, screenHeight / 5);

        if (orientation == 2) //2 = landscape
        {
            // In landscape the display height is the shorter side, so the form is made as wide as
            // the screen is tall, for example 1080 px on a 1920 by 1080 display.
            order_form.getLayoutParams().width = screenHeight;
        }

        db = new DatabaseHelper(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Values are unboxed by cast, so each key must be present with the stated type.
            subsid = (int) extras.get("subsid");
            subscription = (String) extras.get("subscription");
            final int harga = (int) extras.get("harga");
            discount = (int) extras.get("discount");
            final String description = (String) extras.get("description");
            TextView textViewName = (TextView) findViewById(R.id.textViewName);
            final TextView txtjumlah = (TextView) findViewById(R.id.textJumlah);
            final TextView txttotal = (TextView) findViewById(R.id.textViewTotal);
            final TextView txtharga = (TextView) findViewById(R.id.textViewHarga);
            final TextView txtdiscount = (TextView) findViewById(R.id.textViewDiscount);
            TextView textViewDescription = (TextView) findViewById(R.id.textViewDescription);
            final LinearLayout lydiscount = (LinearLayout) findViewById(R.id.layout_discount);
            // The starting quantity comes from the initial text of textJumlah, which must be an
            // integer string.
            jumlah = Integer.parseInt(txtjumlah.getText().toString());
            Button bayarButton = (Button) findViewById(R.id.buy_button);

            // total starts as quantity times unit price, for example 1 times 50000 gives 50000.
            total = jumlah * harga;

            txtjumlah.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                    // An empty field is ignored, so jumlah and total keep their last values while
                    // the user clears and retypes.
                    if (charSequence.length() != 0) {
                        jumlah = Integer.parseInt(charSequence.toString());
                        total = harga * jumlah;
                        // On edits the price view is given total, that is harga times jumlah.
                        txtharga.setText(Utils.toRupiahRp(total));
                        if (discount == 0) {
                            // The layout is only ever hidden; the else branch relies on its own
                            // visibility, which works because discount never changes.
                            lydiscount.setVisibility(View.GONE);
                            txttotal.setText(Utils.toRupiahRp(total));
                        } else {
                            // discount acts as a reduced unit price: disc is the per-unit saving
                            // and is taken off the total once, whatever the quantity. For example,
                            // harga 100000, discount 80000 and jumlah 3 give total 300000, disc
                            // 20000 and a shown total of 280000.
                            int disc = (harga - discount);
                            int totalprice = total - disc;
                            txtdiscount.setText(Utils.toRupiahRp(disc));
                            txttotal.setText(Utils.toRupiahRp(totalprice));
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });


            textViewName.setText(subscription);
            txtharga.setText(Utils.toRupiahRp(harga));
            textViewDescription.setText(description);

            // This is the same branch as in the watcher, run once so the views are filled before
            // any edit; the watcher listens only to textJumlah, so setting the other views does
            // not trigger it.
            if (discount == 0) {
                lydiscount.setVisibility(View.GONE);
                txttotal.setText(Utils.toRupiahRp(total));
            } else {
                int disc = (harga - discount);
                int totalprice = total - disc;
                txtdiscount.setText(Utils.toRupiahRp(disc));
                txttotal.setText(Utils.toRupiahRp(totalprice));
            }

            bayarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The quantity is re-read here rather than taken from the jumlah field, which
                    // this local shadows, and empty text counts as 0.
                    String tempjumlah = txtjumlah.getText().toString();
                    int jumlah = 0;
                    if (!tempjumlah.matches("")) {
                        jumlah = Integer.parseInt(tempjumlah);
                    }
                    // Nothing happens unless both quantity and price are positive, and no message
                    // is shown otherwise.
                    if (jumlah > 0) {
                        if (harga > 0) {

                            Intent pilihpembayaran = new Intent(v.getContext(), PilihanPembayaranActivity.class);
                            pilihpembayaran.putExtra("subsid", subsid);
                            pilihpembayaran.putExtra("subscription", subscription);
                            pilihpembayaran.putExtra("jumlah", jumlah); //mengirimkan jumlah
                            pilihpembayaran.putExtra("harga", harga); //mengirimkan harga
                            // The total sent is harga times jumlah with no discount applied;
                            // discount travels as its own extra.
                            pilihpembayaran.putExtra("total", (harga * jumlah)); //mengirimkan total
                            pilihpembayaran.putExtra("discount", discount); //mengirimkan discount
                            pilihpembayaran.putExtra("description", description);
                            startActivity(pilihpembayaran);
                        }
                    }

                }
            });
        }
    }
}
