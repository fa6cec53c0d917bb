/*
 * Holds the service address and JSON media type shared by the interactors, plus the callback
 * interfaces they report through.
 */
package net.zalbeto.android.inme.interactors;

import java.util.ArrayList;

import okhttp3.MediaType;

public abstract class BaseInteractor {

    /**
     * Read from the inme.webservice system property, falling back to the given address.
     */
    public static String WEBSERVICE_BASE = System.getProperty("inme.webservice", "https://api.store.example");
    static String WEBSERVICE_BASE_V1 = WEBSERVICE_BASE + "/v1/";
    final static MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public interface IArrayResultListener {
        void success(ArrayList results);
        void error(String error);
    }

    public interface ISaveSizeResultListener {
        void onSaveSizeSuccessfully();
        void onSaveSizeFailed(String error);
    }

    public interface ISuccessListener {
        void success();
        void error(String message);
    }
}
