/*
 * Drives MainHomeActivity and MainActivity through whole scenarios against StubServer. Each test
 * first makes users, friendships and posts by calling the Retrofit services directly, storing each
 * login in Preferences, and only then builds the activity. Checks read the fragment shown by the
 * visible NavHostFragment, list sizes and whether image cells are tinted. Server answers come back
 * through the main looper, so tests poll with waitFor and use idleFrames to let view holders bind
 * before they are read.
 */
package com.evdefen.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.friends.activity.FriendsTabActivity;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.all_interface.FriendsInterface;
import com.evdefen.record.network.all_interface.MinihomePageInterface;
import com.evdefen.record.network.all_interface.UserInterface;
import com.evdefen.record.network.data.RequestBodyData;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.FriendsTabFragment;
import com.evdefen.record.pageFragment.HomePageMainFragment;
import com.evdefen.record.pageFragment.NotificationsFragment;
import com.evdefen.record.pageFragment.boardFragment.AlbumFragment;
import com.evdefen.record.upload.gallery.GalleryViewActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import retrofit2.Call;

/** The home screens: MainHomeActivity with its three tabs, and the activity-form MainActivity. */
public class HomeTest extends AppTestBase {

    @Test
    public void bottomBarSwitchesTabsOpensGalleryAndBackWalksTabHistory() {
        signUpAndLogin("ann", "01011112222");
        // With the flag false the notifications badge starts absent, which the assertion below
        // checks.
        Preferences.put("new_notification", false);
        MainHomeActivity a = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        BottomNavigationView bar = a.findViewById(R.id.bottom_navigationView);
        assertTrue(shown(a) instanceof HomePageMainFragment);
        assertNull(bar.getBadge(R.id.navigation_notifications));

        tap(bar, R.id.navigation_friends_tab);
        assertTrue(shown(a) instanceof FriendsTabFragment);
        tap(bar, R.id.navigation_notifications);
        assertTrue(shown(a) instanceof NotificationsFragment);
        // Gallery starts another activity instead of changing tab, so Notifications stays shown.
        tap(bar, R.id.navigation_gallery);
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(GalleryViewActivity.class.getName(), gallery.getComponent().getClassName());
        assertTrue(shown(a) instanceof NotificationsFragment);

        // Back walks the tab history: notifications, then friends.
        a.onBackPressed();
        assertTrue(shown(a) instanceof FriendsTabFragment);
        assertEquals(R.id.navigation_friends_tab, bar.getSelectedItemId());
        tap(bar, R.id.navigation_homepage);
        a.onBackPressed(); // back from home returns to friends, the tab it came from (not the one left by back)
        assertTrue(shown(a) instanceof FriendsTabFragment);
        // Friends is now the bottom of the history, so one more back finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void homeTabShowsMyMiniHomeReloadsAfterUploadAndOpensAlbumList() {
        signUpAndLogin("ann", "01011112222");
        // The album's index comes back as resultData and is passed to upload, so the post goes
        // into that album and gives it a cover photo.
        String album = call(api(MinihomePageInterface.class).requestCreateAlbum(image("coverFile"), text("Trip"), text("by sea"), text("0")))
                .getMessage().getResponse().getResultData();
        // The place and hashtag of this post fill the memory cells checked below.
        upload("first day #sea", "Busan", album);
        ActivityController<MainHomeActivity> c = Robolectric.buildActivity(MainHomeActivity.class).setup();
        MainHomeActivity a = c.get();
        waitFor(() -> count(homeList(a, R.id.record_recycler)) > 0);
        // The extra 100 ms lets the view holders bind and their images load before tinted reads
        // them.
        idleFrames();
        // a post, a real album cover and the place and hashtag memories show tinted photos; empty cells are dimmed
        RecyclerView records = homeList(a, R.id.record_recycler), memory = homeList(a, R.id.memory_recycler);
        assertTrue(tinted(records, 0, R.id.item_record));
        assertFalse(tinted(records, 1, R.id.item_record));
        assertTrue(tinted(homeList(a, R.id.album_recycler), 0, R.id.album_item));
        // The memory grid always has 12 cells. Cells 4 and 7 hold this post's photos and cell 1
        // stays empty.
        assertEquals(12, count(memory));
        assertTrue(tinted(memory, 4, R.id.item_memory));
        assertTrue(tinted(memory, 7, R.id.item_memory));
        assertFalse(tinted(memory, 1, R.id.item_memory));
        androidx.viewpager2.widget.ViewPager2 pager = shown(a).requireView().findViewById(R.id.container);
        pager.setCurrentItem(1, false);
        tap(a.findViewById(R.id.bottom_navigationView), R.id.navigation_homepage); // reselecting home returns to the first page
        assertEquals(0, pager.getCurrentItem());
        assertTrue(shown(a) instanceof HomePageMainFragment);

        upload("second day", "", "");
        // newIntent hands isUpload to the running activity instead of building a new one. Record
        // cell 1, untinted before, becomes tinted once the reload shows the second post.
        c.newIntent(new Intent(a, MainHomeActivity.class).putExtra("isUpload", true));
        waitFor(() -> {
            // Frames are idled inside the condition, so each poll lets the reloaded list bind.
            idleFrames();
            return tinted(homeList(a, R.id.record_recycler), 1, R.id.item_record);
        });
        assertTrue(shown(a) instanceof HomePageMainFragment);

        idleFrames();
        // Tapping the album cover opens AlbumFragment inside the same nav host.
        cell(homeList(a, R.id.album_recycler), 0, R.id.album_item).performClick();
        idleFrames();
        assertTrue(shown(a) instanceof AlbumFragment);
        waitFor(() -> texts(shown(a).requireView()).contains("[Trip]"));
        tap(a.findViewById(R.id.bottom_navigationView), R.id.navigation_homepage); // reselecting home goes back to its root
        assertTrue(shown(a) instanceof HomePageMainFragment);
    }

