package com.welrivio.welrivio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void postToUnreachableServerAnswersEmpty() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", "1");
        assertEquals("", new HttpParse().postRequest(params, "https://localhost:1/none69.php"));
    }

    @Test
    public void rupiahAndPrinterLine() {
        assertEquals("Rp 1.500.000", Utils.toRupiahRp(1500000));
        String line = Utils.leftRightAlign("Total", "Rp 5.000");
        assertEquals(32, line.length());
        assertEquals("Total", line.substring(0, 5));
    }
}
