package com.welrivio.welrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** The rules of the helpers that the screens and the sync rest on. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void expiryDateSurvivesEncryptionRoundTrip() throws Exception {
        EncUtil mcrypt = new EncUtil();
        String stored = EncUtil.byteArrayToHexString(mcrypt.encrypt("2026-12-31"));
        assertNotEquals("2026-12-31", stored);
        assertEquals("2026-12-31", new String(mcrypt.decrypt(stored)));
    }

    /** DownloadDataActivity and the sync test the answer with matches(""): never null. */
    @Test
    public void postToUnreachableServerAnswersEmpty() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", "1");
        assertEquals("", new HttpParse().postRequest(params, "https://localhost:1/none69.php"));
    }
}
