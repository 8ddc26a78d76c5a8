/*
 * Sends an in-app purchase's signature and signed JSON to a remote verification endpoint, and
 * relays the outcome to a SimpleAjaxtResponse. getInsertParam builds the parameter map that
 * insertPurchase then sends through AQuery. The response arrives asynchronously in the callback,
 * and every listener call there is skipped when no listener is given.
 */
package org.telegram.util;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;

import org.telegram.ui.Membergram.api.listener.SimpleAjaxtResponse;

public class PurchaseData {

    /**
     * The keys "signature" and "signed_data" are the parameter names the endpoint receives.
     */
    public static HashMap<String, Object> getInsertParam(Purchase purchase) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("signature", purchase.getSignature());
        hashMap.put("signed_data", purchase.getOriginalJson());
        return hashMap;
    }

    public static void insertPurchase(Context context, HashMap<String, Object> hashMap, final SimpleAjaxtResponse<String> ajaxResponse) {
        AQuery aq = new AQuery(context);
        final String URL = "https://payments.example/payment/verify_market_in_app.php";
        aq.ajax(URL, hashMap, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                // A non-null body counts as success. A null body is reported through onFailed with
                // the code and message taken from the AjaxStatus.
                if (object != null) {
                    if (null != ajaxResponse)
                        ajaxResponse.onSuccess(object);
                } else {
                    if (null != ajaxResponse) {
                        ajaxResponse.onFailed(status.getCode(), status.getMessage());
                    }
                }
                // onFinish runs after either branch in callback, but failure below relays only
                // onFailed and never calls onFinish.
                if (null != ajaxResponse)
                    ajaxResponse.onFinish();

            }

            @Override
            public void failure(int code, String message) {
                super.failure(code, message);
                if (null != ajaxResponse)
                    ajaxResponse.onFailed(code, message);
            }
        });
    }
}
