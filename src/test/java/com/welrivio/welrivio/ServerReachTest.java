package com.welrivio.welrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.welrivio.stub.StubServer;
import com.welrivio.stub.StubStores;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The app's own HTTP helpers reach the stand-in of stubs/ by the URLs the code names. */
@RunWith(RobolectricTestRunner.class)
public class ServerReachTest {

    @Test
    public void httpParseAndVolleyGetStoredRowsBack() throws Exception {
        StubServer.start();
        String uid = StubServer.addAccount("Budi", "budi@toko.id", "0811", "x");
        String tokoid = StubStores.addStore(uid, "Toko Budi");

        // Volley, as PelangganActivity uploads a customer
        AtomicReference<String> answer = new AtomicReference<>();
        StringRequest request = new StringRequest(Request.Method.POST, PelangganActivity.URL_SAVE_KASIR,
                answer::set, error -> answer.set("failed: " + error)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uid", uid);
                params.put("idtoko", tokoid);
                params.put("nama", "Ani");
                params.put("alamat", "Jl. Mawar");
                params.put("nohp", "0812");
                return params;
            }
        };
        VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).addToRequestQueue(request);
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNotNull(answer.get());
        assertTrue(answer.get(), new JSONObject(answer.get()).getInt("pid") > 0);

        // HttpParse, as DownloadDataActivity downloads the customers
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("tid", tokoid);
        String body = new HttpParse().postRequest(params, "https://pos-sync.example/appsync/pelanggan69.php");
        JSONObject row = new JSONObject(body).getJSONArray("result").getJSONObject(0);
        assertEquals("Ani", row.getString("pelanggan"));
    }
}
