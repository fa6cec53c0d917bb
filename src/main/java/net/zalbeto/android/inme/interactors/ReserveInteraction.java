/*
 * Sends cart and reserve changes to the web service as signed POST requests with JSON bodies. Each
 * method builds its body, posts it with InmeApplication.token to its own endpoint under /v1/, and
 * reports through ISaveSizeResultListener. On success the response body is ignored; on failure
 * only the exception message is passed on. If building the body throws, the fixed message is
 * reported and performRequest is never reached. The two list methods share one body shape, and
 * sendToCustomer adds a customer object.
 */
package net.zalbeto.android.inme.interactors;

import java.util.ArrayList;

import net.zalbeto.android.inme.InmeApplication;
import net.zalbeto.android.inme.models.FinalCustomer;
import net.zalbeto.android.inme.models.Product;
import net.zalbeto.android.inme.models.ProductSelected;
import net.zalbeto.android.inme.models.Size;
import net.zalbeto.android.inme.models.SizeQuantity;
import net.zalbeto.android.oauth.OAuthUtils;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry points only; the class holds no state, and each call reads the token at the moment
 * it runs.
 */
public class ReserveInteraction extends BaseInteractor {

    /**
     * Posts the cart and reserve counts for one product size. Example body:
     * {"product":12,"size":3,"quantity_cart":2,"quantity_reserve":1}. A SizeQuantity names its
     * own product, which a product merged by name (id 0) does not.
     */
    public static void reserveQuantity(Product product, Size size, long quantitySelected, long quantityReserved, final ISaveSizeResultListener resultListener) {

        JSONObject object = new JSONObject();
        try {
            // A plain Size carries no product, so the Product's own id is used instead. A
            // SizeQuantity with productId 12 sends 12 even when product.getId() is 0.
            object.put("product", size instanceof SizeQuantity ? ((SizeQuantity) size).getProductId() : product.getId());
            object.put("size", size.getId());
            object.put("quantity_cart", quantitySelected);
            object.put("quantity_reserve", quantityReserved);

            OAuthUtils.performRequest(InmeApplication.token, new Request.Builder()
                    .url(WEBSERVICE_BASE_V1 + "reserve")
                    .post(RequestBody.create(JSON, object.toString()))
                    .build(), new OAuthUtils.IResult() {
                @Override
                public void succeded(String result) {
                    resultListener.onSaveSizeSuccessfully();
                }

                @Override
                public void error(Exception error) {
                    resultListener.onSaveSizeFailed(error.getMessage());
                }
            });
        } catch (JSONException e) {
            // Reached when a put above throws; performRequest is then skipped and this fixed
            // message is reported.
            resultListener.onSaveSizeFailed("Falha na serialização do pedido.");
        }
    }

    /**
     * Empties the cart, posting an empty JSON object because no item data is needed.
     */
    public static void clearCart(final ISaveSizeResultListener resultListener) {

        OAuthUtils.performRequest(InmeApplication.token, new Request.Builder()
                .url(WEBSERVICE_BASE_V1 + "clear_cart")
                .post(RequestBody.create(JSON, "{}"))
                .build(), new OAuthUtils.IResult() {
            @Override
            public void succeded(String result) {
                resultListener.onSaveSizeSuccessfully();
            }

            @Override
            public void error(Exception error) {
                resultListener.onSaveSizeFailed(error.getMessage());
            }
        });
    }

    /**
     * Submits the current cart as an order to send_all, with a free-text observation.
     */
    public static void sendOrder(String observation, final ISaveSizeResultListener resultListener) {

        JSONObject object = new JSONObject();
        try {
            // JSONObject.put removes the key for a null value, so a null observation posts {}.
            object.put("observation", observation);

            OAuthUtils.performRequest(InmeApplication.token, new Request.Builder()
                    .url(WEBSERVICE_BASE_V1 + "send_all")
                    .post(RequestBody.create(JSON, object.toString()))
                    .build(), new OAuthUtils.IResult() {
                @Override
                public void succeded(String result) {
                    resultListener.onSaveSizeSuccessfully();
                }

                @Override
                public void error(Exception error) {
                    resultListener.onSaveSizeFailed(error.getMessage());
                }
            });
        } catch (JSONException e) {
            resultListener.onSaveSizeFailed("Falha na serialização do pedido.");
        }
    }

