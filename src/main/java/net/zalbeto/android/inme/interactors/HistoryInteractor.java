/*
 * Fetches the order history with a request always signed by InmeApplication.token and turns the
 * JSON array into Order objects, each with its OrderItem list. The result goes to an
 * IArrayResultListener. Unlike CategoryInteractor, there is no unsigned branch.
 */
package net.zalbeto.android.inme.interactors;

import java.util.ArrayList;

import net.zalbeto.android.inme.InmeApplication;
import net.zalbeto.android.inme.models.Order;
import net.zalbeto.android.inme.models.OrderItem;
import net.zalbeto.android.oauth.OAuthUtils;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryInteractor extends BaseInteractor
{
    public static void history(final IArrayResultListener listener) {

        OAuthUtils.performRequest(InmeApplication.token, new Request.Builder()
                .url(WEBSERVICE_BASE_V1 + "histories")
                .get()
                .build(), new OAuthUtils.IResult() {
            @Override
            public void succeded(String result) {
                try {
                    // The response must be an array of orders. Every key read below is required,
                    // so one missing key fails the whole list with the fixed error message.
                    JSONArray array = new JSONArray(result);

                    ArrayList<Order> orders = new ArrayList<>();

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);

                        Order order = new Order();
                        order.setId(jsonObject.getInt("id"));
                        // On Android, getString turns a JSON null into the text "null";
                        // HistoryDetailActivity then shows that as "Não informado" for the
                        // shipping company and the tracking code.
                        order.setStatus(jsonObject.getString("status"));
                        order.setObservation(jsonObject.getString("observation"));
                        order.setTracking_code(jsonObject.getString("tracking_code"));
                        order.setShipping_company(jsonObject.getString("shipping_company"));
                        order.setDate(jsonObject.getString("date"));

                        ArrayList<OrderItem> items = new ArrayList<>();
                        // An order's line items sit under the key "orders", not "items".
                        JSONArray itemsArray = jsonObject.getJSONArray("orders");
                        for (int j = 0; j < itemsArray.length(); j++) {
                            JSONObject itemJson = itemsArray.getJSONObject(j);

                            OrderItem item = new OrderItem();
                            item.setProduct_image(itemJson.getString("product_image"));
                            item.setProduct(itemJson.getString("product"));
                            item.setSize(itemJson.getString("size"));
                            // Quantity must be an integer; product, size and image arrive as
                            // display strings, not ids.
                            item.setQuantity(itemJson.getInt("quantity"));

                            items.add(item);
                        }

                        order.setItems(items);
                        orders.add(order);
                    }

                    // Orders keep the server's array order, and the listener is called only after
                    // all of them have parsed.
                    listener.success(orders);
                } catch (JSONException e) {
                    listener.error("Dados mal formatados.");
                }
            }

            @Override
            public void error(Exception error) {
                listener.error(error.getMessage());
            }
        });
    }
}
