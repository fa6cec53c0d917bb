/*
 * Fetches a shipping quote for a zip code and piece count from the web service through an
 * authenticated request, for either the pac or the sedex service. The price from the JSON reply is
 * formatted for display and passed along with eta to the listener. Bad JSON or a failed request
 * goes to error instead.
 */
package net.zalbeto.android.inme.interactors;

import java.text.DecimalFormat;

import net.zalbeto.android.inme.InmeApplication;
import net.zalbeto.android.oauth.OAuthUtils;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shipping quotes for a zip code and a number of pieces.
 */
public class ShippingInteractor extends BaseInteractor {

    public interface IShippingResultListener {
        void success(String price, String eta);
        void error(String error);
    }

    public static void pac(String zip, int quantity, IShippingResultListener listener) {
        quote("pac", zip, quantity, listener);
    }

    public static void sedex(String zip, int quantity, IShippingResultListener listener) {
        quote("sedex", zip, quantity, listener);
    }

    /**
     * The price is shown with two decimals, e.g. 23.5 becomes "23.50"; eta is in days.
     */
    private static void quote(String service, String zip, int quantity, final IShippingResultListener listener) {
        // Sent with the current InmeApplication.token. The zip goes into the query as given, e.g.
        // zip 12345 with 3 pieces gives shipping/pac?zip=12345&quantity=3.
        OAuthUtils.performRequest(InmeApplication.token, new Request.Builder()
                .url(WEBSERVICE_BASE_V1 + "shipping/" + service + "?zip=" + zip + "&quantity=" + quantity)
                .get()
                .build(), new OAuthUtils.IResult() {
            @Override
            public void succeded(String body) {
                try {
                    JSONObject object = new JSONObject(body);
                    // Grouping and decimal signs follow the device locale, e.g. 1234.5 becomes
                    // "1,234.50" in English and "1.234,50" in Portuguese.
                    listener.success(new DecimalFormat("#,###,##0.00").format(object.getDouble("price")), object.getString("eta"));
                } catch (JSONException e) {
                    listener.error("Dados mal formatados.");
                }
            }

            @Override
            public void error(Exception ex) {
                // A null exception passes a null message to the listener.
                listener.error(ex != null ? ex.getMessage() : null);
            }
        });
    }
}
