package com.welrivio.welrivio;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * The paired printer of the laporan tests: a Bluetooth device named as the setting namaprinter,
 * whose socket output (Robolectric's pipe) is read on a thread as it arrives.
 */
final class LaporanPrinterStandIn {

    final BluetoothDevice device;
    final BluetoothSocket socket;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    LaporanPrinterStandIn(DatabaseHelper db, boolean bonded) throws IOException {
        db.saveSetting("RPP02", "namaprinter");
        device = TestSupport.printer("RPP02", bonded);
        // Robolectric hands every caller the same socket, so this is the one the app opens.
        socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[256];
            try {
                int n;
                while ((n = sink.read(buffer)) != -1) {
                    synchronized (printed) {
                        printed.write(buffer, 0, n);
                    }
                }
            } catch (IOException ignored) {
                // the test ended
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    void bond() {
        TestSupport.bond(device);
    }

    /** What the printer received so far. */
    String printed() {
        synchronized (printed) {
            return new String(printed.toByteArray(), StandardCharsets.US_ASCII);
        }
    }

    /** Runs the main looper past the screens' 100 ms delays until done holds, for up to 5 s. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }
}
