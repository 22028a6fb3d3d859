/*
 * Robolectric tests drive the account screens as a user would, typing into fields and clicking
 * only visible, enabled views, then check which activity starts next, which dialog appears and
 * what ends up in Preferences. Setup that is not under test calls the UserInterface endpoints
 * directly through the app's own retrofit service, and SMS codes are read back from the base
 * class's server. The main looper is paused, so work a screen posts runs only when later() idles
 * it. later(ms) also moves the clock, which is how the one-second splash delay and the 180-second
 * code expiry are reached without real waiting.
 */
package com.evdefen.record.user;

import static com.evdefen.record.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evdefen.record.AppTestBase;
import com.evdefen.record.MainHomeActivity;
import com.evdefen.record.Preferences;
import com.evdefen.record.R;
import com.evdefen.record.miniHomePage.activity.WebViewActivity;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.all_interface.UserInterface;
import com.evdefen.record.network.data.RequestBodyData;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.user.activity.*;
import com.evdefen.record.utils.ErrorCodeHandler;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Accounts: splash routing, sign up, log in, find my account, reset password, log out. */
public class AccountsTest extends AppTestBase {
    /**
     * PW counts as a valid password in these tests, while "abcd1234" is cleared as badly
     * formatted. PHONE has 11 digits; the 10-digit "0101234567" keeps the send button disabled.
     */
    private static final String PW = "abcd123!", PHONE = "01012345678", EMAIL = "hong@test.example";

    /**
     * This is the same service object the screens use, so accounts created here are visible to the
     * activities under test.
     */
    private static UserInterface api() {
        return NetworkManager.INSTANCE.getRetrofitService$app_release(UserInterface.class);
    }

    private static void signUpUser(String email, String phone) throws IOException {
        // A code must be requested first, because signUp is sent with the code the server issued
        // for this phone, read back through server.smsCode.
        api().requestCertificationNumber(phone, null).execute();
        api().signUp(new RequestBodyData.SignUpRequestBody(email, PW, "길동", "홍", "홍길동", "", "", phone,
                server.smsCode(phone))).execute();
    }

    /** Logs in through the login endpoint and stores what LoginActivity stores. */
    private static ResponseData.LoginResponse logIn(String email, String pw) throws IOException {
        // body().getMessage() is returned for failed logins too, so callers can inspect the error
        // code, as the reset test does with "-3". Preferences are written only when the code is
        // "0".
        ResponseData.LoginResponse m = api().requestLogin(null, null,
                new RequestBodyData.LoginRequestBody(email, pw, "", null)).execute().body().getMessage();
        if ("0".equals(m.getResultData().getErrorCode())) {
            Preferences.put("userIdx", m.getResponse().getUserData().getUserIdx());
            Preferences.put("userToken", m.getResponse().getUserData().getUserToken());
        }
        return m;
    }

    private static <T extends Activity> T start(Class<T> cls) {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views exist and report isShown() before the test types or clicks.
        return Robolectric.buildActivity(cls, new Intent()).setup().get();
    }

    private static EditText type(Activity a, int id, String text) {
        EditText field = a.findViewById(id);
        // Focus moves before the text is set, so the field that loses focus runs its own check.
        // The sign-up tests rely on this: typing into the password field validates the email
        // field.
        field.requestFocus();
        field.setText(text);
        return field;
    }

