/*
 * Robolectric tests for the friends screens: user search with recent users, friend requests, the
 * friends list, another user's home, notifications and a friend's single post. user() creates
 * accounts through the API without logging in. logIn() then chooses whose identity Preferences
 * carries for the app's calls. names() briefly logs in as another user to read that user's lists
 * from the server, then restores the previous user. The static current and phones fields persist
 * across tests in this class. Outcomes are awaited by polling adapter counts and texts.
 */
package com.evdefen.record.friends;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.evdefen.record.AppTestBase;
import com.evdefen.record.Preferences;
import com.evdefen.record.R;
import com.evdefen.record.friends.activity.*;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.all_interface.FriendsInterface;
import com.evdefen.record.network.all_interface.MinihomePageInterface;
import com.evdefen.record.network.all_interface.UserInterface;
import com.evdefen.record.network.data.RequestBodyData;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.notification.NotificationListActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Friends: search, requests, my friends, another user's home, alerts, a friend's post. */
public class FriendsTest extends AppTestBase {
    /**
     * Keeps a user's index, token and nickname so logIn() can switch back to them at any time.
     */
    private record User(String idx, String token, String nick) {}
    /**
     * The user last passed to logIn(). names() reads it so it can restore that identity
     * afterwards.
     */
    private static User current;
    /**
     * Static, so phone numbers keep rising across every test in the class: the first is
     * "01000001001", the next "01000001002".
     */
    private static int phones;

    private static <T> T api(Class<T> c) { return NetworkManager.INSTANCE.getRetrofitService$app_release(c); }
    /**
     * Reads a string resource through the application, so it works before any activity exists.
     */
    private static String s(int id) { return RuntimeEnvironment.getApplication().getString(id); }

    /** Signs up (SMS code as the phone shows it) and logs in through the app's own calls. */
    private static User user(String nick) throws IOException {
        UserInterface ui = api(UserInterface.class);
        // The email is the lowercased nickname, so distinct nicknames must differ in more than
        // case.
        String phone = "0100000" + (1000 + ++phones), email = nick.toLowerCase() + "@mail.test";
        ui.requestCertificationNumber(phone, null).execute();
        ui.signUp(new RequestBodyData.SignUpRequestBody(email, "pw12345", nick, "K", nick, "", "", phone, server.smsCode(phone))).execute();
        // The login call only reads the token. Preferences is not changed here, so callers must
        // still call logIn().
        ResponseData.LoginResData d = ui.requestLogin(null, null, new RequestBodyData.LoginRequestBody(email, "pw12345", "", null))
                .execute().body().getMessage().getResponse().getUserData();
        return new User(d.getUserIdx(), d.getUserToken(), nick);
    }

    /** Stores what LoginActivity stores, so the app's calls go as this user. */
    private static void logIn(User u) {
        current = u;
        Preferences.put("userIdx", u.idx);
        Preferences.put("userToken", u.token);
        Preferences.put("nickName", u.nick);
    }

    /** As `who`: the names in one of its lists (request, send, list, block); then back to the current user. */
    private static List<String> names(User who, String type) throws IOException {
        // If the request throws, the restore below is skipped and Preferences is left on `who`.
        User me = current;
        logIn(who);
        // Always asks for "me" from offset 0 with a limit of 100 and the "name" argument, so a
        // list longer than 100 would be cut short.
        ResponseData.FriendsListRes r = api(FriendsInterface.class).requestMyFriendsList("me", type, 0, 100, "name").execute().body().getMessage().getResponse();
        logIn(me);
        List<String> out = new ArrayList<>();
        for (ResponseData.FriendsListData f : r.getFriendData()) out.add(f.getTargetNickName());
        return out;
    }

    /**
     * Leaves `from` logged in.
     */
    private static void ask(User from, User to) throws IOException {
        logIn(from);
        api(FriendsInterface.class).requestApplyForFriend(to.idx).execute();
    }

    /**
     * b asks a and a accepts, so the two become friends. Afterwards a is the user logged in.
     */
    private static void befriend(User a, User b) throws IOException {
        ask(b, a);
        logIn(a);
        api(FriendsInterface.class).responseApplyForFriend(b.idx).execute();
    }

    private static RequestBody part(String v) { return RequestBody.create(MediaType.parse("multipart/form-data"), v); }

