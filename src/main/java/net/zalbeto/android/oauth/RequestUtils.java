/*
 * Runs an unauthenticated OkHttp request in an AsyncTask and hands the body text or the failure to
 * an IResult on the main thread. It follows OAuthUtils.performRequest without the Authorization
 * header and without the refresh and retry step.
 */
package net.zalbeto.android.oauth;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestUtils {

    public interface IResult {
        void succeded(final String body);
        void error(Exception ex);
    }

    /**
     * Every status of 400 or more, and every IOException, goes to error; there is no retry.
     */
    public static void performRequest(final  Request requestBase, final IResult result) {
        new AsyncTask<Void, Void, Void>() {
            String body = null;
            Exception exception = null;
            int code = 0;

            @Override
            protected Void doInBackground(Void... voids) {
                // Makes a copy of requestBase through its builder without changing anything.
                Request signedRequest = requestBase.newBuilder()
                        .build();
                OkHttpClient httpClient = new OkHttpClient.Builder()
                        .connectTimeout(30 * 60, TimeUnit.SECONDS)
                        .writeTimeout(30 * 60, TimeUnit.SECONDS)
                        .readTimeout(30 * 60, TimeUnit.SECONDS)
                        .build();
                try {
                    Response response = httpClient.newCall(signedRequest).execute();
                    // The error body is discarded. An empty success body gives "" and still counts
                    // as success.
                    if (response.code() >= 400) {
                        code = response.code();
                        exception = new RuntimeException("Could not access protected resource. Server returned http code: " + code);
                        response.close();
                    } else {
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
                    result.error(exception);
                }
            }
        }.execute();
    }

}
