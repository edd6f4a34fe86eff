package com.welrivio.welrivio;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/** Shared steps of the Produk* tests (with those of TestSupport). */
final class ProdukSupport {

    private ProdukSupport() {
    }

    /** A product row as the download writes it; its local id is idcloud. */
    static int produk(DatabaseHelper db, int idcloud, String kategoriid, String nama, int stock, int status) {
        db.saveProduk(idcloud, "1", kategoriid, nama, 10000, 6000, "", String.valueOf(stock), "", "2026-01-01", status, new byte[0]);
        return idcloud;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
