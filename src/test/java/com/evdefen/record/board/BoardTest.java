/*
 * Runs the board screens of the home tab end to end under Robolectric, with MainHomeActivity built
 * for real and its data on the server behind the app's Retrofit interfaces. Each test first
 * creates users, posts and albums through those interfaces (signUp, logIn, post, album), then
 * opens screens and taps views like a person would. The current screen is read as the primary
 * navigation fragment of the home tab's NavHostFragment, always after letting the main looper run.
 * Server effects are checked by polling the interfaces with waitFor. logIn overwrites the stored
 * user, so the requests that follow it act as that user.
 */
package com.evdefen.record.board;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.view.*;
import android.widget.*;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.evdefen.record.*;
import com.evdefen.record.board.adapter.AlbumOrderAdapter;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.all_interface.MinihomePageInterface;
import com.evdefen.record.network.all_interface.UserInterface;
import com.evdefen.record.network.data.RequestBodyData;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.HomePageMainFragment;
import com.evdefen.record.pageFragment.boardFragment.*;

import java.time.Duration;
import java.util.*;

import okhttp3.MediaType;
import okhttp3.MultipartBody.Part;
import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Call;

/** The board jobs, driven from MainHomeActivity's home tab through the navigation graph. */
public class BoardTest extends AppTestBase {
    /**
     * Image bytes used for every uploaded picture and album cover; flag 0 is Base64.DEFAULT.
     */
    private static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0);
    /**
     * Set by openHome; screen() and str() read it, so neither works before openHome has run.
     */
    private MainHomeActivity home;
    /**
     * Makes each sign-up phone distinct; JUnit builds a new instance for each test, so it restarts
     * at 0 in every test.
     */
    private int users;

    /**
     * Both services come from the same NetworkManager singleton the app uses for its own calls.
     */
    private static MinihomePageInterface mini() { return NetworkManager.INSTANCE.getRetrofitService$app_release(MinihomePageInterface.class); }
    private static UserInterface user() { return NetworkManager.INSTANCE.getRetrofitService$app_release(UserInterface.class); }

    /**
     * Runs the request synchronously on the test thread and returns only the body; any thrown
     * exception becomes an AssertionError that fails the test right here.
     */
    private static <T> T call(Call<T> c) {
        try { return c.execute().body(); } catch (Exception e) { throw new AssertionError(e); }
    }

    /** Signs up with the SMS code the phone shows, then logs in. */
    private String signUp(String nick) {
        // Pre-increment, so the first sign-up in a test gets suffix 1 and the second gets 2.
        String phone = "0109999000" + ++users;
        call(user().requestCertificationNumber(phone, null));
        // The code is read back from what the server sent to this phone, so
        // requestCertificationNumber must run first or there is no code to read.
        call(user().signUp(new RequestBodyData.SignUpRequestBody(nick + "@m.test", "pass1234!", nick, "Kim", nick, "19900101", "m", phone, server.smsCode(phone))));
        return logIn(nick);
    }

    /** Stores what LoginActivity stores after the login call. */
    private String logIn(String nick) {
        ResponseData.LoginResData u = call(user().requestLogin(null, null, new RequestBodyData.LoginRequestBody(nick + "@m.test", "pass1234!", "", null))).getMessage().getResponse().getUserData();
        // These three keys are the login state the screens read; steps after this act as this nick
        // until the next logIn.
        Preferences.put("userIdx", u.getUserIdx());
        Preferences.put("userToken", u.getUserToken());
        Preferences.put("nickName", u.getNickName());
        return u.getUserIdx();
    }

    /**
     * Plain text fields of the multipart upload; the String overload encodes the text as UTF-8.
     */
    private static RequestBody text(String s) { return RequestBody.create(MediaType.parse("multipart/form-data"), s); }

    /**
     * Builds a fresh image part under the given field name, always with file name p.png.
     */
    private static Part png(String part) { return Part.createFormData(part, "p.png", RequestBody.create(MediaType.parse("image/png"), PNG)); }

    /**
     * Returns an empty array when no face was given, otherwise one part holding f[i]. So f must be
     * empty or hold at least three entries: {"30,40","Bob","0"} yields faceXY[]=30,40,
     * faceNickName[]=Bob, faceUserIdx[]=0.
     */
    private static Part[] face(String name, String[] f, int i) { return f.length == 0 ? new Part[0] : new Part[] {Part.createFormData(name, f[i])}; }

    /** Uploads a post as ImagePicker ("fileName[]") and UploadActivity send it; f = x,y / nick / userIdx of a face on the first image. */
    private String post(String contents, String place, String album, int images, String... f) {
        Part[] imgs = new Part[images];
        // Every slot holds the same Part instance. images = 0 leaves the array empty, which is a
        // post with no picture.
        Arrays.fill(imgs, png("fileName[]"));
        // The arguments follow requestUpload's parameter order: place, two empty fields, contents,
        // "0", "open", an empty field, "y", "y", images, the three face fields, album. Prefixing
        // "" turns the returned postIdx into a String.
        return "" + call(mini().requestUpload(text(place), text(""), text(""), text(contents), text("0"), text("open"), text(""), text("y"), text("y"), imgs,
                face("faceXY[]", f, 0), face("faceNickName[]", f, 1), face("faceUserIdx[]", f, 2), text(album))).getMessage().getResponse().getPostIdx();
    }

    private void album(String title) { call(mini().requestCreateAlbum(png("coverFile"), text(title), text(""), text(""))); }

    /**
     * Uses the stored userIdx, so it lists the albums of whoever logged in last.
     */
    private List<ResponseData.AlbumListData> albums() { return call(mini().requestAlbum(Preferences.getString("userIdx"))).getMessage().getResponse().getAlbumList(); }

    private ResponseData.BoardOnceData board(String postIdx) { return call(mini().requestBoardOnce(postIdx)).getMessage().getResponse(); }

    /**
     * Five idles of 50 ms advance the looper clock by 250 ms in all, running the tasks posted or
     * delayed within that window.
     */
    private static void settle() { for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); }

    private HomePageMainFragment openHome() {
        // setup() takes the activity through create, start and resume; each call replaces the
        // earlier activity in the field.
        home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        HomePageMainFragment f = screen(HomePageMainFragment.class);
        // A set adapter is the sign that the home screen has loaded its data.
        waitFor(() -> ((RecyclerView) v(f, R.id.record_recycler)).getAdapter() != null); // loaded, as a person sees it
        return f;
    }

    /** The screen the home tab shows now. */
    private Fragment screen() {
        // Running the looper first lets pending navigation transactions commit, so the fragment
        // returned is the one on screen.
        settle();
        // The home tab's NavHostFragment is found by a tag equal to the decimal string of its menu
        // id.
        return ((NavHostFragment) home.getSupportFragmentManager().findFragmentByTag("" + R.id.navigation_homepage)).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T screen(Class<T> cls) {
        // Polls until the destination is of the wanted class, then reads it again; the second read
        // settles again, so it returns the same destination.
        waitFor(() -> cls.isInstance(screen()));
        return (T) screen();
    }

    private static <T extends View> T v(Fragment f, int id) { return f.requireView().findViewById(id); }

    private static String txt(View v) { return ((TextView) v).getText().toString(); }

    private static void waitText(Fragment f, int id, String text) { waitFor(() -> text.equals(txt(v(f, id)))); }

    private static RecyclerView list(Fragment f, int id, int rows) {
        RecyclerView rv = v(f, id);
        // Waits for the exact row count; a list that grows past it, or never reaches it, is not
        // accepted.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        // Settling after the count lets layout bind view holders, so row() can find them.
        settle();
        return rv;
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so this
     * only works for rows on screen.
     */
    private static View row(RecyclerView rv, int pos) { return rv.findViewHolderForAdapterPosition(pos).itemView; }

    /**
     * Settles first so a dialog opened by the previous click is already the latest one.
     */
    private static View dialog() { settle(); return ShadowDialog.getLatestDialog().getWindow().getDecorView(); }

    private static void tapInDialog(String label) { find(dialog(), label).performClick(); }

    /**
     * Depth-first search that returns the first TextView (Buttons included) whose text equals
     * label, checking a view before its children; returns null when none matches.
     */
    private static View find(View v, String label) {
        if (v instanceof TextView && label.equals(txt(v))) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), label);
            if (r != null) return r;
        }
        return null;
    }

    private String str(int id) { return home.getString(id); }

    /** Opens a user's only post from their board, reached from the home tab. */
    private BoardOneFragment openPost(String userIdx, String contents) {
        // onMenuSelect opens that user's board. The one-row wait means the user must have exactly
        // one post.
        openHome().onMenuSelect(userIdx);
        row(list(screen(RecordBoardFragment.class), R.id.recycler_board, 1), 0).findViewById(R.id.iv_thumb).performClick();
        BoardOneFragment one = screen(BoardOneFragment.class);
        waitText(one, R.id.content, contents);
        return one;
    }

    /** A post: shown, liked and unliked on the server, deleted by its owner from its menu. */
    @Test
    public void postShowsLikesAndIsDeletedByItsOwner() {
        // Two images, so the image counter on the post must be visible.
        String me = signUp("ann"), postIdx = post("first day", "Han River", "", 2);
        BoardOneFragment one = openPost(me, "first day");
        // The place is shown after a bullet and two spaces.
        assertEquals("\u2022  Han River", txt(v(one, R.id.place)));
        assertEquals(View.VISIBLE, v(one, R.id.tv_image_num).getVisibility());
        // Each tap toggles the like; the server's good count is polled to 1 and then back to 0.
        v(one, R.id.switch_good).performClick();
        waitFor(() -> board(postIdx).getBoardData().getGoodCount() == 1);
        v(one, R.id.switch_good).performClick();
        waitFor(() -> board(postIdx).getBoardData().getGoodCount() == 0);

        // Owner's menu: the delete item, then the confirm button; the test ends on the board with
        // the post gone from the server.
        v(one, R.id.btn_board_menu).performClick();
        tapInDialog(str(R.string.my_board_item2));
        tapInDialog(str(R.string.remove));
        waitFor(() -> screen() instanceof RecordBoardFragment && board(postIdx) == null);
    }

    /** Replies: listed; replying to a replier mentions them (the server alerts them); empty can't be sent; own reply deleted. */
    @Test
    public void repliesAreWrittenWithMentionListedAndDeleted() throws Exception {
        // Ann posts, Bob signs up and replies through the API, then Ann logs back in to view her
        // own post.
        String ann = signUp("ann"), postIdx = post("hello", "", "", 1);
        signUp("bob");
        call(mini().requestWriteReply(postIdx, new RequestBodyData.WriteReply("hi ann", "")));
        logIn("ann");
        v(openPost(ann, "hello"), R.id.btn_reply).performClick();

        ReplyFragment replies = screen(ReplyFragment.class);
        RecyclerView rv = list(replies, R.id.recycler_reply, 1);
        assertEquals("hi ann", txt(row(rv, 0).findViewById(R.id.writer_content)));
        // Tapping reply on Bob's row prefills the box with "@bob ", and the text is appended after
        // it.
        row(rv, 0).findViewById(R.id.tv_reply_write).performClick();
        EditText edit = v(replies, R.id.edit_reply);
        assertEquals("@bob ", txt(edit));
        edit.append("thanks");
        v(replies, R.id.btn_update).performClick();
        list(replies, R.id.recycler_reply, 2);
        // After sending, the box is cleared and the send button turns off, because the field is
        // empty again.
        assertEquals("", txt(edit));
        assertFalse(v(replies, R.id.btn_update).isEnabled());
        // Switches to Bob to read his alerts for one of category "reply2", then back to Ann.
        logIn("bob");
        assertTrue(call(user().requestAlertList(0, 20)).getMessage().getResponse().getAlertList().stream().anyMatch(a -> "reply2".equals(a.getCategory())));
        logIn("ann");

        // The row's long-press menu as the framework builds it, then its delete item.
        ContextMenu menu = (ContextMenu) Class.forName("com.android.internal.view.menu.ContextMenuBuilder").getConstructor(android.content.Context.class).newInstance(home);
        row(rv, 1).findViewById(R.id.reply_layout).createContextMenu(menu);
        // The expected title of the row's delete item.
        assertEquals("\uB313\uAE00 \uC0AD\uC81C", menu.getItem(0).getTitle());
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        list(replies, R.id.recycler_reply, 1);
        // The reply that remains on the server is Bob's original one.
        assertEquals("hi ann", call(mini().requestReply(postIdx)).getMessage().getResponse().getReplyList().get(0).getContents());
    }

    /** Photos: the pager shows the post's images; the tag button shows and hides the face tags, on a tagged image only. */
    @Test
    public void photoFaceTagsAreShownAndHidden() {
        String me = signUp("ann");
        // One face tag, Bob at 30,40 with userIdx "0", on the first of two images.
        String postIdx = post("beach", "", "", 2, "30,40", "Bob", "0");
        v(openPost(me, "beach"), R.id.record_image).performClick();

        BoardThreeFragment photos = screen(BoardThreeFragment.class);
        ViewPager2 pager = v(photos, R.id.detail_image_pager);
        View tagButton = v(photos, R.id.btn_showing_tag);
        // The tag button appears once the tagged first image is current.
        waitFor(() -> pager.getAdapter().getItemCount() == 2 && tagButton.getVisibility() == View.VISIBLE);
        // A ViewPager2's first child is its internal RecyclerView, and row 0 of it is the first
        // page.
        View photo = row((RecyclerView) pager.getChildAt(0), 0);
        tagButton.performClick();
        assertEquals(View.VISIBLE, find(photo, "Bob").getVisibility());
        tagButton.performClick();
        // A hidden tag is removed from the view tree, not merely made invisible, so find returns
        // null.
        assertNull(find(photo, "Bob"));
        // The second image has no tags, so switching to it without animation hides the button.
        pager.setCurrentItem(1, false);
        settle();
        assertEquals(View.GONE, tagButton.getVisibility());

        // The photo screen opened from a post's image: the same button, also with no image at all.
        ShowDetailActivity detail = showDetail(board(postIdx));
        waitFor(() -> ((ViewPager2) detail.findViewById(R.id.detail_image_pager)).getAdapter().getItemCount() == 2);
        settle();
        detail.findViewById(R.id.btn_showing_tag).performClick();
        assertEquals(View.VISIBLE, find(row((RecyclerView) ((ViewPager2) detail.findViewById(R.id.detail_image_pager)).getChildAt(0), 0), "Bob").getVisibility());
        // A post with zero images; tapping the tag button there must not throw.
        showDetail(board(post("text only", "", "", 0))).findViewById(R.id.btn_showing_tag).performClick();
    }

    private static ShowDetailActivity showDetail(ResponseData.BoardOnceData post) {
        return Robolectric.buildActivity(ShowDetailActivity.class, new android.content.Intent(RuntimeEnvironment.getApplication(), ShowDetailActivity.class)
                .putExtra("parcelable_type", 0).putExtra("board_data", post)).setup().get();
    }

    /** Albums: created (not with a blank title), opened with its posts, edited, deleted keeping its posts. */
    @Test
    public void albumIsCreatedOpenedEditedAndDeleted() {
        String me = signUp("ann");
        openHome().onMenuItem(me);
        AlbumFragment albumList = screen(AlbumFragment.class);
        list(albumList, R.id.recycler_album, 1);
        v(albumList, R.id.btn_create_album).performClick();
        AlbumCreateFragment create = screen(AlbumCreateFragment.class);
        EditText title = v(create, R.id.album_title);
        // The button stays off for an empty title and for a title of spaces only.
        assertFalse(v(create, R.id.btn_success).isEnabled());
        title.setText("   ");
        assertFalse(v(create, R.id.btn_success).isEnabled());
        title.setText("Summer");
        ((EditText) v(create, R.id.et_contents)).setText("by the sea");
        v(create, R.id.btn_success).performClick();
        // Creating returns to the album list, and the server must then hold exactly one album.
        waitFor(() -> screen() instanceof AlbumFragment && albums().size() == 1);
        // The post goes straight into the new album through its albumIdx.
        String postIdx = post("waves", "", albums().get(0).getAlbumIdx(), 1);

        row(list(screen(AlbumFragment.class), R.id.recycler_album, 1), 0).performClick();
        AlbumBoardFragment album = screen(AlbumBoardFragment.class);
        list(album, R.id.recycler_album_board, 1);
        waitText(album, R.id.tv_album_title, "Summer");
        assertEquals("by the sea", txt(v(album, R.id.tv_album_msg)));
        v(album, R.id.btn_album_open_menu).performClick();
        tapInDialog(str(R.string.album_menu_btn_item1));
        AlbumEditFragment edit = screen(AlbumEditFragment.class);
        assertEquals("Summer", txt(v(edit, R.id.album_title)));
        ((EditText) v(edit, R.id.album_title)).setText("Summer 2026");
        v(edit, R.id.btn_success).performClick();
        // Saving returns to the album board, and the server must have the new title.
        waitFor(() -> screen() instanceof AlbumBoardFragment && "Summer 2026".equals(albums().get(0).getTitle()));

        AlbumBoardFragment reopened = screen(AlbumBoardFragment.class);
        waitText(reopened, R.id.tv_album_title, "Summer 2026");
        v(reopened, R.id.btn_album_open_menu).performClick();
        // The delete item and then the confirm button; the album list goes empty but the post in
        // it still exists.
        tapInDialog(str(R.string.album_menu_btn_item2));
        tapInDialog(str(R.string.remove));
        waitFor(() -> screen() instanceof AlbumFragment && albums().isEmpty());
        assertNotNull(board(postIdx));
    }

    /** Reorder: a drag to the top (the move ReorderTouchCallback hands on) saves the new order. */
    @Test
    public void albumsAreReordered() {
        String me = signUp("ann");
        for (String t : new String[] {"A", "B", "C"}) album(t);
        openHome().onMenuItem(me);
        AlbumFragment albumList = screen(AlbumFragment.class);
        list(albumList, R.id.recycler_album, 3);
        v(albumList, R.id.btn_album_menu).performClick();
        RecyclerView rv = list(screen(AlbumChangeOrderFragment.class), R.id.recycler_album_order_list, 3);
        ((AlbumOrderAdapter) rv.getAdapter()).moveItem(2, 0);
        waitFor(() -> albums().stream().map(ResponseData.AlbumListData::getTitle).toList().equals(List.of("A", "C", "B")));
    }

    /** Memories: a face, place or hashtag tile opens the posts that have it; a liked post's tile opens the post. */
    @Test
    public void memoriesListFacesPlacesHashtagsAndLikes() {
        signUp("ann");
        // The picnic post carries a face (Bob), a place and a hashtag; the rain post is liked
        // through requestGood.
        post("picnic #sunny", "Han River", "", 1, "30,40", "Bob", "0");
        call(mini().requestGood(post("rain", "Busan", "", 1)));
        openHome();
        // Menu indexes 0 to 2 open faces, places and hashtags. Places expect 2 tiles because both
        // posts have a place.
        String[] tiles = {"Bob", "Han River", "#sunny"};
        int[] counts = {1, 2, 1};
        for (int type = 0; type < 3; type++) {
            screen(HomePageMainFragment.class).onMenuIndex(type);
            RecyclerView rv = list(screen(MemoryListFragment.class), R.id.recycler_tags, counts[type]);
            // Clicks whichever row carries the wanted text, so the test does not depend on the
            // tile order.
            for (int i = 0; i < counts[type]; i++) if (tiles[type].equals(txt(row(rv, i).findViewById(R.id.textView)))) row(rv, i).performClick();
            MemoryDetailsFragment details = screen(MemoryDetailsFragment.class);
            assertEquals(tiles[type], txt(v(details, R.id.searchTextView)));
            list(details, R.id.recycler_detail, 1);
            // Two back presses leave the details and then the memory list, returning to home.
            home.onBackPressed();
            home.onBackPressed();
        }
        // Index 3 lists liked posts; its only tile opens the rain post with its like switch on.
        screen(HomePageMainFragment.class).onMenuIndex(3);
        row(list(screen(MemoryListFragment.class), R.id.recycler_tags, 1), 0).performClick();
        waitText(screen(BoardOneFragment.class), R.id.content, "rain");
        assertTrue(((Switch) v(screen(), R.id.switch_good)).isChecked());

        // Back from the post to the liked list, which still shows its one tile.
        home.onBackPressed(); // a pull whose reload is refused leaves no old tile to tap
        MemoryListFragment likes = screen(MemoryListFragment.class);
        RecyclerView rv = list(likes, R.id.recycler_tags, 1);
        // With the token replaced, the reload that the pull starts is refused, and the list ends
        // with no rows.
        Preferences.put("userToken", "expired");
        pull(v(likes, R.id.refreshLayout));
        settle();
        assertEquals(0, rv.getChildCount());
    }

    /** What pulling the list down does: the layout calls its refresh listener. */
    private static void pull(SwipeRefreshLayout layout) {
        try {
            // Reads the layout's private listener field and calls onRefresh directly, which is
            // what a pull gesture ends in, with no gesture needed.
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) { throw new AssertionError(e); }
    }

    /** A user's board: a grid of 30 a page, the next page at the bottom; in the list layout a row's like goes to its post. */
    @Test
    public void userBoardPagesAndSwitchesLayout() {
        String bob = signUp("bob");
        List<String> posts = new ArrayList<>();
        // 31 posts, one more than the 30 a page holds.
        for (int i = 0; i < 31; i++) posts.add(post("post " + i, "", "", 1));
        signUp("ann");
        openHome().onMenuSelect(bob);
        RecordBoardFragment board = screen(RecordBoardFragment.class);
        RecyclerView rv = list(board, R.id.recycler_board, 30);
        NestedScrollView scroll = v(board, R.id.scrollView);
        // Scrolling to the bottom of the scroll view's content loads the second page, which brings
        // the list to 31.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        list(board, R.id.recycler_board, 31);
        assertTrue(rv.getLayoutManager() instanceof GridLayoutManager);

        // Switching the layout keeps all 31 rows but replaces the grid manager.
        v(board, R.id.btn_layout_style).performClick();
        list(board, R.id.recycler_board, 31);
        assertFalse(rv.getLayoutManager() instanceof GridLayoutManager);
        // Newest first: row 0 is post 30 and row 1 is post 29, which is posts.get(29).
        assertEquals("post 29", txt(row(rv, 1).findViewById(R.id.content)));
        row(rv, 1).findViewById(R.id.switch_good).performClick();
        waitFor(() -> board(posts.get(29)).getBoardData().getGoodCount() == 1);
    }

    /** A visitor may report another user's post but not delete it; their albums offer no create, reorder or album menu. */
    @Test
    public void visitorMayReportButNotChangeAnotherUsersBoard() {
        // Bob's post and album are made while Bob is logged in; Ann signs up last and visits as a
        // non-owner.
        String bob = signUp("bob");
        post("bob's day", "", "", 1);
        album("Trips");
        signUp("ann");
        v(openPost(bob, "bob's day"), R.id.btn_board_menu).performClick();
        // The owner-only delete item must be missing from the visitor's menu.
        assertNull(find(dialog(), str(R.string.my_board_item2)));
        // The report item, then a reason, ends in a thank-you dialog.
        tapInDialog(str(R.string.account_menu_item1));
        tapInDialog(str(R.string.board_declaration_item1));
        waitFor(() -> find(dialog(), str(R.string.thank_you)) != null);

        // Two back presses leave the post and the board and return to home.
        home.onBackPressed();
        home.onBackPressed();
        screen(HomePageMainFragment.class).onMenuItem(bob);
        AlbumFragment albums = screen(AlbumFragment.class);
        RecyclerView rv = list(albums, R.id.recycler_album, 1);
        // On another user's album list the create and reorder buttons are gone, and so is the
        // album menu inside an album.
        assertEquals(View.GONE, v(albums, R.id.btn_create_album).getVisibility());
        assertEquals(View.GONE, v(albums, R.id.btn_album_menu).getVisibility());
        row(rv, 0).performClick();
        assertEquals(View.GONE, v(screen(AlbumBoardFragment.class), R.id.btn_album_open_menu).getVisibility());
    }
}
