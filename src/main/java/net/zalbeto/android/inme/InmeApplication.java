/*
 * Holds state shared across the whole process in static fields: the OAuth token, the cached
 * category list and the listeners waiting for it. At start it restores the token from private
 * SharedPreferences, and setToken writes it back. Screens call registerLoadListener to get
 * categories. loadCategories asks CategoryInteractor for them once at a time and tells every live
 * listener when the result arrives.
 */
package net.zalbeto.android.inme;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.zalbeto.android.inme.interactors.BaseInteractor;
import net.zalbeto.android.inme.interactors.CategoryInteractor;
import net.zalbeto.android.inme.models.Category;
import net.zalbeto.android.oauth.Token;

public class InmeApplication extends Application {


    /**
     * Null means nobody is logged in. Activities check this to hide navigation and size controls.
     */
    public static Token token;
    /**
     * Stays null until the first successful load, and a later failure leaves the previous list in
     * place.
     */
    private static ArrayList<Category> categoryArrayList = null;
    /**
     * Weak references let a registered screen be garbage-collected even if it never unregisters.
     * Callers reach this list through getListeners, and the load callbacks lock on it.
     */
    private static final ArrayList<WeakReference<ILoadListener>> listeners = new ArrayList<>();
    private static final String key_expiresAt = "key_expiresAt";
    private static final String key_tokenType = "key_tokenType";
    private static final String key_refreshToken = "key_refreshToken";
    private static final String key_accessToken = "key_accessToken";
    /**
     * True while a request is in flight, so repeated calls do not start overlapping requests.
     */
    private static boolean loadingCategories = false;
    /**
     * Starts true so the first registration always fetches. Login sets it to true again, which
     * makes later registrations fetch instead of reusing the cache.
     */
    private static boolean needReload = true;
    private static SharedPreferences preferences = null;

    public static boolean isNeedReload() {
        return needReload;
    }

    public static void setNeedReload(boolean needReload) {
        InmeApplication.needReload = needReload;
    }

    public interface ILoadListener{

        public void  onLoad();
        public void onLoadFailed();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());

        preferences = this.getSharedPreferences("INME_APP",Context.MODE_PRIVATE);
        // A token is rebuilt only when an access token was stored. Missing parts fall back to 0
        // and empty strings.
        if(preferences.getString(key_accessToken,null)!=null){
           InmeApplication.token = new Token(preferences.getLong(key_expiresAt,0),preferences.getString(key_tokenType,""),preferences.getString(key_refreshToken,""),preferences.getString(key_accessToken,""));
        }
    }

    /**
     * A call made while a load is already running does nothing. Its caller is still notified,
     * because it is in the listener list that the running request walks.
     */
    public synchronized static void loadCategories(){
        if(!loadingCategories) {
            loadingCategories = true;
            CategoryInteractor.categories(new BaseInteractor.IArrayResultListener() {
                @Override
                public void success(ArrayList objects) {
                    // The list is stored before listeners are called, so onLoad can read it
                    // through getCategoryArrayList.
                    categoryArrayList = objects;
                    loadingCategories = false;
                    synchronized (listeners) {

                        for (WeakReference<ILoadListener> listener : listeners) {
                            // References whose screen was collected are skipped here. They are
                            // removed only by unregisterLoadListener.
                            if (listener.get() != null)
                                listener.get().onLoad();
                        }
                    }
                }

                @Override
                public void error(String error) {
                    loadingCategories = false;
                    synchronized (listeners) {

                        for (WeakReference<ILoadListener> listener : listeners) {
                            if (listener.get() != null)
                                listener.get().onLoadFailed();
                        }
                    }                }
            });
        }
    }

    public static synchronized ArrayList<Category> getCategoryArrayList() {
        return categoryArrayList;
    }

    /**
     * The listener stays registered after this call, so it also hears later reloads. It gets an
     * immediate onLoad only when a list is cached and no reload is pending; otherwise a load
     * starts.
     */
    public synchronized static void registerLoadListener(ILoadListener listener){
        getListeners().add(new WeakReference<ILoadListener>(listener));
        if(getCategoryArrayList()!=null && !isNeedReload()) {
            listener.onLoad();
        }else {
            loadCategories();
        }
    }
    public synchronized static void unregisterLoadListener(ILoadListener listener){
        // Matches are collected first and removed afterwards, because removing inside the for-each
        // would throw ConcurrentModificationException. Cleared references are pruned in the same
        // pass.
        ArrayList<WeakReference<ILoadListener>> objsToRemove = new ArrayList<>();
        for(WeakReference<ILoadListener> weakReference: getListeners()){
            if(weakReference.get()==null || weakReference.get()==listener){
                objsToRemove.add(weakReference);
            }
        }
        for(WeakReference<ILoadListener> weakReference: objsToRemove){
            getListeners().remove(weakReference);
        }
        objsToRemove.clear();
    }

    public synchronized static ArrayList<WeakReference<ILoadListener>> getListeners() {
        return listeners;
    }

    /**
     * The in-memory token is always updated. It is persisted only once onCreate has set
     * preferences.
     */
    public static void setToken(Token token) {
        InmeApplication.token = token;
        if(preferences!=null){
            SharedPreferences.Editor editor = preferences.edit();
            // A null token removes all four keys, so the next start restores no token.
            if(token==null){
                editor.remove(key_accessToken)
                .remove(key_refreshToken).
                remove(key_expiresAt).remove(key_tokenType);
            }else{
                editor.putLong(key_expiresAt,token.getExpiresAt()).
                  putString(key_tokenType,token.getTokenType()).
                  putString(key_refreshToken,token.getRefreshToken()).
                    putString(key_accessToken,token.getAccessToken());
            }
            // apply writes to disk in the background and does not report failure.
            editor.apply();
        }

    }
}
