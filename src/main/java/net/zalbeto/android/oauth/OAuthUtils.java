/*
 * Wraps OkHttp calls in Android AsyncTasks so that OAuth 2 token requests and bearer-authenticated
 * resource requests run off the main thread and report back through callback interfaces.
 * getAccessToken and refreshAccessToken post form-encoded grants to the configured token endpoint.
 * Both fall back to HTTP Basic credentials when the server answers with an error, and they build a
 * Token from the JSON that handleResponse parses. performRequest signs a request with the token's
 * access token, and on a 401 it asks the token to refresh itself and then retries once. Each task
 * keeps its result in its own fields between doInBackground and onPostExecute, so the callbacks
 * run on the main thread.
 */
package net.zalbeto.android.oauth;

import android.os.AsyncTask;
import android.util.Base64;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.zalbeto.android.inme.InmeApplication;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthUtils {

    /**
     * Callback for getAccessToken and refreshAccessToken; the shown code calls exactly one of the
     * two methods, from onPostExecute, and error may receive null.
     */
    public interface IAccessTokenResult {
        void succeded(Token token);
        void error(Exception ex);
    }

    /**
     * Callback for performRequest. It receives the raw response body text on success, or an
     * exception that may be null.
     */
    public interface IResult {
        void succeded(final String body);
        void error(Exception ex);
    }

    /**
     * Entry point that allows one token refresh on a 401 before the failure reaches the caller.
     */
    public static void performRequest(final Token token, final Request requestBase, final IResult result) {
        performRequest(token, requestBase, result, true);
    }

    /**
     * The refresh flag stops retry loops: the retry after a refresh passes false. A null token
     * fails at once with error(null) on the calling thread, and no task starts.
     */
    private static void performRequest(final Token token, final Request requestBase, final IResult result, final boolean refresh) {
        if (token == null) {
            result.error(null);
        } else {
            new AsyncTask<Void, Void, Void>() {
                String body = null;
                Exception exception = null;
                // Stays 0 unless the server returned 400 or higher, so an IOException never
                // triggers a refresh.
                int code = 0;

                @Override
                protected Void doInBackground(Void... voids) {
                    // The access token goes into a Bearer header, and header() replaces any
                    // Authorization value already on requestBase.
                    String authorizationHeader = OAuthUtils.getAuthorizationHeaderForAccessToken(token.getAccessToken());
                    Request signedRequest = requestBase.newBuilder()
                            .header("Authorization", authorizationHeader)
                            .build();
                    // Each timeout is 30 * 60 = 1800 seconds, which is 30 minutes.
                    OkHttpClient httpClient = new OkHttpClient.Builder()
                            .connectTimeout(30 * 60, TimeUnit.SECONDS)
                            .writeTimeout(30 * 60, TimeUnit.SECONDS)
                            .readTimeout(30 * 60, TimeUnit.SECONDS)
                            .build();
                    try {
                        Response response = httpClient.newCall(signedRequest).execute();
                        // Error responses are closed without reading the body, and only the status
                        // code is kept for onPostExecute.
                        if (response.code() >= 400) {
                            code = response.code();
                            exception = new RuntimeException("Could not access protected resource. Server returned http code: " + code);
                            response.close();
                        } else {
                            // string() reads the whole body into memory. A successful but empty
                            // body gives "", which is not null, so it still counts as success.
                            body = response.body().string();
                            response.body().close();
                        }
                    } catch (IOException e) {
                        exception = e;
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    if (body != null) {
                        result.succeded(body);
                    } else {
                        // Only a 401 on the first attempt leads to a refresh; any other status, or
                        // an IOException, goes straight to error.
                        if (code == 401 && refresh) {
                            // Access token rejected: refresh it and retry the request once
                            token.refresh(new IAccessTokenResult() {
                                @Override
                                public void succeded(Token token) {
                                    // The refreshed token is handed to the application before the
                                    // retry.
                                    InmeApplication.setToken(token);
                                    // Restarts with the refreshed token and the same callback, so
                                    // the caller sees only the final result. A second 401 is
                                    // reported without another refresh.
                                    OAuthUtils.performRequest(token, requestBase, result, false);
                                }

                                @Override
                                public void error(Exception ex) {
                                    // The caller gets the 401 exception from the first attempt,
                                    // not the refresh error ex.
                                    result.error(exception);
                                }
                            });
                        } else {
                            result.error(exception);
                        }
                    }
                }
            }.execute();

        }
    }

    /**
     * Requests a new token with the grant type, username and password from oauthDetails. The task
     * sets either token or exception, and onPostExecute reports whichever one was set.
     */
    public static void getAccessToken(final OAuth2Config oauthDetails, final IAccessTokenResult result) {
        new AsyncTask<Void, Void, Void>() {
            private Exception exception = null;
            private Token token = null;

            @Override
            protected Void doInBackground(Void... voids) {
                Request.Builder builder = new Request.Builder().url(oauthDetails.getTokenEndPointUrl());
                String clientId = oauthDetails.getClientId();
                String clientSecret = oauthDetails.getClientSecret();
                String scope = oauthDetails.getScope();

                // Username and password are always sent in the form; client id, secret and scope
                // are sent only when they are non-blank.
                FormBody.Builder formBody = new FormBody.Builder()
                        .add("grant_type", oauthDetails.getGrantType())
                        .add("username", oauthDetails.getUsername())
                        .add("password", oauthDetails.getPassword());

                if (isValid(clientId))
                    formBody.add("client_id", clientId);
                if (isValid(clientSecret))
                    formBody.add("client_secret", clientSecret);
                if (isValid(scope))
                    formBody.add("scope", scope);
                builder.post(formBody.build()); // default content type: application/x-www-form-urlencoded

                OkHttpClient httpClient = new OkHttpClient();
                try {
                    Response response = httpClient.newCall(builder.build()).execute();

                    // Up to three attempts are made: the plain form, then Basic with the user's
                    // credentials, then Basic with the client credentials. A status below 400 at
                    // any step falls through to parsing.
                    if (response.code() >= 400) {
                        System.out.println("Authorization server expects Basic authentication");

                        // Make the request again using username and password in Basic Authorization header
                        System.out.println("Retry with login credentials");
                        response.close();
                        // addHeader changes the shared builder, so the next build would still
                        // carry this header unless it is removed.
                        response = httpClient.newCall(builder.addHeader("Authorization",
                                getBasicAuthorizationHeader(oauthDetails.getUsername(), oauthDetails.getPassword())).build()).execute();

                        if (response.code() >= 400) {
                            // Make the request again using client id and client secret in Basic Authorization header
                            System.out.println("Retry with client credentials");
                            response.close();
                            // Removing the header first leaves a single Authorization header
                            // holding only the client credentials.
                            response = httpClient.newCall(builder.removeHeader("Authorization").addHeader("Authorization",
                                    getBasicAuthorizationHeader(oauthDetails.getClientId(), oauthDetails.getClientSecret())).build()).execute();

                            if (response.code() >= 400) {
                                exception = new RuntimeException("Could not retrieve access token for user: " + oauthDetails.getUsername());
                                response.close();
                                return null;
                            }
                        }
                    }

                    // A null map means the JSON body could not be read or parsed.
                    Map<String, Object> map = handleResponse(response);
                    if (map == null) {
                        exception = new RuntimeException("Could not retrieve access token for user: " + oauthDetails.getUsername());
                        return null;
                    }
                    // expires_in becomes an absolute time in milliseconds. For example, 3600 gives
                    // 3,600,000 ms added to the current time, and a missing one gives the current
                    // time. The cast needs org.json to have parsed it as an Integer.
                    Integer expiresIn = (Integer) map.get("expires_in");
                    Long exp = (expiresIn == null ? 0 : expiresIn) * 1000L;
                    exp += System.currentTimeMillis();
                    // Keys missing from the response become null fields in the Token; the
                    // constructor order is expiry, type, refresh token, access token.
                    this.token = new Token(
                            exp,
                            (String) map.get("token_type"),
                            (String) map.get("refresh_token"),
                            (String) map.get("access_token"));
                } catch (IOException e) {
                    exception = e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (this.token != null) {
                    result.succeded(this.token);
                } else {
                    result.error(exception);
                }
            }
        }.execute();
    }

    /**
     * Swaps the token's refresh token for a new Token. The form carries the refresh token, plus
     * the client id and secret when they are non-blank.
     */
    public static void refreshAccessToken(final Token token, final OAuth2Config oauthDetails, final IAccessTokenResult result) {
        new AsyncTask<Void, Void, Void>() {
            private Exception exception = null;
            private Token refreshedToken = null;

            @Override
            protected Void doInBackground(Void... voids) {
                Request.Builder builder = new Request.Builder().url(oauthDetails.getTokenEndPointUrl());
                String clientId = oauthDetails.getClientId();
                String clientSecret = oauthDetails.getClientSecret();

                FormBody.Builder formBody = new FormBody.Builder()
                        .add("grant_type", "refresh_token")
                        .add("refresh_token", token.getRefreshToken());

                if (isValid(clientId))
                    formBody.add("client_id", clientId);
                if (isValid(clientSecret))
                    formBody.add("client_secret", clientSecret);
                builder.post(formBody.build()); // default content type: application/x-www-form-urlencoded

                OkHttpClient httpClient = new OkHttpClient();
                try {
                    Response response = httpClient.newCall(builder.build()).execute();
                    // Only one fallback is made here, sending the client credentials as Basic on
                    // the same form.
                    if (response.code() >= 400) {
                        System.out.println("Retry with client credentials");
                        response.close();
                        builder.removeHeader("Authorization")
                                .addHeader("Authorization", getBasicAuthorizationHeader(oauthDetails.getClientId(), oauthDetails.getClientSecret()));
                        response = httpClient.newCall(builder.build()).execute();
                        if (response.code() >= 400) {
                            exception = new RuntimeException("Could not retrieve access token for user: " + oauthDetails.getUsername());
                            response.close();
                            return null;
                        }
                    }

                    Map<String, Object> map = handleResponse(response);
                    // When parsing fails, neither refreshedToken nor exception is set, so the
                    // caller receives error(null).
                    if (map != null) {
                        // A missing expires_in gives the current time, as in getAccessToken.
                        try {
                            Integer expiresIn = (Integer) map.get("expires_in");
                            Long exp = (expiresIn == null ? 0 : expiresIn) * 1000L;
                            exp += System.currentTimeMillis();
                            String n_token_type = (String) map.get("token_type");
                            String n_refresh_token = (String) map.get("refresh_token");
                            String n_access_token = (String) map.get("access_token");
                            refreshedToken = new Token(exp,n_token_type,n_refresh_token,n_access_token);
                        } catch (NullPointerException e) {
                            exception = e;
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    exception = e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (refreshedToken != null) {
                    result.succeded(refreshedToken);
                } else {
                    result.error(exception);
                }
            }
        }.execute();
    }

    /**
     * The content type defaults to "json" when the body declares none. subtype() of
     * "application/json" is "json", and a subtype such as "vnd.api+json" also passes the contains
     * check.
     */
    public static Map handleResponse(Response response) {
        String contentType = "json";
        if (response.body().contentType() != null) {
            contentType = response.body().contentType().subtype();
            System.out.println(response.body().contentType().subtype());
        }
        if (contentType.contains("json")) {
            return handleJsonResponse(response);
        } else {
            // Any non-JSON subtype throws a RuntimeException here, even though the message lists
            // other formats.
            throw new RuntimeException("Cannot handle " + contentType + " content type. Supported content types include JSON, XML and URLEncoded");
        }
    }

    /**
     * Reads the body once and closes it. Top-level keys map to their org.json values, so numbers
     * keep the Integer, Long or Double type the parser chose. A body that can't be read or parsed
     * gives null.
     */
    public static Map handleJsonResponse(Response response) {
        JSONObject oauthLoginResponse = null;
        try {
            oauthLoginResponse = new JSONObject(response.body().string());
            response.body().close();
        } catch (JSONException e) {
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }
        if (oauthLoginResponse == null) {
            return null;
        }
        System.out.println();
        System.out.println("********** JSON Response Received **********");

        Map<String, Object> outMap = new HashMap<String, Object>();
        // Iterate JSON Response and populate Java Map
        Iterator<String> keysIterator = oauthLoginResponse.keys();
        while (keysIterator.hasNext()) {
            String keyStr = keysIterator.next();
            Object o = null;
            try {
                // A key whose value cannot be fetched is still put into the map, with null as its
                // value.
                o = oauthLoginResponse.get(keyStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            outMap.put(keyStr, o);
            System.out.println(String.format("  %s", keyStr));
        }
        return outMap;
    }

    /**
     * For example, "abc" becomes "Bearer abc".
     */
    public static String getAuthorizationHeaderForAccessToken(String accessToken) {
        return "Bearer " + accessToken;
    }

    public static String getBasicAuthorizationHeader(String username, String password) {
        return "Basic " + encodeCredentials(username, password);
    }

    /**
     * Joins the two values with a colon and Base64-encodes them; for example, "user" and "pass"
     * become "dXNlcjpwYXNz". NO_WRAP keeps the output on one line so the header contains no line
     * breaks.
     */
    public static String encodeCredentials(String username, String password) {
        String credentials = username + ":" + password;
        byte[] encodedBytes = Base64.encode(credentials.getBytes(), Base64.NO_WRAP);
        return new String(encodedBytes);
    }

    /**
     * Returns false for null, "" and whitespace-only strings such as "  ".
     */
    public static boolean isValid(String str) {
        return (str != null && str.trim().length() > 0);
    }

}