    @Test
    public void friendsTabPagesFriendsPostsAndTogglesLayout() {
        // Each request is sent as the user who logged in last: ann applies to bob, then bob
        // accepts ann and posts 16 times.
        String bob = signUpAndLogin("bob", "01033334444");
        String ann = signUpAndLogin("ann", "01011112222");
        call(api(FriendsInterface.class).requestApplyForFriend(bob));
        login("bob");
        call(api(FriendsInterface.class).responseApplyForFriend(ann));
        // Sixteen posts make one full first page of 15 plus exactly one post on the second page.
        for (int i = 0; i < 16; i++) upload("post " + i, "", "");
        login("ann");
        MainHomeActivity a = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        tap(a.findViewById(R.id.bottom_navigationView), R.id.navigation_friends_tab);
        View tab = shown(a).requireView();
        RecyclerView list = tab.findViewById(R.id.recycler_board);
        waitFor(() -> count(list) == 15);
        idleFrames();
        // The list text starts with bob's name, so the posts shown are the friend's.
        assertTrue(texts(list).startsWith("[bob]"));
        androidx.core.widget.NestedScrollView scroll = tab.findViewById(R.id.scrollView);
        scroll.scrollTo(0, 1_000_000); // the end of the first page asks for the next one
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 1_000_000); // reaching the end again before the answer asks for nothing more
        waitFor(() -> count(list) == 16);
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 1_000_000); // everything is loaded: no further page
        // One more virtual second would let a late third page arrive before the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(16, count(list));

        // The layout-style button swaps the adapter to BoardAdapter2, which keeps all 16 loaded
        // posts.
        tab.findViewById(R.id.btn_layout_style).performClick();
        assertTrue(list.getAdapter() instanceof com.evdefen.record.friends.adapter.BoardAdapter2);
        assertEquals(16, count(list));
    }

    @Test
    public void pushOpensNotificationsWhereFriendRequestsAreRejectedOrAcceptedAndTheBadgeClears() {
        String ann = signUpAndLogin("ann", "01011112222");
        // bob and then carl each sign up and, while logged in, apply to ann's userIdx.
        signUpAndLogin("bob", "01033334444");
        call(api(FriendsInterface.class).requestApplyForFriend(ann));
        signUpAndLogin("carl", "01055556666");
        call(api(FriendsInterface.class).requestApplyForFriend(ann));
        login("ann"); // new_notification is unset, which reads as true
        ActivityController<MainHomeActivity> c = Robolectric.buildActivity(MainHomeActivity.class).setup();
        MainHomeActivity a = c.get();
        BottomNavigationView bar = a.findViewById(R.id.bottom_navigationView);
        // The badge is visible because the unset flag reads as true.
        assertTrue(bar.getBadge(R.id.navigation_notifications).isVisible());

        // The push_notification extra sent through newIntent switches the running activity to the
        // notifications tab.
        c.newIntent(new Intent(a, MainHomeActivity.class).putExtra("push_notification", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(a) instanceof NotificationsFragment);
        assertEquals(R.id.navigation_notifications, bar.getSelectedItemId());
        RecyclerView list = shown(a).requireView().findViewById(R.id.recycler_noti);
        waitFor(() -> count(list) == 3); // a month header, then carl's and bob's requests
        // Showing the notifications clears both the badge and the stored flag.
        assertNull(bar.getBadge(R.id.navigation_notifications));
        assertFalse(Preferences.getBoolean("new_notification"));

        idleFrames();
        // Position 0 is the month header, so the first request row is at 1.
        View carl = list.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(texts(carl).startsWith("[carl"));
        carl.findViewById(R.id.btn_reject).performClick();
        // Rejecting asks for confirmation in a dialog, and the newest dialog is confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // The rejected row is removed, leaving the header and bob's row.
        waitFor(() -> count(list) == 2);

        idleFrames();
        View bob = list.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(texts(bob).startsWith("[bob"));
        bob.findViewById(R.id.btn_agree).performClick();
        String done = a.getString(R.string.success_apply_text);
        // Accepting changes the row's text in place. The row stays in the list and ends with the
        // success text.
        waitFor(() -> texts(bob).endsWith(done + "]"));
        list.getAdapter().notifyDataSetChanged(); // shown again, the accepted row stays a friend
        idleFrames();
        View again = list.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(texts(again).endsWith(a.getString(R.string.notification_msg3) + "]"));
        // The accepted row no longer shows its accept and reject buttons.
        assertEquals(View.GONE, again.findViewById(R.id.btn_layout).getVisibility());
        FriendsInterface friends = api(FriendsInterface.class);
        // The server now counts one friend and no pending requests for ann.
        assertEquals("1", call(friends.requestMyFriendsList("me", "list", 0, 18, "date")).getMessage().getResponse().getFriendTotalCount());
        assertEquals("0", call(friends.requestMyFriendsList("me", "request", 0, 18, "date")).getMessage().getResponse().getFriendTotalCount());
    }

    @Test
    public void activityHomeShowsMyRecordsAndItsFriendsButtonOpensFriendsTab() {
        signUpAndLogin("ann", "01011112222");
        upload("first day", "", "");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> count(a.findViewById(R.id.record_recycler)) > 0);
        idleFrames();
        assertTrue(tinted(a.findViewById(R.id.record_recycler), 0, R.id.item_record));
        assertEquals(12, count(a.findViewById(R.id.memory_recycler)));
        tap(a.findViewById(R.id.bottom_navigationView), R.id.navigation_friends_tab);
        // next fails the test unless the tap started FriendsTabActivity.
        next(a, FriendsTabActivity.class);
    }

    // ---- helpers ----

    private static <T> T api(Class<T> service) {
        return NetworkManager.INSTANCE.getRetrofitService$app_release(service);
    }

    private static <T> T call(Call<T> call) {
        try {
            // execute runs the request synchronously on the test thread. A null body fails the
            // assertion, and an IOException becomes an AssertionError.
            T body = call.execute().body();
            assertNotNull(body);
            return body;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs up with the SMS code the phone received, then logs in; returns the userIdx. */
    private static String signUpAndLogin(String name, String phone) {
        UserInterface users = api(UserInterface.class);
        // Asking for a certification number makes the server hold an SMS code for the phone, which
        // server.smsCode reads back for signUp.
        call(users.requestCertificationNumber(phone, null));
        call(users.signUp(new RequestBodyData.SignUpRequestBody(name + "@mail.com", "pass1234", name, "K", name, "", "", phone,
                server.smsCode(phone))));
        return login(name);
    }

    /** Logs in and stores what LoginActivity stores. */
    private static String login(String name) {
        // Logging in again overwrites the four stored values, which switches the current user.
        ResponseData.LoginResData u = call(api(UserInterface.class).requestLogin(null, null,
                new RequestBodyData.LoginRequestBody(name + "@mail.com", "pass1234", "", null))).getMessage().getResponse().getUserData();
        Preferences.put("email", u.getEmail());
        Preferences.put("userIdx", u.getUserIdx());
        Preferences.put("nickName", u.getNickName());
        Preferences.put("userToken", u.getUserToken());
        return u.getUserIdx();
    }

    private static RequestBody text(String s) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), s);
    }

    private static MultipartBody.Part image(String part) {
        // A small fixed byte body is enough for an image part because no test decodes it.
        return MultipartBody.Part.createFormData(part, "a.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3}));
    }

    /** Posts one photo as UploadActivity does. */
    private static void upload(String contents, String place, String albumIdx) {
        // Only one image goes under imgFiles[], and the other file arrays are empty.
        MultipartBody.Part[] none = new MultipartBody.Part[0];
        call(api(MinihomePageInterface.class).requestUpload(text(place), text(""), text(""), text(contents), text("0"), text("open"),
                text(""), text("y"), text("y"), new MultipartBody.Part[]{image("imgFiles[]")}, none, none, none, text(albumIdx)));
    }

    private static void idleFrames() {
        // Advancing 100 ms of virtual time runs the delayed posts that layout and image binding
        // need.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    private static void tap(BottomNavigationView bar, int item) {
        bar.findViewById(item).performClick();
        // Idling after the click runs the fragment transaction, so shown sees the new tab right
        // away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen on top of the shown tab. */
    private static Fragment shown(FragmentActivity a) {
        // Returns the top fragment of the visible NavHostFragment, or null when no nav host is
        // visible.
        for (Fragment host : a.getSupportFragmentManager().getFragments())
            if (host instanceof NavHostFragment && host.isVisible()) return host.getChildFragmentManager().getPrimaryNavigationFragment();
        return null;
    }

    private static RecyclerView homeList(MainHomeActivity a, int id) {
        return shown(a).requireView().findViewById(id);
    }

    private static int count(RecyclerView list) {
        // A list with no adapter yet counts as empty, so waitFor can poll before the screen has
        // loaded.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static ImageView cell(RecyclerView list, int position, int id) {
        // The holder must already be laid out, which is why callers idle frames first.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** A cell showing a photo from the server is tinted and opaque; an empty one shows its placeholder dimmed. */
    private static boolean tinted(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A position with no laid-out holder reads as untinted, so a waitFor polling on it keeps
        // waiting.
        if (holder == null) return false;
        ImageView cell = holder.itemView.findViewById(id);
        // The alpha must be exactly 1f, since a dimmed placeholder has a lower alpha.
        return cell.getColorFilter() != null && cell.getAlpha() == 1f;
    }

    private static String texts(View v) {
        StringBuilder out = new StringBuilder();
        // Same walk as AppStart.collect, but texts are joined without spaces as "[a][b]" and a
        // hidden root gives "".
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append('[').append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    @Test
    public void aPushMessageTurnsTheBadgeOnAndBecomesANotificationThatOpensTheNotificationsTab() {
        signUpAndLogin("ann", "01011112222");
        Preferences.put("new_notification", false);
        BottomNavigationView bar = Robolectric.buildActivity(MainHomeActivity.class).setup().get().findViewById(R.id.bottom_navigationView);
        assertNull(bar.getBadge(R.id.navigation_notifications));
        // The service is built under Robolectric so that it has a context for the notification
        // manager.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(java.util.Map.of("title", "bob", "body", "friend request")));
        shadowOf(Looper.getMainLooper()).idle();
        // The message turns the badge on in the activity that is already running and sets the
        // stored flag.
        assertTrue(bar.getBadge(R.id.navigation_notifications).isVisible());
        assertTrue(Preferences.getBoolean("new_notification"));
        android.app.Notification notification = shadowOf((android.app.NotificationManager) service.getSystemService(
                android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("friend request", shadowOf(notification).getContentText());
        // The notification's tap intent carries the push_notification extra that opens the
        // notifications tab in the push test above.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainHomeActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("push_notification", false));
    }
}