    /**
     * The post's like date, which the tests poll until it is non-null once the post has been
     * liked.
     */
    private static String goodDate(int post) {
        try { return api(MinihomePageInterface.class).requestBoardOnce("" + post).execute().body().getMessage().getResponse().getBoardData().getGoodDate(); }
        catch (IOException e) { throw new AssertionError(e); }
    }

    /**
     * Measuring with an unspecified spec and laying out at 1080 px wide makes the RecyclerView
     * bind its rows at once, so a view holder exists for the position.
     */
    private static View row(RecyclerView rv, int pos) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Lets frames and stray answers run for a while (for outcomes that change nothing on screen). */
    private static void settle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try { Thread.sleep(25); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /**
     * -1 before an adapter is attached, so a wait for 0 items is not satisfied merely because the
     * list has no adapter yet.
     */
    private static int count(RecyclerView rv) { return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount(); }
    private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }
    /**
     * setText fires the search bar's text watchers as typing would.
     */
    private static void type(android.app.Activity a, String t) { ((TextView) a.findViewById(R.id.search_bar)).setText(t); }
    /**
     * Tab 1 holds the sent requests. The list keeps the same view id, so callers look it up again
     * after switching.
     */
    private static void sentTab(android.app.Activity a) {
        com.google.android.material.tabs.TabLayout tabs = a.findViewById(R.id.tabs);
        tabs.selectTab(tabs.getTabAt(1));
    }

    @Test
    public void searchAsYouTypeFindsUserAndKeepsRemovableRecent() throws IOException {
        User me = user("Ann");
        user("Bob");
        logIn(me);
        SearchUsersActivity a = Robolectric.buildActivity(SearchUsersActivity.class).setup().get();
        // Two keystrokes in a row. Only the final query's single result is awaited.
        type(a, "b");
        type(a, "bo");
        waitFor(() -> a.findViewById(R.id.recycler_search_users_list) != null && count(a.findViewById(R.id.recycler_search_users_list)) == 1);
        View hit = row(a.findViewById(R.id.recycler_search_users_list), 0);
        assertEquals("Bob", text(hit, R.id.user_name));
        // Tapping a result records that user in the "recentlyUser" list in Preferences.
        hit.findViewById(R.id.user_name).performClick();
        waitFor(() -> Preferences.getStringList("recentlyUser").size() == 1);

        // An empty query shows the recent users list in place of search results.
        type(a, "");
        waitFor(() -> a.findViewById(R.id.recycler_users_list) != null);
        RecyclerView recent = a.findViewById(R.id.recycler_users_list);
        assertEquals(1, count(recent));
        View r = row(recent, 0);
        assertEquals("Bob", text(r, R.id.recently_name));
        // Removing a recent user updates both the adapter and Preferences synchronously, which is
        // why no wait follows.
        r.findViewById(R.id.btn_remove).performClick();
        assertEquals(0, count(recent));
        assertTrue(Preferences.getStringList("recentlyUser").isEmpty());
    }

    @Test
    public void friendRequestsAcceptRejectAfterConfirmAndCancelSent() throws IOException {
        User me = user("Ann"), bob = user("Bob"), cat = user("Cat"), dan = user("Dan");
        // Two incoming requests and one outgoing, so the received tab lists two and the sent tab
        // one.
        ask(bob, me);
        ask(cat, me);
        ask(me, dan);
        ApplyForFriendActivity a = Robolectric.buildActivity(ApplyForFriendActivity.class).setup().get();
        waitFor(() -> count(a.findViewById(R.id.recyclerview_apply_for)) == 2);
        RecyclerView rv = a.findViewById(R.id.recyclerview_apply_for);

        View bobRow = row(rv, 0);
        assertEquals("Bob", text(bobRow, R.id.friend_name));
        // button_second accepts. The row stays but loses the button, and the success text is
        // appended to the name.
        bobRow.findViewById(R.id.button_second).performClick();
        waitFor(() -> bobRow.findViewById(R.id.button_second).getVisibility() == View.GONE);
        assertEquals("Bob" + s(R.string.success_apply_text), text(bobRow, R.id.friend_name));
        assertEquals(List.of("Bob"), names(me, "list"));

        View catRow = row(rv, 1);
        // button_first only opens the rejection prompt. The request stays on the server until the
        // dialog's confirm is tapped.
        catRow.findViewById(R.id.button_first).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(s(R.string.question_rejection), text(confirm.getWindow().getDecorView(), R.id.tv_msg));
        assertEquals(List.of("Cat"), names(me, "request")); // nothing sent before confirming
        confirm.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> count(rv) == 1);
        assertEquals(List.of(), names(me, "request"));

