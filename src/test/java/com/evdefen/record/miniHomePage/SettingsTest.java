/*
 * Drives the settings screens end to end under Robolectric. Each test signs up and logs in through
 * the app's Retrofit interfaces and copies the login into Preferences, so the screens and later
 * API calls act for that user. It then clicks through the real activities and checks both the
 * views and what the server returns afterwards. The helpers chain in a fixed order: signUp must
 * ask for an SMS code before reading it back from server, login builds on signUp, and fromPager
 * opens the home screen before it reaches a settings screen. Dialogs are found through
 * ShadowDialog's latest dialog, so each check assumes the dialog just raised is the one under
 * test.
 */
package com.evdefen.record.miniHomePage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.AppTestBase;
import com.evdefen.record.MainHomeActivity;
import com.evdefen.record.Preferences;
import com.evdefen.record.R;
import com.evdefen.record.miniHomePage.activity.*;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.all_interface.FriendsInterface;
import com.evdefen.record.network.all_interface.MinihomePageInterface;
import com.evdefen.record.network.all_interface.UserInterface;
import com.evdefen.record.network.data.RequestBodyData;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.user.activity.SplashActivity;

import java.io.IOException;
import java.security.Permission;
import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The settings reached from the home pager's buttons, against the stand-in server. */
public class SettingsTest extends AppTestBase {
    /**
     * One password shared by signUp and loginCall, so every account made here can log in again
     * with only its email.
     */
    private static final String PW = "secret12";

    /**
     * Every API helper goes through NetworkManager's service, so calls carry whatever login is
     * stored in Preferences at the time they run.
     */
    private static <T> T api(Class<T> cls) { return NetworkManager.INSTANCE.getRetrofitService$app_release(cls); }

    /** Signs up through the API with the SMS code the phone received; returns the userIdx. */
    private static String signUp(String email, String phone, String nick) throws IOException {
        // The certification request must come first: without it server.smsCode(phone) has no code
        // to hand to the sign-up body.
        api(UserInterface.class).requestCertificationNumber(phone, null).execute();
        // Chains straight to the userIdx with no null checks, so a refused sign-up fails the test
        // with an exception rather than an assertion.
        return api(UserInterface.class).signUp(new RequestBodyData.SignUpRequestBody(email, PW, "Gil", "Hong", nick,
                "19900101", "m", phone, server.smsCode(phone))).execute().body().getMessage().getResponse().getUserIdx();
    }

    /**
     * Returns the whole login message, not only the user data, so tests can read its error code
     * after the account has changed state.
     */
    private static ResponseData.LoginResponse loginCall(String email) throws IOException {
        return api(UserInterface.class).requestLogin(null, null, new RequestBodyData.LoginRequestBody(email, PW, null, null)).execute().body().getMessage();
    }

    /** Logs in through the API and stores what LoginActivity stores. */
    private static ResponseData.LoginResData login(String email, String phone, String nick) throws IOException {
        signUp(email, phone, nick);
        ResponseData.LoginResData u = loginCall(email).getResponse().getUserData();
        // Key and value pairs copied one by one; later checks read "nickName", "cellPhone",
        // "userToken" and "imgUrl" back from Preferences.
        String[][] kv = {{"email", u.getEmail()}, {"userIdx", u.getUserIdx()}, {"firstName", u.getFirstName()}, {"lastName", u.getLastName()},
                {"cellPhone", u.getCellPhone()}, {"pushYN", u.getPushYN()}, {"nickName", u.getNickName()}, {"userToken", u.getUserToken()}};
        for (String[] p : kv) Preferences.put(p[0], p[1]);
        return u;
    }

    /**
     * Reads the profile as the server now holds it, for comparison with what the screen and
     * Preferences show.
     */
    private static ResponseData.ProfileData serverProfile(String idx) throws IOException {
        return api(MinihomePageInterface.class).requestMiniHomePage(idx).execute().body().getMessage().getResponse().getProfileData();
    }

    /** Opens the home screen as the app does after login and clicks a button on the pager's second page. */
    private static <T extends Activity> T fromPager(int button, Class<T> screen) {
        // setup() runs the activity through create, start and resume, the way the app shows home
        // after login.
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        // The pager and its adapter appear only after home finishes loading, so no button can be
        // found before this wait.
        waitFor(() -> pager(home) != null && pager(home).getAdapter() != null);
        // Index 1 is the pager's second page; passing false switches without animation, so its
        // buttons can be looked up right away.
        pager(home).setCurrentItem(1, false);
        waitFor(() -> pager(home).findViewById(button) != null);
        assertTrue(pager(home).findViewById(button).performClick());
        // Only the click on the second page is taken as the route to the screen; next receives the
        // activity it should have started.
        return next(home, screen);
    }

