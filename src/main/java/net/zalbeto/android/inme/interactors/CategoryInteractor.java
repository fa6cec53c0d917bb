/*
 * Fetches the category tree and sub-categories from the web service and hands them to an
 * IArrayResultListener as model lists. Each method sends an anonymous request when
 * InmeApplication.token is null and an OAuth-signed one otherwise, to the same URL either way.
 * Category JSON is parsed by hand into categories, their sizes and their products, and each
 * product gets its photos and per-size stock; Gson maps the sub-categories. Results reach the
 * caller only through the listener, never as a return value.
 */
package net.zalbeto.android.inme.interactors;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import net.zalbeto.android.inme.InmeApplication;
import net.zalbeto.android.inme.models.Category;
import net.zalbeto.android.inme.models.Product;
import net.zalbeto.android.inme.models.Size;
import net.zalbeto.android.inme.models.SizeQuantity;
import net.zalbeto.android.inme.models.SubCategory;
import net.zalbeto.android.oauth.OAuthUtils;
import net.zalbeto.android.oauth.RequestUtils;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryInteractor extends BaseInteractor {

    /**
     * Returns the value under key as a double, or 0 when the key is absent or holds JSON null;
     * {"discount":null} and {} both give 0, and {"price":59.9} gives 59.9. A value that is neither
     * a number nor a numeric string still throws JSONException.
     */
    protected static double doubleFromJSON(JSONObject object, String key) throws JSONException {
        if (object.has(key) && object.get(key) != JSONObject.NULL)
            return object.getDouble(key);

        return 0;
    }

    /**
     * Loads every category with its sizes and products. Both branches parse the same structure;
     * they differ only in the transport and in whether cart and reserve counts are read.
     */
    public static void categories(final IArrayResultListener listener) {

        // With no token the request goes unsigned, and the cart and reserve counts are not read
        // from the response.
        if (InmeApplication.token == null) {

            RequestUtils.performRequest(new Request.Builder()
                    .url(WEBSERVICE_BASE_V1 + "categories")
                    .get()
                    .build(), new RequestUtils.IResult() {
                @Override
                public void succeded(String result) {
                    try {
                        // The top level must be an array; an object or any other text throws
                        // JSONException and ends in the error callback.
                        JSONArray array = new JSONArray(result);

                        ArrayList<Category> categories = new ArrayList<>();

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);

                            Category category = new Category();
                            category.setId(jsonObject.getInt("id"));
                            category.setDiscount(doubleFromJSON(jsonObject, "discount"));
                            category.setName(jsonObject.getString("name"));

                            // id, name, category_sizes and products are required here, because
                            // getInt, getString and getJSONArray throw when a key is missing; one
                            // bad category fails the whole response instead of being skipped.
                            JSONArray sizes = jsonObject.getJSONArray("category_sizes");
                            for (int j = 0; j < sizes.length(); j++) {
                                JSONObject jsonObjectSize = sizes.getJSONObject(j);

                                Size size = new Size();
                                size.setId(jsonObjectSize.getInt("id"));
                                size.setName(jsonObjectSize.getString("name"));

                                category.getSizes().add(size);
                            }

                            JSONArray products = jsonObject.getJSONArray("products");
                            for (int j = 0; j < products.length(); j++) {
                                JSONObject jsonObjectProduct = products.getJSONObject(j);

                                Product product = new Product();

                                product.setId(jsonObjectProduct.getInt("id"));
                                product.setPrice(doubleFromJSON(jsonObjectProduct, "price"));
                                product.setName(jsonObjectProduct.getString("name"));

                                // Only each photo's url is kept, in response order, as the
                                // product's pictures.
                                JSONArray photos = jsonObjectProduct.getJSONArray("photos");
                                for (int k = 0; k < photos.length(); k++) {
                                    JSONObject jsonObjectPhoto = photos.getJSONObject(k);
                                    product.getPictures().add(jsonObjectPhoto.getString("url"));
                                }

                                JSONArray product_sizes = jsonObjectProduct.getJSONArray("sizes");
                                for (int k = 0; k < product_sizes.length(); k++) {
                                    JSONObject jsonObjectProductSize = product_sizes.getJSONObject(k);

                                    // Cart and reserve counts are fixed at 0 in this branch, since
                                    // they are not read from the unsigned response.
                                    SizeQuantity sizeQuantity = new SizeQuantity(jsonObjectProductSize.getInt("id"),
                                            jsonObjectProductSize.getString("name"),
                                            jsonObjectProductSize.getLong("stock"),
                                            0,
                                            0
                                    );
                                    // Each size records its product id, so
                                    // ReserveInteraction.reserveQuantity can name the product from
                                    // the size alone.
                                    sizeQuantity.setProductId(product.getId());

                                    product.getSizes().add(sizeQuantity);
                                }

                                category.getProducts().add(product);
                            }

                            categories.add(category);
                        }

                        // Called once, after every category has parsed; an error part-way through
                        // delivers no partial list.
                        listener.success(categories);

                    } catch (JSONException e) {
                        // The JSONException detail is dropped and a fixed Portuguese message is
                        // passed instead.
                        listener.error("Dados mal formatados.");
                    }
                }

                @Override
                public void error(Exception error) {
                    // A transport failure passes on only the exception's message text.
                    listener.error(error.getMessage());
                }
            });
        } else {
            // Signed with the current token; the parsing below matches the unsigned branch except
            // for the size counts.
            OAuthUtils.performRequest(InmeApplication.token, new Request.Builder()
                    .url(WEBSERVICE_BASE_V1 + "categories")
                    .get()
                    .build(), new OAuthUtils.IResult() {
                @Override
                public void succeded(String result) {
                    try {
                        JSONArray array = new JSONArray(result);

                        ArrayList<Category> categories = new ArrayList<>();

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);

                            Category category = new Category();
                            category.setId(jsonObject.getInt("id"));
                            category.setDiscount(doubleFromJSON(jsonObject, "discount"));
                            category.setName(jsonObject.getString("name"));

                            JSONArray sizes = jsonObject.getJSONArray("category_sizes");
                            for (int j = 0; j < sizes.length(); j++) {
                                JSONObject jsonObjectSize = sizes.getJSONObject(j);

                                Size size = new Size();
                                size.setId(jsonObjectSize.getInt("id"));
                                size.setName(jsonObjectSize.getString("name"));

                                category.getSizes().add(size);
                            }

                            JSONArray products = jsonObject.getJSONArray("products");
                            for (int j = 0; j < products.length(); j++) {
                                JSONObject jsonObjectProduct = products.getJSONObject(j);

                                Product product = new Product();

                                product.setId(jsonObjectProduct.getInt("id"));
                                product.setPrice(doubleFromJSON(jsonObjectProduct, "price"));
                                product.setName(jsonObjectProduct.getString("name"));

                                JSONArray photos = jsonObjectProduct.getJSONArray("photos");
                                for (int k = 0; k < photos.length(); k++) {
                                    JSONObject jsonObjectPhoto = photos.getJSONObject(k);
                                    product.getPictures().add(jsonObjectPhoto.getString("url"));
                                }

                                JSONArray product_sizes = jsonObjectProduct.getJSONArray("sizes");
                                for (int k = 0; k < product_sizes.length(); k++) {
                                    JSONObject jsonObjectProductSize = product_sizes.getJSONObject(k);

                                    // Here in_cart and in_reserve are required, so a signed
                                    // response missing either key fails as a whole.
                                    SizeQuantity sizeQuantity = new SizeQuantity(jsonObjectProductSize.getInt("id"),
                                            jsonObjectProductSize.getString("name"),
                                            jsonObjectProductSize.getLong("stock"),
                                            jsonObjectProductSize.getLong("in_cart"),
                                            jsonObjectProductSize.getLong("in_reserve")
                                    );
                                    sizeQuantity.setProductId(product.getId());

                                    product.getSizes().add(sizeQuantity);
                                }

                                category.getProducts().add(product);
                            }

                            categories.add(category);
                        }

                        listener.success(categories);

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

    /**
     * Lists the sub-categories of one group. categoryId is joined into the path: 7 gives
     * .../v1/groups/7/categories, and a null id gives .../groups/null/categories.
     */
    public static void getSubCategories(Integer categoryId, final IArrayResultListener listener) {

        String url = WEBSERVICE_BASE_V1 + "groups/" + categoryId + "/categories";

        if (InmeApplication.token == null) {
            RequestUtils.performRequest(new Request.Builder()
                    .url(url)
                    .get()
                    .build(), new RequestUtils.IResult() {
                @Override
                public void succeded(String result) {
                    // The anonymous TypeToken subclass keeps the generic element type, which
                    // ArrayList.class alone would lose at runtime.
                    Type collectionType = new TypeToken<ArrayList<SubCategory>>() {
                    }.getType();
                    // Gson fills SubCategory fields by matching JSON keys. A syntax error throws
                    // an unchecked JsonSyntaxException, which this callback does not catch, unlike
                    // the JSONException handling in categories.
                    ArrayList<SubCategory> subCategories = (new Gson()).fromJson(result, collectionType);

                    listener.success(subCategories);
                }

                @Override
                public void error(Exception error) {
                    listener.error(error.getMessage());
                }
            });
        } else {
            OAuthUtils.performRequest(InmeApplication.token, new Request.Builder()
                    .url(url)
                    .get()
                    .build(), new OAuthUtils.IResult() {
                @Override
                public void succeded(String result) {
                    // Same mapping as the unsigned branch; only the request differs.
                    Type collectionType = new TypeToken<ArrayList<SubCategory>>() {
                    }.getType();
                    ArrayList<SubCategory> subCategories = (new Gson()).fromJson(result, collectionType);

                    listener.success(subCategories);
                }

                @Override
                public void error(Exception error) {
                    listener.error(error.getMessage());
                }
            });
        }
    }
}
