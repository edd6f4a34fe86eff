/*
 * Runs at startup and shows no layout of its own. It asks Google Play services to update the
 * security provider and builds a TLSv1.2 SSLContext. It then reads the "Sync" setting to start
 * periodic syncing, opens the next screen chosen by which settings rows exist, and finishes
 * itself. All reads go through DatabaseHelper.getSetting, and each cursor is closed in a finally
 * block. Exceptions thrown while reading a cursor are swallowed.
 */
package com.welrivio.welrivio;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

public class MainActivity extends AppCompatActivity {

    private DatabaseHelper db;  //database
    EncUtil mcrypt = new EncUtil(); //class encrypt

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Failures from the provider install or the TLS setup are only printed, so a missing or
        // outdated Play services install does not stop the rest of startup.
        try {
            ProviderInstaller.installIfNeeded(getApplicationContext());
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        //initializing database
        db = DatabaseHelper.getInstance(this);

        //mengambil seting database
        int ketsync=60;
        // The interval stays 60 when there is no "Sync" row or the cursor is null. With several
        // rows the loop keeps the last row's value, and if reading throws, the value read so far
        // is kept.
        Cursor csetting = db.getSetting("Sync");
        try {
            if (csetting !=null) {
                if (csetting.moveToFirst()) {
                    do {
                        ketsync = csetting.getInt(csetting.getColumnIndex("value"));
                    } while (csetting.moveToNext());
                }
            }
        } catch (Exception e) {
            ;
        }finally {
            if (csetting != null) {
                csetting.close();
            }
        }

        //menjalankan seting sync
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 (Android N) on, the interval read above goes to JobScheduleService.
            // Older devices start TimeService instead, and the interval is not passed to it.
            JobScheduleService.schedule(this, ketsync);
        } else {
            startService(new Intent(MainActivity.this, TimeService.class));
        }

        //check daftar/loggin
        Cursor cursor = db.getSetting("uid");
        // Routing order matters. With no "uid" row, LoginActivity opens. With a "uid" row and a
        // "ukode" row, AktivasiActivity opens with action "register" whatever "tokoid" holds.
        // Otherwise a "tokoid" row opens HomeActivity, and its absence opens PilihTokoActivity.
        try {
            if (cursor !=null && cursor.moveToFirst()) {
                Cursor ced = db.getSetting("ukode");
                try {
                    if (ced !=null && ced.moveToFirst()) {
                        Intent gotohalaman = new Intent(MainActivity.this, AktivasiActivity.class);
                        gotohalaman.putExtra("action","register");
                        startActivity(gotohalaman);
                    }else{
                        Cursor cstok = db.getSetting("tokoid");
                        try {
                            if (cstok !=null && cstok.moveToFirst()) {
                                startActivity(new Intent(MainActivity.this, HomeActivity.class));
                            } else {
                                startActivity(new Intent(MainActivity.this, PilihTokoActivity.class));
                            }
                        } catch (Exception e) {
                            ;
                        } finally {
                            if (cstok != null) {
                                cstok.close();
                            }
                        }
                    }
                } catch (Exception e) {
                    ;
                } finally {
                    if (ced != null) {
                        ced.close();
                    }
                }
            }else{
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
            }
        } catch (Exception e) {
            ;
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // finish() runs after the chosen screen is started, so this activity does not stay on the
        // back stack.
        finish();
    }

}
