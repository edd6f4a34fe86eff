/*
 * STAND-IN (Robolectric shadow) for the dm7 ZBar scanner view, whose camera and native decoder
 * cannot run on the JVM; see the class comment below.
 */
package com.welrivio.stub;

import android.view.View;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in (Robolectric shadow) for dm7's ZBarScannerView, whose native ZBar decoder (libiconv,
 * libzbarjni) cannot load on the JVM. Nothing is decoded: a test hands a code to the result
 * handler that the activity set, as the real view does after a frame is read:
 * {@code ShadowZBarScannerView.scan(view, "8991234567890")}.
 * Register it together with ShadowBarcodeScannerView.
 */
@Implements(ZBarScannerView.class)
public class ShadowZBarScannerView extends ShadowBarcodeScannerView {

    private ZBarScannerView.ResultHandler resultHandler;

    /** The real one loads the native iconv library. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /** The real one creates the native ImageScanner. */
    @Implementation
    protected void setupScanner() {
    }

    @Implementation
    protected void setResultHandler(ZBarScannerView.ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /** Hands {@code contents} to the result handler that the activity set on {@code scannerView}. */
    public static void scan(View scannerView, String contents) {
        ShadowZBarScannerView shadow = Shadow.extract(scannerView);
        Result result = new Result();
        result.setContents(contents);
        result.setBarcodeFormat(BarcodeFormat.EAN13);
        shadow.resultHandler.handleResult(result);
    }
}