    private static androidx.viewpager2.widget.ViewPager2 pager(Activity home) { return home.findViewById(R.id.container); }

    /** Idles the main looper for a while, long enough for an answer that should not come. */
    private static void settle() {
        // Measured on the wall clock: 500 ms of repeated idling gives a late server answer time to
        // arrive before the test asserts that none came.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) waitFor(() -> true);
    }

    private static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so a dialog that is not showing counts as no
        // dialog.
        assertTrue(d != null && d.isShowing());
        return d;
    }

    private static String dialogTitle() { return ((TextView) shownDialog().findViewById(R.id.tv_title)).getText().toString(); }

    @Test
    public void profileRefusesEmptyNamesThenSavesOnServerAndReloadsHome() throws IOException {
        ResponseData.LoginResData me = login("pro@x.kr", "01011112222", "before");
        // Gives the account a server-side picture first, so home stores a non-empty imgUrl that
        // the later switch to the default image has to clear.
        api(UserInterface.class).requestChangeImage(MultipartBody.Part.createFormData("imgUrl", "me.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3}))).execute();
        ProfilePreferenceActivity profile = fromPager(R.id.btn1, ProfilePreferenceActivity.class);
        EditText title = profile.findViewById(R.id.et_change_title), nick = profile.findViewById(R.id.et_change_nick);
        assertEquals("before", nick.getText().toString());
        // Empties one field at a time and puts it back afterwards, so each pass tests a single
        // empty name while the other field stays filled.
        for (EditText empty : new EditText[]{title, nick}) {
            String kept = empty.getText().toString();
            empty.setText("");
            profile.findViewById(R.id.btn_complete).performClick();
            assertEquals(profile.getString(R.string.profile_preference_failed_title), dialogTitle());
            shownDialog().findViewById(R.id.btn_confirm).performClick();
            // Confirming the refusal only closes the dialog; the screen stays open for another
            // try.
            assertFalse(profile.isFinishing());
            empty.setText(kept);
        }
        android.widget.ImageView cover = profile.findViewById(R.id.iv_cover);
        waitFor(() -> cover.getDrawable() != null);
        // Kept to compare by identity, because the cover must change to a new bitmap and not
        // merely reload.
        android.graphics.drawable.Drawable before = cover.getDrawable();
        profile.findViewById(R.id.btn_change_cover).performClick(); // a picture from the device is previewed
        RecyclerView covers = shownDialog().findViewById(R.id.recycler_item);
        waitFor(() -> covers.getChildCount() == 2);
        // The first choice starts an outside picker; its result is handed back by hand below with
        // a file Uri.
        covers.getChildAt(0).findViewById(R.id.item_text).performClick();
        java.io.File picked = new java.io.File(profile.getCacheDir(), "picked.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
            // Writes a 4 by 4 PNG into the cache dir so the returned Uri points at an image that
            // can really be decoded.
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        waitFor(() -> cover.getDrawable() != before && cover.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        title.setText("My days");
        nick.setText("after");
        assertFalse(Preferences.getString("imgUrl").isEmpty()); // home stored the server's picture
        profile.findViewById(R.id.btn_change_profile).performClick();
        RecyclerView choices = shownDialog().findViewById(R.id.recycler_item);
        waitFor(() -> choices.getChildCount() == 2);
        // The second row is expected to be the default-image choice; its text is checked before
        // the click.
        TextView byDefault = choices.getChildAt(1).findViewById(R.id.item_text);
        assertEquals(profile.getString(R.string.pic_default_image), byDefault.getText().toString());
        byDefault.performClick();
        profile.findViewById(R.id.btn_complete).performClick();
        // A valid save finishes the screen and starts home with isUpload set to true, as the next
        // asserts require.
        waitFor(profile::isFinishing);
        Intent home = shadowOf(profile).getNextStartedActivity();
        assertEquals(MainHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("isUpload", false));
        ResponseData.ProfileData onServer = serverProfile(me.getUserIdx());
        assertEquals("after", onServer.getNickName());
        assertEquals("My days", onServer.getCoverTopic());
        assertEquals(onServer.getNickName(), Preferences.getString("nickName"));
        assertEquals(onServer.getCoverTopic(), Preferences.getString("coverTopic"));
        // Choosing the default image removes the picture on the server, and the stored imgUrl
        // becomes an empty string to match.
        assertNull(onServer.getImgUrl());
        assertEquals("", Preferences.getString("imgUrl"));
    }

    @Test
    public void settingsFromHomePagerOpensEachScreenAndLicencesClose() throws IOException {
        login("set@x.kr", "01011112222", "me");
        SettingPreferenceActivity settings = fromPager(R.id.btn2, SettingPreferenceActivity.class);
        // Parallel to screens: clicking entries[i] must start screens[i], for all four in order.
        int[] entries = {R.id.tv_change_phone_num, R.id.tv_block_friends, R.id.tv_leave_membership, R.id.tv_open_source};
        Class<?>[] screens = {PhoneNumChangeActivity.class, BlockedFriendActivity.class, LeaveMemberShipActivity.class, LicensesActivity.class};
        Activity last = null;
        for (int i = 0; i < entries.length; i++) {
            settings.findViewById(entries[i]).performClick();
            last = next(settings, screens[i].asSubclass(Activity.class));
        }
        // Only the last screen opened, the licences, is closed here; the others stay on the stack.
        last.findViewById(R.id.btn_close).performClick();
        assertTrue(last.isFinishing());
        settings.findViewById(R.id.btn_back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void phoneChangeRefusesSameTakenNumberAndWrongCode() throws IOException {
        // A second account takes 01099998888 so that number can be tried as one already in use.
        signUp("other@x.kr", "01099998888", "other");
        ResponseData.LoginResData me = login("ph@x.kr", "01011112222", "me");
        PhoneNumChangeActivity a = Robolectric.buildActivity(PhoneNumChangeActivity.class).setup().get();
        EditText current = a.findViewById(R.id.edit_current_phone_number), number = a.findViewById(R.id.edit_new_phone_number),
                code = a.findViewById(R.id.edit_certification_number);
        assertEquals("01011112222", current.getText().toString());
        // The user's own current number is refused straight away, with no wait for the server: the
        // field is cleared and the hint changed.
        number.setText("01011112222");
        a.findViewById(R.id.btn_send_certification_number).performClick();
        assertEquals("", number.getText().toString());
        assertEquals(a.getString(R.string.duplication_phone_num), number.getHint().toString());
        number.setText("01099998888");
        a.findViewById(R.id.btn_send_certification_number).performClick();
        // The taken number is refused only after the server answers, so the test waits for the
        // field to clear.
        waitFor(() -> number.getText().length() == 0);
        assertEquals(a.getString(R.string.duplication_phone_num_msg), number.getHint().toString());
        // No code exists for the taken number, which shows the refusal came before any SMS was
        // sent.
        assertNull(server.smsCode("01099998888"));

        number.setText("01033334444");
        a.findViewById(R.id.btn_send_certification_number).performClick();
        waitFor(code::isEnabled);
        String sms = server.smsCode("01033334444");
        // Always enters a wrong code: if the real one is "999999" it types "999998", otherwise
        // "999999".
        code.setText(sms.equals("999999") ? "999998" : "999999");
        a.findViewById(R.id.btn_change_complete).performClick();
        assertEquals(a.getString(R.string.error_entering_verification_number), dialogTitle());
        shownDialog().findViewById(R.id.btn_confirm).performClick();
        // A newer SMS replaces the code on the server: the server refuses the one the screen holds.
        api(UserInterface.class).requestCertificationNumber("01033334444", null).execute();
        code.setText(sms);
        a.findViewById(R.id.btn_change_complete).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals(a.getString(R.string.error_entering_verification_number), dialogTitle());
        shownDialog().findViewById(R.id.btn_confirm).performClick();
        // Neither failed try changed the stored phone number.
        assertEquals("01011112222", Preferences.getString("cellPhone"));

        // Idles the main looper 180 seconds of simulated time, enough for the screen's code timer
        // to run out and reset its buttons.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180)); // the code expires: send again
        assertFalse(code.isEnabled());
        assertFalse(a.findViewById(R.id.btn_change_complete).isEnabled());
        assertTrue(a.findViewById(R.id.btn_send_certification_number).isEnabled());
        a.findViewById(R.id.btn_send_certification_number).performClick();
        waitFor(code::isEnabled);
        code.setText(server.smsCode("01033334444"));
        a.findViewById(R.id.btn_change_complete).performClick();
        waitFor(() -> "01033334444".equals(Preferences.getString("cellPhone")));
        assertEquals(a.getString(R.string.phone_num_changing), dialogTitle());
        // A fresh login reads the new number from the server, not only from Preferences.
        assertEquals("01033334444", loginCall(me.getEmail()).getResponse().getUserData().getCellPhone());
    }

    @Test
    public void blockedUserIsUnblockedOnlyAfterConfirming() throws IOException {
        String bad = signUp("bad@x.kr", "01099998888", "badguy");
        login("blk@x.kr", "01011112222", "me");
        // Blocked through the API before the screen opens, so the list loads exactly one row.
        api(FriendsInterface.class).requestBlockFriend(bad).execute();
        BlockedFriendActivity a = Robolectric.buildActivity(BlockedFriendActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.block_friends_list);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("badguy", ((TextView) list.getChildAt(0).findViewById(R.id.friend_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.button_first).performClick();
        // Cancelling must leave the block as it is; the row is clicked again to reach the confirm
        // step.
        shownDialog().findViewById(R.id.btn_cancel).performClick();
        list.getChildAt(0).findViewById(R.id.button_first).performClick();
        assertEquals(a.getString(R.string.question_unblock), ((TextView) shownDialog().findViewById(R.id.tv_msg)).getText().toString());
        // Checked while the confirm dialog is still open: the server still holds the block until
        // confirm is pressed.
        assertEquals(1, api(FriendsInterface.class).requestBlockFriendsList().execute().body().getMessage().getResponse().size());
        shownDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(api(FriendsInterface.class).requestBlockFriendsList().execute().body().getMessage().getResponse().isEmpty());
    }

    @Test
    public void leaveNeedsAReasonThenReachesServerAndLogsOutWhenDialogCloses() throws IOException {
        ResponseData.LoginResData me = login("bye@x.kr", "01011112222", "me");
        LeaveMemberShipActivity a = Robolectric.buildActivity(LeaveMemberShipActivity.class).setup().get();
        // With no reason chosen, complete is disabled, so the click below must neither reach the
        // server nor raise a dialog.
        assertFalse(a.findViewById(R.id.btn_complete).isEnabled());
        a.findViewById(R.id.btn_complete).performClick();
        // Waits out a possible late answer before asserting that none came.
        settle();
        assertNull(ShadowDialog.getLatestDialog());
        // "0" is the error code of a normal login, so the account is still active.
        assertEquals("0", loginCall(me.getEmail()).getResultData().getErrorCode());

        a.findViewById(R.id.btn3).performClick();
        // The btn3 row checks its rb3 radio button, which in turn enables complete.
        assertTrue(((RadioButton) a.findViewById(R.id.rb3)).isChecked());
        assertTrue(a.findViewById(R.id.btn_complete).isEnabled());
        a.findViewById(R.id.btn_complete).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(a.getString(R.string.complication_leave_membership), dialogTitle());
        assertEquals("-13", loginCall(me.getEmail()).getResultData().getErrorCode()); // the account is leaving

        SecurityManager before = System.getSecurityManager();
        try { // closing the dialog logs out, which ends in System.exit(0): trap it
            System.setSecurityManager(new SecurityManager() {
                // Both permission checks allow everything, so the only thing this manager stops is
                // a call to exit.
                @Override public void checkPermission(Permission p) {}
                @Override public void checkPermission(Permission p, Object context) {}
                @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
            });
        } catch (UnsupportedOperationException noTrap) {
            // When setting a SecurityManager throws UnsupportedOperationException, the test ends
            // here, before the click that would exit the JVM.
            return; // a JVM that allows no SecurityManager: stop before the exit
        }
        try {
            shownDialog().findViewById(R.id.btn_confirm).performClick();
            // The condition never holds; the test expects the trapped exit's SecurityException to
            // end this wait.
            waitFor(() -> false); // idles until the exit
        } catch (SecurityException exited) {
            assertEquals("exit 0", exited.getMessage());
        } finally {
            // Restored in finally so the trap cannot outlive this test, whether the exit happened
            // or not.
            System.setSecurityManager(before);
        }
        // Logout has cleared the stored token before exiting, and the splash screen is the last
        // activity started.
        assertEquals("", Preferences.getString("userToken"));
        assertEquals(SplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
