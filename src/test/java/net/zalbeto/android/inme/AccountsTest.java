/*
 * Robolectric tests of accounts and tokens, run against a local stub server. They cover login,
 * logout and restoring a stored token across a MainActivity restart, refreshing an expired token,
 * the register and recover forms, OAuthUtils' token fallbacks and response handling, and the
 * shared category load. Tests clear server.requests before the step whose requests they count.
 * Activity changes are followed by hand with next, because Robolectric records started activities
 * without launching them.
 */
package net.zalbeto.android.inme;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zalbeto.android.inme.interactors.BaseInteractor;
import net.zalbeto.android.inme.interactors.HistoryInteractor;
import net.zalbeto.android.inme.stub.StubServer;
import net.zalbeto.android.oauth.OAuth2Config;
import net.zalbeto.android.oauth.OAuthUtils;
import net.zalbeto.android.oauth.Token;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AccountsTest extends AppTest {

    private MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the categories are loaded and no reload is pending, so the activity's views
        // reflect a finished load.
        waitFor(() -> InmeApplication.getCategoryArrayList() != null && !InmeApplication.isNeedReload());
        return main;
    }

    /** Follows the started activity's intent, as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Fails the test if the next started activity is of another class. Otherwise it builds
        // that activity with the same intent and takes it through its full lifecycle.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String[] storedToken() {
        // Reads the preferences file and keys where the token is stored. A missing key gives null,
        // which the logout test relies on.
        android.content.SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("INME_APP", Context.MODE_PRIVATE);
        return new String[]{p.getString("key_accessToken", null), p.getString("key_refreshToken", null)};
    }

    @Test
    public void loginRestartsMainLoggedInWithTheUsersCounts() throws Exception {
        MainActivity main = start();
        click(main.findViewById(R.id.login));
        LoginActivity login = next(main, LoginActivity.class);
        // Cleared so the empty-form check can prove that no request was sent.
        server.requests.clear();
        click(login.findViewById(R.id.btn_login));
        // Empty fields are refused on the device, with an alert and no request.
        assertEquals("Preencha o usuário e senha.", alert());
        assertTrue(server.requests.isEmpty());

        type(login.getWindow().getDecorView(), R.id.edit_email, EMAIL);
        type(login.getWindow().getDecorView(), R.id.edit_password, "errada");
        click(login.findViewById(R.id.btn_login));
        // A wrong password leaves no token, and the alert names the user's email.
        assertTrue(waitForAlert().contains(EMAIL));
        assertNull(InmeApplication.token);

        type(login.getWindow().getDecorView(), R.id.edit_password, PASSWORD);
        click(login.findViewById(R.id.btn_login));
        // The login screen finishes itself with RESULT_OK once the token is stored.
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(InmeApplication.token.getAccessToken(), storedToken()[0]);

        server.requests.clear();
        // Hands the login result back to MainActivity, which responds by starting a new
        // MainActivity and finishing itself.
        shadowOf(main).receiveResult(shadowOf(main).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        MainActivity restarted = next(main, MainActivity.class);
        assertTrue(main.isFinishing());
        waitFor(() -> !InmeApplication.isNeedReload());
        // The first request after the restart carries the new token as a Bearer header.
        assertEquals("Bearer " + InmeApplication.token.getAccessToken(), server.requests.get(0).authorization());
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.navigation).getVisibility());
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.logout).getVisibility());
        assertEquals(View.GONE, restarted.findViewById(R.id.login).getVisibility());
    }

    @Test
    public void logoutClearsTheTokenAndRestartsAnonymous() {
        // Logs in through the helper first, so there is a token to clear.
        login();
        MainActivity main = start();
        click(main.findViewById(R.id.logout));
        assertNull(InmeApplication.token);
        assertNull(storedToken()[0]);
        assertNull(storedToken()[1]);
        // Logout opens the login screen. Cancelling it still restarts MainActivity, now without
        // the navigation bar.
        next(main, LoginActivity.class);

        shadowOf(main).receiveResult(shadowOf(main).peekNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        MainActivity restarted = next(main, MainActivity.class);
        assertEquals(View.GONE, restarted.findViewById(R.id.navigation).getVisibility());
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.login).getVisibility());
    }

    @Test
    public void aNewStartRestoresTheStoredToken() {
        login();
        Token token = InmeApplication.token;
        // Clearing the in-memory token and rerunning onCreate proves the token comes back from
        // preferences, with its expiry intact.
        InmeApplication.token = null;
        ((InmeApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals(token.getAccessToken(), InmeApplication.token.getAccessToken());
        assertEquals(token.getRefreshToken(), InmeApplication.token.getRefreshToken());
        assertEquals(token.getExpiresAt(), InmeApplication.token.getExpiresAt());
        assertEquals(View.VISIBLE, start().findViewById(R.id.navigation).getVisibility());
    }

    private static List<String> history() {
        final List<String> result = new ArrayList<>();
        // Runs one history call and turns its outcome into a single string: "ok n" on success, or
        // the error text.
        HistoryInteractor.history(new BaseInteractor.IArrayResultListener() {
            @Override
            public void success(ArrayList results) {
                result.add("ok " + results.size());
            }

            @Override
            public void error(String error) {
                result.add(error);
            }
        });
        waitFor(() -> !result.isEmpty());
        return result;
    }

    @Test
    public void anExpiredTokenIsRefreshedOnceAndTheCallRetried() {
        login();
        String old = InmeApplication.token.getAccessToken();
        // With false, the refresh still succeeds, as the ok result and the new stored token show:
        // the call fails once, a refresh runs, and the retry returns zero histories.
        server.expireTokens(false);
        assertEquals("[ok 0]", history().toString());
        assertNotEquals(old, InmeApplication.token.getAccessToken());
        assertEquals(InmeApplication.token.getAccessToken(), storedToken()[0]);

        // Every token the server hands out is rewritten into one it then refuses, so the retry
        // also gets 401. Three requests mean call, refresh and retry, with no second refresh.
        server.rewrite = body -> body.replaceAll("\"access_token\":\"[^\"]+\"", "\"access_token\":\"recusado\"");
        server.expireTokens(false);
        server.requests.clear();
        assertEquals("[Could not access protected resource. Server returned http code: 401]", history().toString());
        assertEquals("one refresh between the call and its retry", 3, server.requests.size());
        server.rewrite = null;

        // With true, the refresh itself fails, so the call ends in 401. A direct refresh then
        // reports a null user, because Token.refresh passes oauthConfig(null, null).
        server.expireTokens(true);
        assertEquals("[Could not access protected resource. Server returned http code: 401]", history().toString());
        final List<String> refresh = new ArrayList<>();
        InmeApplication.token.refresh(new OAuthUtils.IAccessTokenResult() {
            @Override
            public void succeded(Token token) {
                refresh.add("token");
            }

            @Override
            public void error(Exception ex) {
                refresh.add(ex.getMessage());
            }
        });
        waitFor(() -> !refresh.isEmpty());
        assertEquals("[Could not retrieve access token for user: null]", refresh.toString());
    }

    @Test
    public void registerChecksTheFormThenCreatesTheUser() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View root = register.getWindow().getDecorView();
        // Covers every field except the email and the two passwords. With password2 still empty,
        // the form is refused as incomplete.
        int[] ids = {R.id.edit_phone, R.id.edit_name, R.id.edit_document, R.id.edit_company, R.id.edit_company_document,
                R.id.edit_state_inscription, R.id.edit_state, R.id.edit_city, R.id.edit_address, R.id.edit_neighborhood,
                R.id.edit_zip, R.id.edit_company_name, R.id.edit_whatsapp};
        for (int id : ids) type(root, id, "x");
        type(root, R.id.edit_email, "nova@inme.com");
        type(root, R.id.edit_password, "abc");
        click(register.findViewById(R.id.btn_send));
        assertEquals("Todos os campos são necessários.", alert());

        type(root, R.id.edit_password2, "abc");
        click(register.findViewById(R.id.btn_send));
        // Length is checked before the match: "abc" twice fails on length, then "abcdef" against
        // "abc" fails on the match.
        assertEquals("A senha precisa ter no mínimo 6 caracteres.", alert());
        type(root, R.id.edit_password, "abcdef");
        click(register.findViewById(R.id.btn_send));
        assertEquals("As senhas não conferem.", alert());
        type(root, R.id.edit_password2, "abcdef");
        // None of the refused submissions reached the server.
        assertTrue(server.requests.isEmpty());

        // Reset so that the next alert read is the one this submission produces.
        ShadowAlertDialog.reset();
        click(register.findViewById(R.id.btn_send));
        assertTrue(waitForAlert().startsWith("Cadastro efetuado com sucesso!"));
        // The request body uses snake_case names, as company_document shows.
        assertTrue(server.requests.get(0).body().contains("\"company_document\":\"x\""));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(register.isFinishing());

        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        for (int id : ids) type(again.getWindow().getDecorView(), id, "x");
        type(again.getWindow().getDecorView(), R.id.edit_email, "nova@inme.com");
        type(again.getWindow().getDecorView(), R.id.edit_password, "abcdef");
        type(again.getWindow().getDecorView(), R.id.edit_password2, "abcdef");
        ShadowAlertDialog.reset();
        click(again.findViewById(R.id.btn_send));
        // Registering the same email again gets a 409, and the screen stays open.
        assertTrue(waitForAlert().contains("409"));
        assertFalse(again.isFinishing());

        // The new account can log in with the password it was created with.
        login("nova@inme.com", "abcdef");
    }

    @Test
    public void recoverSendsKnownEmailsOnly() {
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        // An empty email is refused before any request is made.
        click(forget.findViewById(R.id.btn_send));
        assertEquals("Informe seu e-mail", alert());

        type(forget.getWindow().getDecorView(), R.id.edit_email, "ninguem@inme.com");
        ShadowAlertDialog.reset();
        click(forget.findViewById(R.id.btn_send));
        // An unknown email fails and the screen stays open. A known one succeeds, and the dialog's
        // button closes the screen.
        assertEquals("Não foi possível recuperar a conta.", waitForAlert());
        assertFalse(forget.isFinishing());

        type(forget.getWindow().getDecorView(), R.id.edit_email, EMAIL);
        ShadowAlertDialog.reset();
        click(forget.findViewById(R.id.btn_send));
        assertEquals("E-mail enviado com sucesso!", waitForAlert());
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(forget.isFinishing());
    }

    private static String token(OAuth2Config config) {
        final List<String> result = new ArrayList<>();
        // Reduces the result to "token" or to the error message, waiting for the callback.
        OAuthUtils.getAccessToken(config, new OAuthUtils.IAccessTokenResult() {
            @Override
            public void succeded(Token token) {
                result.add("token");
            }

            @Override
            public void error(Exception ex) {
                result.add(ex.getMessage());
            }
        });
        waitFor(() -> !result.isEmpty());
        return result.get(0);
    }

    @Test
    public void getAccessTokenTriesFormThenUserThenClientBeforeFailing() {
        // With a wrong password, getAccessToken makes three attempts before reporting the user:
        // first with no Authorization header, then Basic with the user's credentials, then Basic
        // with the client's, the last still a password grant.
        OAuth2Config bad = new OAuth2Config(server.base + "/oauth/token", "cli", "sec", null, "password", EMAIL, "errada");
        assertEquals("Could not retrieve access token for user: " + EMAIL, token(bad));
        List<StubServer.Request> tries = server.requests;
        assertEquals(3, tries.size());
        assertNull(tries.get(0).authorization());
        assertEquals(OAuthUtils.getBasicAuthorizationHeader(EMAIL, "errada"), tries.get(1).authorization());
        assertEquals(OAuthUtils.getBasicAuthorizationHeader("cli", "sec"), tries.get(2).authorization());
        assertTrue(tries.get(2).body().contains("grant_type=password"));

        server.requests.clear();
        assertEquals("token", token(new OAuth2Config(server.base + "/oauth/token", "cli", "sec", null, "password", EMAIL, PASSWORD)));
        // The right credentials succeed on the first attempt, so no fallback runs.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void aTokenWithoutExpiryIsKeptAndAnUnreadableAnswerFails() {
        OAuth2Config good = new OAuth2Config(server.base + "/oauth/token", "cli", "sec", null, "password", EMAIL, PASSWORD);
        // Renaming expires_in still yields a token, so the expiry is optional. A body that is not
        // JSON fails with the usual message.
        server.rewrite = body -> body.replace("\"expires_in\"", "\"expires\"");
        assertEquals("token", token(good));
        server.rewrite = body -> "erro";
        assertEquals("Could not retrieve access token for user: " + EMAIL, token(good));
    }

    /**
     * A 200 response with the body {"a":1} and the given Content-Type, or no Content-Type when
     * null.
     */
    private static Response response(String contentType) {
        return new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(contentType == null ? null : MediaType.parse(contentType), "{\"a\":1}")).build();
    }

    @Test
    public void handleResponseTakesJsonOrNoTypeAndRefusesOthers() {
        // Both no content type and a +json subtype parse to a map. The number comes back as
        // Integer 1, as assertEquals against the int 1 requires.
        assertEquals(1, ((Map) OAuthUtils.handleResponse(response(null))).get("a"));
        assertEquals(1, ((Map) OAuthUtils.handleResponse(response("application/vnd.api+json"))).get("a"));
        try {
            OAuthUtils.handleResponse(response("text/html"));
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().startsWith("Cannot handle html"));
        }
    }

    @Test
    public void performRequestWithoutTokenFailsAtOnce() {
        final List<Exception> errors = new ArrayList<>();
        // A null token fails synchronously: the error arrives before performRequest returns,
        // carries a null exception, and nothing is sent.
        OAuthUtils.performRequest(null, new Request.Builder().url(server.base + "/v1/histories").build(), new OAuthUtils.IResult() {
            @Override
            public void succeded(String body) {
                fail();
            }

            @Override
            public void error(Exception ex) {
                errors.add(ex);
            }
        });
        assertEquals(1, errors.size());
        assertNull(errors.get(0));
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void overlappingCallersShareOneLoadAndAFailureAllowsANewOne() {
        Listener first = new Listener(), second = new Listener();
        // With the categories path failing, registering two listeners starts one load whose
        // failure reaches both. A single request proves they shared it.
        server.failPath = "/v1/categories";
        InmeApplication.registerLoadListener(first);
        InmeApplication.registerLoadListener(second);
        waitFor(() -> first.failures == 1);
        assertEquals(1, second.failures);
        assertEquals(1, server.requests.size());

        server.failPath = null;
        // Two back-to-back calls after the failure make one new request. A failed load does not
        // block the next one, and a load already running absorbs the second call.
        InmeApplication.loadCategories();
        InmeApplication.loadCategories();
        waitFor(() -> first.loads == 1);
        assertEquals(1, second.loads);
        assertEquals(2, server.requests.size());
        // Unregistered so these listeners do not outlive the test.
        InmeApplication.unregisterLoadListener(first);
        InmeApplication.unregisterLoadListener(second);
    }
}
