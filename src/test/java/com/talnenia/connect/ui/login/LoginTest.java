/*
 * Covers the log-in screen: skipping itself when stored flags mark a session, password log-in by
 * email or phone with its toasts, and the email log-in screen. The last test builds its own
 * Retrofit client for UserService, with an interceptor that records each request URL. It checks
 * that log-in and both registration calls reach the backend without a "password" query parameter,
 * and that the password still arrives.
 */
package com.talnenia.connect.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.connect.talnenia.BuildConfig;
import com.connect.talnenia.R;
import com.pixplicity.easyprefs.library.Prefs;
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity;
import com.talnenia.connect.retrofit.UserService;
import com.talnenia.connect.ui.organisation.SelectOrganisation;
import com.talnenia.connect.views.homepage.HomepageActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The log-in screen skips itself for a stored session and logs in with a password. */
public class LoginTest extends LoginFlowTest {

    @Test
    public void storedSessionGoesStraightToItsHomePage() {
        // The student flag alone sends the screen to the student home page.
        Prefs.putBoolean("loggedIn", true);
        LoginActivity student = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(HomepageActivity.class.getName(), className(shadowOf(student).getNextStartedActivity()));

        // The student flag is set false first; only then is the admin flag checked alone.
        Prefs.putBoolean("loggedIn", false);
        Prefs.putBoolean("admin_logged_in", true);
        LoginActivity admin = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(AdminHomePageActivity.class.getName(), className(shadowOf(admin).getNextStartedActivity()));
    }

    @Test
    public void rightPasswordWelcomesAndOpensInstituteChoice() throws Exception {
        Intent next = logIn("aarav.sharma@example.com", "student123");
        // Trimmed because the toast text may carry surrounding whitespace.
        assertEquals("Welcome", ShadowToast.getTextOfLatestToast().trim());
        assertEquals(SelectOrganisation.class.getName(), className(next));
        // The token saved in Prefs must belong to the account that logged in.
        assertEquals("Aarav Sharma", backend.store.userByToken(Prefs.getString("token", "")).get("name").getAsString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = openLogin();
        type(login, R.id.userName, "9000000011");
        type(login, R.id.password, "student999");
        login.findViewById(R.id.makeLogin).performClick();
        waitForToast("Username/password is incorrect");
        // A refused log-in starts no other screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void shortFieldsAskToFillThem() throws Exception {
        LoginActivity login = openLogin();
        // "aa" is too short to count as a filled username, so no request is judged by its format.
        type(login, R.id.userName, "aa");
        type(login, R.id.password, "student123");
        login.findViewById(R.id.makeLogin).performClick();
        waitForToast("Please fill username & password");
    }

    @Test
    public void inputNeitherEmailNorPhoneLeavesLogInToRetry() throws Exception {
        LoginActivity login = openLogin();
        // Neither an email nor a phone number, so the screen refuses locally with "Invalid Input".
        type(login, R.id.userName, "aarav.sharma");
        type(login, R.id.password, "student123");
        login.findViewById(R.id.makeLogin).performClick();
        waitForToast("Invalid Input");
        // After the refusal the log-in button is back and the progress indicator hidden, so the
        // user can retry.
        assertEquals(android.view.View.VISIBLE, login.findViewById(R.id.makeLoginRipple).getVisibility());
        assertEquals(android.view.View.INVISIBLE, login.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void emailLogInScreenOpensInstituteChoice() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tvLoginViaEmail).performClick();
        // The email screen is built from the intent the log-in screen started.
        LoginViaEmailActivity email = Robolectric.buildActivity(LoginViaEmailActivity.class, nextStarted(login)).setup().get();
        type(email, R.id.etEmail, "priya.nair@example.com");
        type(email, R.id.etEmailPassword, "admin123");
        email.findViewById(R.id.makeEmailLoginRipple).performClick();
        assertEquals(SelectOrganisation.class.getName(), className(nextStarted(email)));
    }

    /** Log-in and self-registration send the password in the request body, never in the address that logs record. */
    @Test
    public void passwordsTravelInTheBodyNotInTheAddress() {
        // Filled by the interceptor with the URL of every request that passes through it.
        List<HttpUrl> sent = new ArrayList<>();
        // Built with the app's base URL, converters and call adapter, so these are the requests
        // the app's service interface produces.
        UserService api = new Retrofit.Builder().baseUrl(BuildConfig.BASE_URL)
                .client(new OkHttpClient.Builder().addInterceptor(chain -> {
                    sent.add(chain.request().url());
                    return chain.proceed(chain.request());
                }).build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(UserService.class);
        String org = "5f1a00000000000000000001", batch = "5f1c00000000000000000001";
        // blockingGet() makes each call synchronous, so all three URLs are recorded before the
        // checks.
        assertEquals("Aarav Sharma", api.makeLogin("aarav.sharma@example.com", "student123", "loginviaemail").blockingGet().getUser().getName());
        api.registerStudentWithEmailV2("Isha Kulkarni", "isha.k@example.com", "isha1234", org, batch).blockingGet();
        // The multipart variant sends the password as a text part, next to an image part.
        api.registerStudentWithEmailV2("Om Rao", "om.rao@example.com", RequestBody.create(MediaType.parse("text/plain"), "om123456"), org, batch,
                MultipartBody.Part.createFormData("file", "me.png", RequestBody.create(MediaType.parse("image/png"), new byte[] {1}))).blockingGet();
        // The backend still receives the password, so moving it out of the URL did not drop it.
        assertEquals("om123456", backend.store.find("users", "email", "om.rao@example.com").get("password").getAsString());
        // Exactly one request per call: log-in, plain registration and multipart registration.
        assertEquals(3, sent.size());
        for (HttpUrl url : sent) assertNull(url.queryParameter("password"));
    }
}
