package com.welrivio.welrivio;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

/**
 * Full-screen ZBar camera scanner, started without extras by EditProdukActivity and
 * EditBahanActivity. The code read is written into the static kodeproduk field of the edit screen
 * that is still open, then this screen closes.
 */
public class ScanEditBarcodeActivity extends AppCompatActivity implements ZBarScannerView.ResultHandler {
    private ZBarScannerView mScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScannerView = new ZBarScannerView(this);
        setContentView(mScannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        // Both edit screens keep their code field in a static, which outlives the screen: the
        // field whose screen is not destroyed is the one that started this scan.
        EditText kode = EditBahanActivity.kodeproduk;
        if (kode == null || ((Activity) kode.getContext()).isDestroyed()) {
            kode = EditProdukActivity.kodeproduk;
        }
        if (kode != null) {
            kode.setText(rawResult.getContents());
        }
        finish();
    }
}
