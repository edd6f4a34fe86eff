/*
 * STAND-IN (Robolectric shadow) for the camera of the dm7 barcode scanner view; see the class
 * comment below.
 */
package com.welrivio.stub;

import me.dm7.barcodescanner.core.BarcodeScannerView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Stand-in (Robolectric shadow) for the camera of dm7's BarcodeScannerView: there is no camera
 * on the JVM, so starting and stopping it does nothing. Used with ShadowZBarScannerView, both
 * registered in a test with @Config(shadows = ...).
 */
@Implements(BarcodeScannerView.class)
public class ShadowBarcodeScannerView extends ShadowViewGroup {

    @Implementation
    protected void startCamera() {
    }

    @Implementation
    protected void startCamera(int cameraId) {
    }

    @Implementation
    protected void stopCamera() {
    }
}