        sentTab(a);
        waitFor(() -> count(a.findViewById(R.id.recyclerview_apply_for)) == 1);
        RecyclerView sent = a.findViewById(R.id.recyclerview_apply_for);
        // Cancelling a sent request empties the sent tab and removes the request from the
        // receiver's incoming list.
        row(sent, 0).findViewById(R.id.button_first).performClick();
        waitFor(() -> count(sent) == 0);
        assertEquals(List.of(), names(dan, "request"));
    }

    @Test
    public void myFriendsListedAndSearchedWithin() throws IOException {
        User me = user("Ann"), bob = user("Bob"), bea = user("Bea");
        user("Bonnie"); // not a friend
        befriend(me, bob);
        befriend(me, bea);
        MyFriendsListActivity a = Robolectric.buildActivity(MyFriendsListActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.my_friends_list);
        waitFor(() -> count(rv) == 2);
        // The search filters friends only, so a matching non-friend gives no rows and the
        // empty-state text shows.
        type(a, "bon"); // Bonnie matches, but is no friend
        waitFor(() -> count(rv) == 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_no_data).getVisibility());
        type(a, "bo");
        waitFor(() -> count(rv) == 1);
        assertEquals("Bob", text(row(rv, 0), R.id.friend_name));
        type(a, "");
        waitFor(() -> count(rv) == 2);
    }

    @Test
    public void otherHomeFriendButtonAppliesAndMenuBlocksAndUnblocks() throws IOException {
        User me = user("Ann"), bob = user("Bob");
        logIn(me);
        OtherMiniHomeActivity a = otherHome(bob);
        TextView button = a.findViewById(R.id.btn3);
        // Before any request the button offers to send one. After tapping, it offers to cancel,
        // and the other user receives the request.
        assertEquals(s(R.string.request_friend), button.getText().toString());
        button.performClick();
        waitFor(() -> button.getText().toString().equals(s(R.string.cancel_request_friend)));
        assertEquals(List.of("Ann"), names(bob, "request"));

        a.findViewById(R.id.btn_menu).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Index 1 of the menu is the block item. Picking it opens a confirmation whose positive
        // button performs the block.
        assertEquals(s(R.string.account_menu_item2), menu.getListView().getAdapter().getItem(1));
        menu.getListView().performItemClick(null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> button.getText().toString().equals(s(R.string.blocked_user)));
        assertEquals(List.of("Bob"), names(me, "block"));
        assertEquals(List.of(), names(bob, "request")); // blocking drops the request

        a.findViewById(R.id.btn_menu).performClick();
        menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Once a user is blocked, index 1 reads as unblock and acts without a confirmation,
        // restoring the request button.
        assertEquals(s(R.string.account_menu_item3), menu.getListView().getAdapter().getItem(1));
        menu.getListView().performItemClick(null, 1, 1);
        waitFor(() -> button.getText().toString().equals(s(R.string.request_friend)));
        assertEquals(List.of(), names(me, "block"));
    }

    /**
     * Opens another user's home by the "idx" extra and waits for the pager's adapter.
     */
    private static OtherMiniHomeActivity otherHome(User u) {
        OtherMiniHomeActivity a = Robolectric.buildActivity(OtherMiniHomeActivity.class, new Intent().putExtra("idx", u.idx)).setup().get();
        ViewPager2 pager = a.findViewById(R.id.container);
        waitFor(() -> pager.getAdapter() != null);
        for (int page : new int[]{1, 0, 1}) { // page 1 exists only after the first pass
            pager.setCurrentItem(page, false);
            // Settling after each move lets that page's fragment be created before the next move.
            settle();
        }
        return a;
    }

    @Test
    public void otherHomeOfAUserWhoAskedAcceptsTheRequest() throws IOException {
        User me = user("Ann"), carl = user("Carl");
        ask(carl, me);
        logIn(me);
        OtherMiniHomeActivity a = otherHome(carl);
        TextView button = a.findViewById(R.id.btn3);
        // When the viewed user has already asked, the button offers a response. Tapping it
        // accepts, making the two friends.
        assertEquals(s(R.string.response_friend), button.getText().toString());
        button.performClick();
        waitFor(() -> button.getText().toString().equals(s(R.string.friend_text)));
        assertEquals(List.of("Carl"), names(me, "list"));
    }

    @Test
    public void notificationsListAlertsAndAcceptRequestInPlace() throws IOException {
        User me = user("Ann"), bob = user("Bob");
        ask(bob, me);
        logIn(me);
        NotificationListActivity a = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler_noti);
        waitFor(() -> count(rv) == 2); // month header + the request
        View alert = row(rv, 1);
        // Row 0 is the month header, so the request alert is row 1. Accepting there hides its
        // buttons and rewrites the text in place.
        assertEquals("Bob" + s(R.string.notification_msg2), text(alert, R.id.textView));
        alert.findViewById(R.id.btn_agree).performClick();
        waitFor(() -> alert.findViewById(R.id.btn_layout).getVisibility() == View.GONE);
        assertEquals("Bob" + s(R.string.success_apply_text), text(alert, R.id.textView));
        assertEquals(List.of("Bob"), names(me, "list"));
    }

    @Test
    public void friendsSinglePostShownAndLiked() throws IOException {
        User me = user("Ann"), bob = user("Bob");
        befriend(me, bob);
        logIn(bob);
        // One small image part for the image field, and an empty array shared by the three face
        // fields.
        MultipartBody.Part[] img = {MultipartBody.Part.createFormData("imgFiles[]", "a.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3}))}, none = {};
        int post = api(MinihomePageInterface.class).requestUpload(part("Park"), part(""), part(""), part("hello"), part("0"), part("open"),
                part(""), part("y"), part("y"), img, none, none, none, part("")).execute().body().getMessage().getResponse().getPostIdx();
        logIn(me);
        Intent open = new Intent().putExtra("idx", String.valueOf(post));
        FeedOnceActivity a = Robolectric.buildActivity(FeedOnceActivity.class, open).setup().get();
        // Waits for the post to load, shown by the writer's nickname. The place is prefixed as the
        // screen formats it.
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.nickName).equals("Bob"));
        assertEquals("· Park", text(a.getWindow().getDecorView(), R.id.place));
        ((Switch) a.findViewById(R.id.switch_good)).setChecked(true);
        waitFor(() -> goodDate(post) != null);

        // A fresh screen for the same post shows the switch checked, so the like state is read
        // back from the server.
        FeedOnceActivity again = Robolectric.buildActivity(FeedOnceActivity.class, open).setup().get();
        waitFor(() -> text(again.getWindow().getDecorView(), R.id.nickName).equals("Bob"));
        assertTrue(((Switch) again.findViewById(R.id.switch_good)).isChecked());
        // Tapping the writer's name starts OtherMiniHomeActivity with that writer's index in
        // "idx".
        again.findViewById(R.id.nickName).performClick();
        Intent home = shadowOf(again).getNextStartedActivity();
        assertEquals(OtherMiniHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(bob.idx, home.getStringExtra("idx"));
    }

    @Test
    public void unknownUserEmptySearchAndFailedCancel() throws IOException {
        User me = user("Ann"), bob = user("Bob");
        logIn(me);
        // a user who is not there: the no-such-user dialog, and confirming closes the screen
        OtherMiniHomeActivity home = Robolectric.buildActivity(OtherMiniHomeActivity.class, new Intent().putExtra("idx", "999")).setup().get();
        // For an index the server does not know, the screen shows the no-user dialog. Confirming
        // finishes the screen.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(s(R.string.not_user_msg), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(home::isFinishing);
        assertEquals(me.idx, Preferences.getString("userIdx")); // still logged in

        // a search with no match shows the empty state
        SearchUsersActivity search = Robolectric.buildActivity(SearchUsersActivity.class).setup().get();
        type(search, "zzz");
        waitFor(() -> search.findViewById(R.id.tv_no_data) != null && search.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);

        // a cancel the server refuses (Bob accepted meanwhile) keeps the row and its button
        ask(me, bob);
        logIn(me);
        ApplyForFriendActivity apply = Robolectric.buildActivity(ApplyForFriendActivity.class).setup().get();
        sentTab(apply);
        waitFor(() -> count(apply.findViewById(R.id.recyclerview_apply_for)) == 1);
        RecyclerView sent = apply.findViewById(R.id.recyclerview_apply_for);
        logIn(bob);
        api(FriendsInterface.class).responseApplyForFriend(me.idx).execute();
        logIn(me);
        View r = row(sent, 0);
        r.findViewById(R.id.button_first).performClick();
        // A refused cancel changes nothing on screen, so settle() gives it time before checking
        // that the row and its button remain.
        settle();
        assertEquals(1, count(sent));
        assertEquals(View.VISIBLE, r.findViewById(R.id.button_first).getVisibility());
    }
}
