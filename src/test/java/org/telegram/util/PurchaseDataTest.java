/*
 * Checks that PurchaseData.getInsertParam turns a Purchase into a map of its signature and signed
 * JSON, and that insertPurchase sends that map and reports through SimpleAjaxtResponse. Against a
 * local PaymentServer, reached through a socket factory installed in AjaxCallback, the listener
 * hears success and then finish. With no factory installed, it hears a network error and then
 * finish.
 */
package org.telegram.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.telegram.ui.Membergram.api.listener.SimpleAjaxtResponse;

import payment.LoopbackSocketFactory;
import payment.PaymentServer;

/**
 * A purchase sent to the payment stand-in in stubs/, and to the unreachable real host.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseDataTest {

    /**
     * The product id holds a space and an ampersand, and the signature holds '+', '/' and '='.
     * These must survive the request encoding for the server's equality checks to pass.
     */
    private static final String JSON = "{\"orderId\":\"o-1\",\"productId\":\"coins & more\"}";
    private static final String SIGNATURE = "c2lnbmF0dXJl+/=";

    @After
    public void resetSocketFactory() {
        // The socket factory is static in AjaxCallback, so clearing it keeps one test's factory
        // from reaching the next.
        AjaxCallback.setSSF(null);
    }

    /** Sends the purchase and returns what the listener heard, in order. */
    private static List<String> insert() throws InterruptedException {
        // Callbacks append in the order they arrive, and the tests compare the whole list.
        List<String> heard = new ArrayList<>();
        PurchaseData.insertPurchase(RuntimeEnvironment.getApplication(),
                PurchaseData.getInsertParam(new Purchase(JSON, SIGNATURE)), new SimpleAjaxtResponse<String>() {
                    @Override
                    public void onSuccess(String response) {
                        heard.add("success " + response);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        heard.add("failed " + code);
                    }

                    @Override
                    public void onFinish() {
                        heard.add("finish");
                    }
                });
        // The request completes asynchronously, so the loop runs main-looper tasks until finish is
        // heard or 20 seconds pass. A timeout returns a partial list, which the list comparison
        // then rejects.
        long deadline = System.currentTimeMillis() + 20000;
        while (!heard.contains("finish") && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return heard;
    }

    @Test
    public void insertParamCarriesSignatureAndSignedData() {
        Map<String, Object> expected = new HashMap<>();
        expected.put("signature", SIGNATURE);
        expected.put("signed_data", JSON);
        // The map must hold exactly these two keys, since map equality also fails on any extra
        // entry.
        assertEquals(expected, PurchaseData.getInsertParam(new Purchase(JSON, SIGNATURE)));
    }

    @Test
    public void serverReceivesThePurchaseAndAnswersUnpaid() throws Exception {
        PaymentServer server = new PaymentServer();
        try {
            // Installs a factory built from the server's port before sending, so the request goes
            // to this server and its received map records the fields.
            AjaxCallback.setSSF(new LoopbackSocketFactory(server.port()));
            assertEquals(Arrays.asList("success " + PaymentServer.UNPAID, "finish"), insert());
            assertEquals(SIGNATURE, server.received.get("signature"));
            assertEquals(JSON, server.received.get("signed_data"));
        } finally {
            // Stopping the server in finally releases it even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void unreachableServerEndsInNetworkError() throws Exception {
        // Without the installed factory, the request fails with AjaxStatus.NETWORK_ERROR, and
        // onFinish still follows onFailed.
        assertEquals(Arrays.asList("failed " + AjaxStatus.NETWORK_ERROR, "finish"), insert());
    }
}
