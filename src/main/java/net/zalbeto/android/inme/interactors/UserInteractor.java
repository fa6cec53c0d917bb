/*
 * Handles account calls: login through an OAuth password grant, password recovery and user
 * creation. Login stores the returned token in InmeApplication before telling the listener.
 * Recovery and creation post JSON through RequestUtils without a token, and report either success
 * or an error message.
 */
package net.zalbeto.android.inme.interactors;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import net.zalbeto.android.inme.InmeApplication;
import net.zalbeto.android.inme.models.User;
import net.zalbeto.android.oauth.OAuth2Config;
import net.zalbeto.android.oauth.OAuthUtils;
import net.zalbeto.android.oauth.RequestUtils;
import net.zalbeto.android.oauth.Token;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInteractor extends BaseInteractor {

    /**
     * Client credentials sent with every token request that oauthConfig builds.
     */
    private static final String CLIENT_ID = "inme-android";
    private static final String CLIENT_SECRET = "inme-android-secret";

    /**
     * The app's token end point and client, with the user for the password grant (null for a
     * refresh).
     */
    public static OAuth2Config oauthConfig(String username, String password) {
        return new OAuth2Config(WEBSERVICE_BASE + "/oauth/token", CLIENT_ID, CLIENT_SECRET, null, "password", username, password);
    }

    /**
     * Password grant. On success the token is stored with InmeApplication.setToken.
     */
    public static void login(String email, String password, final ISuccessListener listener) {
        // setToken runs before success, so the listener can make token-based calls right away.
        OAuthUtils.getAccessToken(oauthConfig(email, password), new OAuthUtils.IAccessTokenResult() {
            @Override
            public void succeded(Token token) {
                InmeApplication.setToken(token);
                listener.success();
            }

            @Override
            public void error(Exception ex) {
                listener.error(message(ex));
            }
        });
    }

    public static void recover(String email, final ISuccessListener listener) {
        JSONObject object = new JSONObject();
        try {
            object.put("email", email);
        } catch (JSONException e) {
            listener.error("Falha na serialização do pedido.");
            return;
        }
        post("users/recover", object.toString(), listener);
    }

    /**
     * Sends the User fields as snake_case JSON, e.g. companyDocument as "company_document".
     */
    public static void createUser(User user, final ISuccessListener listener) {
        // A new Gson is built on each call; null User fields are left out, since Gson skips nulls
        // by default.
        post("users", new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create().toJson(user), listener);
    }

    /**
     * Shared by recover and createUser: the response body is ignored, and only success or the
     * error message is passed on.
     */
    private static void post(String path, String json, final ISuccessListener listener) {
        RequestUtils.performRequest(new Request.Builder()
                .url(WEBSERVICE_BASE_V1 + path)
                .post(RequestBody.create(JSON, json))
                .build(), new RequestUtils.IResult() {
            @Override
            public void succeded(String body) {
                listener.success();
            }

            @Override
            public void error(Exception ex) {
                listener.error(message(ex));
            }
        });
    }

    private static String message(Exception ex) {
        // A null exception is replaced by a generic no-connection message.
        return ex != null ? ex.getMessage() : "Não foi possível conectar ao servidor.";
    }
}