    /** Clicks like a finger: only a shown, enabled view. */
    private static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // performClick would also fire on a hidden or disabled view, so this assertion makes a
        // test fail instead of doing something a finger could not.
        assertTrue("view shown and enabled", v.isShown() && v.isEnabled());
        v.performClick();
        // Runs only the tasks the click posted, without advancing the clock.
        later(0);
    }

    private static boolean dialogShown() {
        // Before any dialog exists getLatestDialog() is null. A dialog that has already been
        // dismissed is not counted either.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /** Waits for the dialog with this title and taps its confirm button. */
    private static void confirmDialog(int title) {
        waitFor(AccountsTest::dialogShown);
        Dialog d = ShadowDialog.getLatestDialog();
        // Matches by the tv_title text, so a different dialog on screen fails the test instead of
        // being confirmed.
        assertEquals(str(title), ((TextView) d.findViewById(tv_title)).getText().toString());
        d.findViewById(btn_confirm).performClick();
        later(0);
    }

    private static void later(long ms) {
        // With the looper paused, idleFor moves virtual time forward by ms and runs every task due
        // by then. later(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The field was emptied and tells why. */
    private static void assertCleared(EditText field, int hint) {
        assertEquals("", field.getText().toString());
        assertEquals(str(hint), field.getHint().toString());
    }

    private static Activity awaitNext(Activity a) {
        // Peeking leaves the started intent in place, so awaitStarted or next can still consume
        // it. Returning the activity lets calls chain, as in next(awaitNext(a), ...).
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return a;
    }

    private static void awaitStarted(Activity a, Class<?> cls) {
        // getNextStartedActivity consumes the intent, and only the component's class name is
        // compared.
        assertEquals(cls.getName(), shadowOf(awaitNext(a)).getNextStartedActivity().getComponent().getClassName());
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void splashRoutesByLoginStateAfterOneSecond() throws IOException {
        SplashActivity splash = start(SplashActivity.class);
        // 900 ms is still short of the delay, so nothing has started. The next 100 ms reach 1000
        // ms, and with no stored user the splash opens IntroActivity.
        later(900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        later(100);
        awaitStarted(splash, IntroActivity.class);

        signUpUser(EMAIL, PHONE);
        logIn(EMAIL, PW);
        // logIn stored userIdx and userToken, so a fresh splash now routes to MainHomeActivity
        // after the same 1000 ms.
        splash = start(SplashActivity.class);
        later(1000);
        awaitStarted(splash, MainHomeActivity.class);
    }

    @Test
    public void signUpInThreeStepsThenLogsIn() {
        IntroActivity intro = start(IntroActivity.class);
        click(intro, btn_go_to_signUp);
        SignUpActivity a = next(intro, SignUpActivity.class);
        type(a, edit_sign_up_email_id, EMAIL);
        type(a, edit_sign_up_password, PW);
        type(a, edit_sign_up_password_check, PW);
        // The email check finishes later than the typing, so the first step's next button is
        // waited for rather than asserted.
        waitFor(() -> a.findViewById(btn_sign_up_next).isEnabled());
        // One activity hosts all three steps. The same btn_sign_up_next id moves from the
        // credentials to the name, and then to the phone step.
        click(a, btn_sign_up_next);
        type(a, edit_last_name, "홍");
        type(a, edit_first_name, "길동");
        click(a, btn_sign_up_next);
        type(a, edit_phone_number, PHONE);
        click(a, btn_send_certification_number);
        // The code field unlocks only after the send request returns, so the server's code can
        // then be typed.
        waitFor(() -> a.findViewById(edit_certification_number).isEnabled());
        type(a, edit_certification_number, server.smsCode(PHONE));
        click(a, btn_sign_up_complete);
        confirmDialog(R.string.completed_membership);

        awaitStarted(a, MainHomeActivity.class);
        // Nothing here called logIn, so these values were stored by the app itself after the
        // completion dialog.
        assertFalse(Preferences.getString("userToken").isEmpty());
        assertEquals(EMAIL, Preferences.getString("email"));
        assertEquals("길동", Preferences.getString("firstName")); // as the server stored them
        assertEquals("홍", Preferences.getString("lastName"));
        assertEquals(PHONE, Preferences.getString("cellPhone"));
    }

    @Test
    public void signUpRejectsBadInput() throws IOException {
        // Registers this email and phone first, so the duplicate checks below have something to
        // collide with.
        signUpUser("taken@test.example", "01099998888");
        SignUpActivity a = start(SignUpActivity.class);
        View stepOneNext = a.findViewById(btn_sign_up_next);
        EditText email = type(a, edit_sign_up_email_id, "no-at-sign.example");
        // Moving focus to the password field triggers the email format check, which empties the
        // field and puts the reason in its hint.
        type(a, edit_sign_up_password, "");
        assertCleared(email, R.string.not_a_email_format);

        type(a, edit_sign_up_email_id, "taken@test.example");
        EditText pw = type(a, edit_sign_up_password, "abcd1234");
        // The duplicate check answers later than the format check, so the test waits for the field
        // to empty. The hint is compared with a literal, not a string resource.
        waitFor(() -> email.getText().length() == 0);
        assertEquals("이미 가입된 이메일입니다.", email.getHint().toString());

        type(a, edit_sign_up_password_check, "");
        assertCleared(pw, R.string.not_a_password_format);

        type(a, edit_sign_up_email_id, EMAIL);
        type(a, edit_sign_up_password, PW);
        EditText check = type(a, edit_sign_up_password_check, PW + "x");
        check.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // IME_ACTION_DONE triggers the match check on the confirmation field. The hint reports the
        // mismatch, and next stays disabled.
        assertEquals(str(R.string.not_a_password), check.getHint().toString());
        assertFalse(stepOneNext.isEnabled());

        check.setText(PW);
        waitFor(stepOneNext::isEnabled);
        type(a, edit_sign_up_password, "other123!"); // no longer matches the confirmation
        assertFalse(stepOneNext.isEnabled());
        type(a, edit_sign_up_password, PW);
        // While the email field has focus its value is not rechecked, yet next is already
        // disabled.
        type(a, edit_sign_up_email_id, "taken@test.example"); // not checked while the field has focus
        assertFalse(stepOneNext.isEnabled());
        type(a, edit_sign_up_email_id, EMAIL);
        type(a, edit_sign_up_password, PW); // leaving the field checks it
        waitFor(stepOneNext::isEnabled);
        click(a, btn_sign_up_next);
        type(a, edit_last_name, "홍");
        // A 26-character first name keeps the name step's next button disabled, while "길동" passes.
        type(a, edit_first_name, "가".repeat(26));
        assertFalse(a.findViewById(btn_sign_up_next).isEnabled());
        type(a, edit_first_name, "길동");
        click(a, btn_sign_up_next);

        // The phone step opens with both the send and complete buttons disabled.
        assertFalse(a.findViewById(btn_send_certification_number).isEnabled() || a.findViewById(btn_sign_up_complete).isEnabled());
        EditText phone = type(a, edit_phone_number, "0101234567");
        assertFalse(a.findViewById(btn_send_certification_number).isEnabled());
        type(a, edit_phone_number, "01099998888");
        // 01099998888 belongs to the account made at the start, so sending clears the field with
        // the duplicate-phone message.
        click(a, btn_send_certification_number);
        waitFor(() -> phone.getText().length() == 0);
        assertCleared(phone, R.string.duplication_phone_num_msg);

        type(a, edit_phone_number, PHONE);
        click(a, btn_send_certification_number);
        waitFor(() -> a.findViewById(edit_certification_number).isEnabled());
        type(a, edit_certification_number, "1234");
        click(a, btn_sign_up_complete);
        // A wrong code shows the error dialog and starts nothing, and the code stays usable until
        // it expires.
        confirmDialog(R.string.error_entering_verification_number);
        assertNull(shadowOf(a).peekNextStartedActivity());
        // 180,000 ms is three minutes of virtual time. After it, the code field and complete
        // button lock, and the send button reads resend until clicked.
        later(180_000); // the code expires: send again
        assertFalse(a.findViewById(edit_certification_number).isEnabled() || a.findViewById(btn_sign_up_complete).isEnabled());
        assertEquals(str(R.string.resend), ((TextView) a.findViewById(btn_send_certification_number)).getText().toString());
        click(a, btn_send_certification_number);
        waitFor(() -> a.findViewById(edit_certification_number).isEnabled());
    }

    @Test
    public void termsAndPrivacyLinksOpenWebView() {
        SignUpActivity a = start(SignUpActivity.class);
        TextView doc = a.findViewById(use_document);
        // Each row is {character offset in use_document's text, URL resource, title resource}.
        // getSpans(offset, offset + 1) finds the clickable span covering that character, and its
        // onClick is expected to open WebViewActivity with that title and URL.
        int[][] links = {{21, R.string.webview_policy, R.string.terms}, {25, R.string.webview_privacy, R.string.privacy_policy}};
        for (int[] link : links) {
            ((Spanned) doc.getText()).getSpans(link[0], link[0] + 1, ClickableSpan.class)[0].onClick(doc);
            WebViewActivity web = next(a, WebViewActivity.class);
            assertEquals(str(link[2]), ((TextView) web.findViewById(tv_title)).getText().toString());
            assertEquals(str(link[1]), shadowOf((WebView) web.findViewById(webView)).getLastLoadedUrl());
        }
    }

    private static LoginActivity loginWith(String email, String pw) {
        // Enters through IntroActivity as a user does. It returns right after the click, so
        // callers wait for the outcome themselves.
        IntroActivity intro = start(IntroActivity.class);
        click(intro, btn_go_to_login);
        LoginActivity a = next(intro, LoginActivity.class);
        type(a, edit_email_id, email);
        type(a, edit_password, pw);
        click(a, btn_login);
        return a;
    }

    @Test
    public void logInStoresTheUserAndOpensHome() throws IOException {
        signUpUser(EMAIL, PHONE);
        LoginActivity a = loginWith(EMAIL, PW);
        awaitStarted(a, MainHomeActivity.class);
        assertFalse(Preferences.getString("userIdx").isEmpty() || Preferences.getString("userToken").isEmpty());
        // "홍길동" is the value signUpUser sends alongside the name parts, and it is expected back as
        // nickName after logging in through the screen.
        assertEquals("홍길동", Preferences.getString("nickName"));
    }

    @Test
    public void logInFailuresAndReactivation() throws IOException {
        signUpUser(EMAIL, PHONE);
        LoginActivity bad = start(LoginActivity.class);
        type(bad, edit_email_id, "not an email");
        // An invalid email keeps the login button disabled. click() would fail the assertion here,
        // so only isEnabled is checked.
        assertFalse(bad.findViewById(btn_login).isEnabled());

        LoginActivity a = loginWith(EMAIL, "wrong123!");
        confirmDialog(R.string.login_failed);
        assertNull(shadowOf(a).peekNextStartedActivity());
        // A failed login must leave userToken empty, not hold a stale value.
        assertEquals("", Preferences.getString("userToken"));

        logIn(EMAIL, PW); // the account asks to leave, then logs out
        // The leave request is sent right after logIn stored this account's token.
        // Preferences.clear() then stands for logging out before logging in again through the
        // screen.
        api().leaveMembership(new RequestBodyData.LeaveMemberShipBody("bye")).execute();
        Preferences.clear();
        a = loginWith(EMAIL, PW);
        // Logging in to an account that asked to leave shows the reactivation dialog, and
        // confirming it still leads home.
        confirmDialog(R.string.reactive_account);
        awaitStarted(a, MainHomeActivity.class);
        assertFalse(Preferences.getString("userToken").isEmpty());
    }

    private static SearchingAccountActivity searchFor(String last, String first, String phone) {
        SearchingAccountActivity a = start(SearchingAccountActivity.class);
        type(a, edit_last_name, last);
        type(a, edit_first_name, first);
        type(a, edit_phone_number, phone);
        click(a, btn_search_email_next);
        return a;
    }

    @Test
    public void findMyAccountShowsTheEmail() throws IOException {
        signUpUser(EMAIL, PHONE);
        SearchingAccountActivity a = searchFor("홍", "길동", PHONE);
        // The result screen fills its text after it opens, so the email is waited for instead of
        // read at once.
        TextView email = next(awaitNext(a), SearchMyAccountActivity.class).findViewById(result_my_id);
        waitFor(() -> EMAIL.equals(email.getText().toString()));
    }

    @Test
    public void findMyAccountNotFound() throws IOException {
        signUpUser(EMAIL, PHONE);
        // An unknown phone fails on the search screen itself, with a dialog and no next activity.
        SearchingAccountActivity a = searchFor("홍", "길동", "01000000000");
        confirmDialog(R.string.failed_to_find_account);
        assertNull(shadowOf(a).peekNextStartedActivity());

        // A known phone with the wrong name is expected to open the result screen first, then show
        // the dialog and finish that screen.
        a = searchFor("김", "길동", PHONE); // the phone is known, the name is not
        SearchMyAccountActivity result = next(awaitNext(a), SearchMyAccountActivity.class);
        confirmDialog(R.string.failed_to_find_account);
        assertTrue(result.isFinishing());
    }

    private static ResetPasswordActivity requestCode(String phone, String email) {
        SearchingAccountActivity a = start(SearchingAccountActivity.class);
        ((TabLayout) a.findViewById(tabs)).getTabAt(1).select();
        later(0);
        type(a, edit_phone_number, phone);
        type(a, edit_email_id, email);
        click(a, btn_send_certification_number);
        // Either outcome ends the wait. The method returns null when a dialog appeared instead of
        // ResetPasswordActivity, which the mismatch test asserts.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null || dialogShown());
        return shadowOf(a).peekNextStartedActivity() == null ? null : next(a, ResetPasswordActivity.class);
    }

    @Test
    public void resetPasswordWithTheSmsCode() throws IOException {
        signUpUser(EMAIL, PHONE);
        ResetPasswordActivity a = requestCode(PHONE, EMAIL);
        type(a, edit_certification_number, server.smsCode(PHONE));
        click(a, btn_reset_password);
        waitFor(() -> a.findViewById(success_layout).getVisibility() == View.VISIBLE);
        // Success swaps the layouts: success_layout shows, certification_layout is gone, and the
        // message names the email.
        assertEquals(View.GONE, a.findViewById(certification_layout).getVisibility());
        assertTrue(((TextView) a.findViewById(send_success_text)).getText().toString().contains(EMAIL));
        // logIn reports "-3" for the password used at sign-up, and since that is not "0" it stores
        // nothing.
        assertEquals("-3", logIn(EMAIL, PW).getResultData().getErrorCode()); // the old password is gone
    }

    @Test
    public void resetPasswordRejectsWrongDataAndCodeAndResendsAfterTimeout() throws IOException {
        signUpUser(EMAIL, PHONE);
        // Phone and email do not match one account, so no reset screen opens and the
        // data_discrepancies dialog appears.
        assertNull(requestCode("01000000000", EMAIL));
        confirmDialog(R.string.data_discrepancies);

        ResetPasswordActivity a = requestCode(PHONE, EMAIL);
        type(a, edit_certification_number, "1234");
        click(a, btn_reset_password);
        confirmDialog(R.string.error_entering_verification_number);

        String first = server.smsCode(PHONE);
        // After the three-minute expiry the reset button doubles as resend, and the code field
        // locks until it is pressed.
        later(180_000);
        TextView button = a.findViewById(btn_reset_password);
        assertEquals(str(R.string.resend), button.getText().toString());
        assertFalse(a.findViewById(edit_certification_number).isEnabled());
        click(a, btn_reset_password);
        waitFor(() -> str(R.string.confirm).equals(button.getText().toString()));
        assertTrue(a.findViewById(edit_certification_number).isEnabled());
        // Resending must issue a new code, so the expired one cannot be reused.
        assertFalse(first.equals(server.smsCode(PHONE)));
        type(a, edit_certification_number, server.smsCode(PHONE));
        click(a, btn_reset_password);
        waitFor(() -> a.findViewById(success_layout).getVisibility() == View.VISIBLE);
    }

    /**
     * A distinct exception type lets the cause walk below tell the trapped exit apart from any
     * other failure.
     */
    private static final class ExitTrapped extends SecurityException {}

    @Test
    public void errorCodeMinus16LogsOutAndRestartsAtSplash() throws IOException {
        signUpUser(EMAIL, PHONE);
        logIn(EMAIL, PW);
        LoginActivity a = start(LoginActivity.class);
        SecurityManager before = System.getSecurityManager();
        // Grants every permission except exit, which throws ExitTrapped instead of stopping the
        // test JVM. The previous manager is restored in finally so later tests are unaffected.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) {}
            @Override public void checkExit(int status) { throw new ExitTrapped(); }
        });
        Throwable exit = null;
        try {
            assertFalse(new ErrorCodeHandler(a).handleErrorCode("-16"));
            // The condition never becomes true, so this only ends by throwing: either the trapped
            // exit or a failure of the wait itself.
            waitFor(() -> false); // until LogoutHandler calls System.exit
        } catch (Throwable t) {
            exit = t;
        } finally {
            System.setSecurityManager(before);
        }
        while (exit != null && !(exit instanceof ExitTrapped)) exit = exit.getCause();
        assertNotNull("System.exit reached", exit);
        // The concatenation is empty only if both userToken and userIdx were cleared.
        assertEquals("", Preferences.getString("userToken") + Preferences.getString("userIdx"));
        assertTrue(a.isFinishing());
        SplashActivity splash = next(a, SplashActivity.class);
        // With the user logged out, the restarted splash routes to IntroActivity once its 1000 ms
        // pass.
        later(1000);
        awaitStarted(splash, IntroActivity.class);
    }
}