    /**
     * Moves reserved quantities into the cart. Body example:
     * {"products":[{"id":12,"sizes":[{"id":3,"quantity":1}]}]}; an empty list posts
     * {"products":[]}.
     */
    public static void moveReserveToCart(ArrayList<ProductSelected> selectedProducts, final ISaveSizeResultListener resultListener) {
        try {

            JSONObject mainObj = new JSONObject();

            JSONArray products = new JSONArray();
            // One entry per ProductSelected in list order; two entries for the same product are
            // sent separately.
            for (ProductSelected product : selectedProducts) {

                JSONObject productObj = new JSONObject();
                productObj.put("id", product.product.getId());

                JSONArray sizes = new JSONArray();
                // Each SizeQuantity becomes one {id, quantity} object, so a product with no
                // quantities posts an empty sizes array.
                for (SizeQuantity quantity : product.quantities) {

                    JSONObject sizeObj = new JSONObject();
                    sizeObj.put("id", quantity.getId());

                    // The quantity sent is the reserved count, not the cart count.
                    sizeObj.put("quantity", quantity.getQuantityReserved());

                    sizes.put(sizeObj);
                }
                productObj.put("sizes", sizes);

                products.put(productObj);
            }

            mainObj.put("products", products);

            OAuthUtils.performRequest(InmeApplication.token, new Request.Builder()
                    .url(WEBSERVICE_BASE_V1 + "move_reserves")
                    .post(RequestBody.create(JSON, mainObj.toString()))
                    .build(), new OAuthUtils.IResult() {
                @Override
                public void succeded(String result) {
                    resultListener.onSaveSizeSuccessfully();
                }

                @Override
                public void error(Exception error) {
                    resultListener.onSaveSizeFailed(error.getMessage());
                }
            });
        } catch (JSONException e) {
            // Same fixed-message fallback as above; nothing is sent.
            resultListener.onSaveSizeFailed("Falha na serialização dos itens.");
        }
    }

    /**
     * Builds the same products array as moveReserveToCart, again with reserved counts, and adds
     * the customer under "customer".
     */
    public static void sendToCustomer(ArrayList<ProductSelected> selectedProducts, FinalCustomer customer, final ISaveSizeResultListener resultListener) {
        try {

            JSONObject mainObj = new JSONObject();

            JSONArray products = new JSONArray();
            for (ProductSelected product : selectedProducts) {

                JSONObject productObj = new JSONObject();
                productObj.put("id", product.product.getId());

                JSONArray sizes = new JSONArray();
                for (SizeQuantity quantity : product.quantities) {

                    JSONObject sizeObj = new JSONObject();
                    sizeObj.put("id", quantity.getId());
                    sizeObj.put("quantity", quantity.getQuantityReserved());

                    sizes.put(sizeObj);
                }
                productObj.put("sizes", sizes);

                products.put(productObj);
            }

            mainObj.put("products", products);
            // Nests the result of customer.toJson() as the customer value; customer must be
            // non-null because the call is made on it.
            mainObj.put("customer", customer.toJson());

            OAuthUtils.performRequest(InmeApplication.token, new Request.Builder()
                    .url(WEBSERVICE_BASE_V1 + "send_to_customer")
                    .post(RequestBody.create(JSON, mainObj.toString()))
                    .build(), new OAuthUtils.IResult() {
                @Override
                public void succeded(String result) {
                    resultListener.onSaveSizeSuccessfully();
                }

                @Override
                public void error(Exception error) {
                    resultListener.onSaveSizeFailed(error.getMessage());
                }
            });
        } catch (JSONException e) {
            resultListener.onSaveSizeFailed("Falha na serialização dos itens.");
        }
    }
}
