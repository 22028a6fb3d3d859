package com.evdefen.record.board;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.util.Base64;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.evdefen.record.AppTestBase;
import com.evdefen.record.MainHomeActivity;
import com.evdefen.record.Preferences;
import com.evdefen.record.R;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.all_interface.MinihomePageInterface;
import com.evdefen.record.network.all_interface.UserInterface;
import com.evdefen.record.network.data.RequestBodyData;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.HomePageMainFragment;
import com.evdefen.record.pageFragment.boardFragment.*;

import com.evdefen.record.board.adapter.AlbumOrderAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Call;

/** The board jobs, driven from MainHomeActivity's home tab through the navigation graph. */
public class BoardTest extends AppTestBase {
    private static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0);
    private MainHomeActivity home;
    private int users;

    private static MinihomePageInterface mini() { return NetworkManager.INSTANCE.getRetrofitService$app_release(MinihomePageInterface.class); }
    private static UserInterface user() { return NetworkManager.INSTANCE.getRetrofitService$app_release(UserInterface.class); }

    private static <T> T call(Call<T> c) {
        try { return c.execute().body(); } catch (IOException e) { throw new AssertionError(e); }
    }

    /** Signs up with the SMS code the phone shows, then logs in and stores what LoginActivity stores. */
    private String signUp(String nick) {
        String phone = "0109999000" + (++users);
        call(user().requestCertificationNumber(phone, null));
        call(user().signUp(new RequestBodyData.SignUpRequestBody(nick + "@mail.test", "pass1234!", nick, "Kim", nick, "19900101", "m", phone, server.smsCode(phone))));
        return logIn(nick);
    }

    private String logIn(String nick) {
        ResponseData.LoginResData u = call(user().requestLogin(null, null, new RequestBodyData.LoginRequestBody(nick + "@mail.test", "pass1234!", "", null)))
                .getMessage().getResponse().getUserData();
        Preferences.put("userIdx", u.getUserIdx());
        Preferences.put("userToken", u.getUserToken());
        Preferences.put("nickName", u.getNickName());
        return u.getUserIdx();
    }

    private static RequestBody text(String s) { return RequestBody.create(MediaType.parse("multipart/form-data"), s); }

    private static MultipartBody.Part[] parts(String name, String... values) {
        MultipartBody.Part[] p = new MultipartBody.Part[values.length];
        for (int i = 0; i < values.length; i++) p[i] = MultipartBody.Part.createFormData(name, values[i]);
        return p;
    }

    /** Uploads a post as ImagePicker and UploadActivity send it; a face tag, if given, goes on the first image. */
    private String post(String contents, String place, String album, int images, String... face) {
        MultipartBody.Part[] imgs = new MultipartBody.Part[images];
        for (int i = 0; i < images; i++) imgs[i] = MultipartBody.Part.createFormData("fileName[]", "p" + i + ".png", RequestBody.create(MediaType.parse("image/png"), PNG));
        boolean f = face.length == 3;
        return String.valueOf(call(mini().requestUpload(text(place), text(""), text(""), text(contents), text("0"), text("open"), text(""), text("y"), text("y"), imgs,
                f ? parts("faceXY[]", face[0]) : parts("x"), f ? parts("faceNickName[]", face[1]) : parts("x"), f ? parts("faceUserIdx[]", face[2]) : parts("x"), text(album)))
                .getMessage().getResponse().getPostIdx());
    }

    private static void settle() {
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private HomePageMainFragment openHome() {
        home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        return (HomePageMainFragment) screen();
    }

    /** The screen the home tab shows now. */
    private Fragment screen() {
        settle();
        NavHostFragment host = (NavHostFragment) home.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.navigation_homepage));
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T screen(Class<T> cls) {
        waitFor(() -> cls.isInstance(screen()));
        return (T) screen();
    }

    private static <T extends View> T v(Fragment f, int id) { return f.requireView().findViewById(id); }

    private static RecyclerView list(Fragment f, int id, int rows) {
        RecyclerView rv = v(f, id);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        settle();
        return rv;
    }

    private static View row(RecyclerView rv, int pos) {
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        assertNotNull("row " + pos + " laid out", h);
        return h.itemView;
    }

    /** Taps the visible text in the dialog shown last. */
    private static void tapInDialog(String label) {
        Dialog d = ShadowDialog.getLatestDialog();
        settle();
        View t = find(d.getWindow().getDecorView(), label);
        assertNotNull("'" + label + "' in dialog", t);
        t.performClick();
        settle();
    }

    private static View find(View v, String label) {
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), label);
            if (r != null) return r;
        }
        return null;
    }

    private String str(int id) { return home.getString(id); }

    private ResponseData.BoardOnceData board(String postIdx) {
        ResponseData.BoardOnceResponseData r = call(mini().requestBoardOnce(postIdx));
        return "0".equals(r.getMessage().getResultData().getErrorCode()) ? r.getMessage().getResponse() : null;
    }

    /** A post opened from the owner's board: shown, liked and unliked on the server, deleted from its menu. */
    @Test
    public void postShowsLikesAndIsDeletedByItsOwner() {
        String me = signUp("ann");
        String postIdx = post("first day", "Han River", "", 2);
        BoardOneFragment one = openOwnPost(me, "first day");
        assertEquals("\u2022  Han River", ((TextView) v(one, R.id.place)).getText().toString());
        assertEquals(View.VISIBLE, v(one, R.id.tv_image_num).getVisibility());

        Switch like = v(one, R.id.switch_good);
        like.performClick();
        waitFor(() -> Integer.valueOf(1).equals(board(postIdx).getBoardData().getGoodCount()));
        like.performClick();
        waitFor(() -> Integer.valueOf(0).equals(board(postIdx).getBoardData().getGoodCount()));

        v(one, R.id.btn_board_menu).performClick();
        tapInDialog(str(R.string.my_board_item2));
        tapInDialog(str(R.string.remove));
        waitFor(() -> board(postIdx) == null && screen() instanceof RecordBoardFragment);
    }

    /** Opens a post of the signed-in user from the home tab's record board. */
    private BoardOneFragment openOwnPost(String me, String contents) {
        openHome().onMenuSelect(me);
        row(list(screen(RecordBoardFragment.class), R.id.recycler_board, 1), 0).findViewById(R.id.iv_thumb).performClick();
        BoardOneFragment one = screen(BoardOneFragment.class);
        waitFor(() -> contents.contentEquals(((TextView) v(one, R.id.content)).getText()));
        return one;
    }

    /** Long-press menu of a reply row, as the framework builds it, then its delete item. */
    private static void deleteByContextMenu(View rowLayout) throws Exception {
        ContextMenu menu = (ContextMenu) Class.forName("com.android.internal.view.menu.ContextMenuBuilder")
                .getConstructor(android.content.Context.class).newInstance(rowLayout.getContext());
        rowLayout.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++)
            if ("\uB313\uAE00 \uC0AD\uC81C".contentEquals(menu.getItem(i).getTitle())) menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
    }

    /** Replies: listed, a reply to another replier names them (@mention reaches the server), an empty reply can't be sent, own reply deleted. */
    @Test
    public void repliesAreWrittenWithMentionListedAndDeleted() throws Exception {
        String ann = signUp("ann");
        String postIdx = post("hello", "", "", 1);
        signUp("bob");
        call(mini().requestWriteReply(postIdx, new RequestBodyData.WriteReply("hi ann", "")));
        logIn("ann");
        v(openOwnPost(ann, "hello"), R.id.btn_reply).performClick();

        ReplyFragment replies = screen(ReplyFragment.class);
        RecyclerView rv = list(replies, R.id.recycler_reply, 1);
        assertEquals("hi ann", ((TextView) row(rv, 0).findViewById(R.id.writer_content)).getText().toString());
        row(rv, 0).findViewById(R.id.tv_reply_write).performClick();
        EditText edit = v(replies, R.id.edit_reply);
        assertEquals("@bob ", edit.getText().toString());
        edit.append("thanks");
        v(replies, R.id.btn_update).performClick();
        list(replies, R.id.recycler_reply, 2);
        assertEquals("", edit.getText().toString());
        assertFalse(v(replies, R.id.btn_update).isEnabled());

        logIn("bob");
        assertTrue(call(user().requestAlertList(0, 20)).getMessage().getResponse().getAlertList().stream()
                .anyMatch(a -> "reply2".equals(a.getCategory())));
        logIn("ann");

        deleteByContextMenu(row(rv, 1).findViewById(R.id.reply_layout));
        list(replies, R.id.recycler_reply, 1);
        assertEquals("hi ann", call(mini().requestReply(postIdx)).getMessage().getResponse().getReplyList().get(0).getContents());
    }

    /** Photos: the pager shows a post's images, the tag button shows and hides the face tags of a tagged image only. */
    @Test
    public void photoFaceTagsAreShownAndHidden() {
        String me = signUp("ann");
        post("beach", "", "", 2, "30,40", "Bob", "0");
        v(openOwnPost(me, "beach"), R.id.record_image).performClick();

        BoardThreeFragment photos = screen(BoardThreeFragment.class);
        ViewPager2 pager = v(photos, R.id.detail_image_pager);
        View tagButton = v(photos, R.id.btn_showing_tag);
        waitFor(() -> pager.getAdapter().getItemCount() == 2 && tagButton.getVisibility() == View.VISIBLE);
        View photo = row((RecyclerView) pager.getChildAt(0), 0).findViewById(R.id.insta_tag_photo);
        tagButton.performClick();
        settle();
        assertEquals(View.VISIBLE, find(photo, "Bob").getVisibility());
        tagButton.performClick();
        settle();
        assertNull(find(photo, "Bob"));
        pager.setCurrentItem(1, false);
        settle();
        assertEquals(View.GONE, tagButton.getVisibility());
    }

    private ArrayList<ResponseData.AlbumListData> albums() {
        return call(mini().requestAlbum(Preferences.getString("userIdx"))).getMessage().getResponse().getAlbumList();
    }

    /** Albums: created with a title (a blank one can't be saved), opened with its posts, edited, then deleted keeping its posts. */
    @Test
    public void albumIsCreatedOpenedEditedAndDeleted() {
        String me = signUp("ann");
        openHome().onMenuItem(me);
        AlbumFragment albumList = screen(AlbumFragment.class);
        list(albumList, R.id.recycler_album, 1);
        v(albumList, R.id.btn_create_album).performClick();

        AlbumCreateFragment create = screen(AlbumCreateFragment.class);
        EditText title = v(create, R.id.album_title);
        title.setText("   ");
        assertFalse(v(create, R.id.btn_success).isEnabled());
        title.setText("Summer");
        ((EditText) v(create, R.id.et_contents)).setText("by the sea");
        v(create, R.id.btn_success).performClick();
        waitFor(() -> screen() instanceof AlbumFragment && albums().size() == 1);
        String albumIdx = albums().get(0).getAlbumIdx();
        String postIdx = post("waves", "", albumIdx, 1);

        albumList = screen(AlbumFragment.class);
        row(list(albumList, R.id.recycler_album, 1), 0).performClick();
        AlbumBoardFragment album = screen(AlbumBoardFragment.class);
        list(album, R.id.recycler_album_board, 1);
        waitFor(() -> "Summer".contentEquals(((TextView) v(album, R.id.tv_album_title)).getText()));
        assertEquals("by the sea", ((TextView) v(album, R.id.tv_album_msg)).getText().toString());

        v(album, R.id.btn_album_open_menu).performClick();
        tapInDialog(str(R.string.album_menu_btn_item1));
        AlbumEditFragment edit = screen(AlbumEditFragment.class);
        assertEquals("Summer", ((EditText) v(edit, R.id.album_title)).getText().toString());
        ((EditText) v(edit, R.id.album_title)).setText("Summer 2026");
        v(edit, R.id.btn_success).performClick();
        waitFor(() -> screen() instanceof AlbumBoardFragment && "Summer 2026".equals(albums().get(0).getTitle()));

        AlbumBoardFragment reopened = screen(AlbumBoardFragment.class);
        waitFor(() -> "Summer 2026".contentEquals(((TextView) v(reopened, R.id.tv_album_title)).getText()));
        v(reopened, R.id.btn_album_open_menu).performClick();
        tapInDialog(str(R.string.album_menu_btn_item2));
        tapInDialog(str(R.string.remove));
        waitFor(() -> screen() instanceof AlbumFragment && albums().isEmpty());
        assertNotNull(board(postIdx));
    }

    /** Reorder: dragging an album to the top sends the new order, which the server then lists. */
    @Test
    public void albumsAreReordered() {
        String me = signUp("ann");
        for (String t : new String[] {"A", "B", "C"})
            call(mini().requestCreateAlbum(MultipartBody.Part.createFormData("coverFile", "c.png", RequestBody.create(MediaType.parse("image/png"), PNG)), text(t), text(""), text("")));
        openHome().onMenuItem(me);
        AlbumFragment albumList = screen(AlbumFragment.class);
        list(albumList, R.id.recycler_album, 3);
        v(albumList, R.id.btn_album_menu).performClick();

        AlbumChangeOrderFragment order = screen(AlbumChangeOrderFragment.class);
        RecyclerView rv = list(order, R.id.recycler_album_order_list, 3);
        assertEquals("C", ((TextView) row(rv, 0).findViewById(R.id.album_title)).getText().toString());
        ((AlbumOrderAdapter) rv.getAdapter()).moveItem(2, 0);
        waitFor(() -> albums().stream().map(ResponseData.AlbumListData::getTitle).toList().equals(List.of("A", "C", "B")));
    }

    /** The memory tile with this caption, tapped. */
    private static void tapTile(RecyclerView rv, String caption) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            if (caption.contentEquals(((TextView) row(rv, i).findViewById(R.id.textView)).getText())) { row(rv, i).performClick(); return; }
        fail("no tile " + caption);
    }

    /** Memories: faces, places and hashtags of the posts each open the posts that have them; a liked post opens itself. */
    @Test
    public void memoriesListFacesPlacesHashtagsAndLikes() {
        signUp("ann");
        post("picnic #sunny", "Han River", "", 1, "30,40", "Bob", "0");
        String rain = post("rain", "Busan", "", 1);
        call(mini().requestGood(rain));
        openHome();
        String[][] cases = {{"Bob", "1"}, {"Han River", "2"}, {"#sunny", "1"}};
        for (int type = 0; type < 3; type++) {
            screen(HomePageMainFragment.class).onMenuIndex(type);
            tapTile(list(screen(MemoryListFragment.class), R.id.recycler_tags, Integer.parseInt(cases[type][1])), cases[type][0]);
            MemoryDetailsFragment details = screen(MemoryDetailsFragment.class);
            assertEquals(cases[type][0], ((TextView) v(details, R.id.searchTextView)).getText().toString());
            list(details, R.id.recycler_detail, 1);
            home.onBackPressed();
            home.onBackPressed();
        }
        screen(HomePageMainFragment.class).onMenuIndex(3);
        row(list(screen(MemoryListFragment.class), R.id.recycler_tags, 1), 0).performClick();
        BoardOneFragment liked = screen(BoardOneFragment.class);
        waitFor(() -> "rain".contentEquals(((TextView) v(liked, R.id.content)).getText()));
        assertTrue(((Switch) v(liked, R.id.switch_good)).isChecked());
    }

    /** A user's board: 30 posts a page in a grid, the next page at the bottom, a list layout whose like switch likes its own post. */
    @Test
    public void userBoardPagesAndSwitchesLayout() {
        signUp("bob");
        List<String> posts = new ArrayList<>();
        for (int i = 0; i < 31; i++) posts.add(post("post " + i, "", "", 1));
        String bob = Preferences.getString("userIdx");
        signUp("ann");
        openHome().onMenuSelect(bob);
        RecordBoardFragment board = screen(RecordBoardFragment.class);
        RecyclerView rv = list(board, R.id.recycler_board, 30);
        NestedScrollView scroll = v(board, R.id.scrollView);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        list(board, R.id.recycler_board, 31);
        assertTrue(rv.getLayoutManager() instanceof GridLayoutManager);

        v(board, R.id.btn_layout_style).performClick();
        list(board, R.id.recycler_board, 31);
        assertFalse(rv.getLayoutManager() instanceof GridLayoutManager);
        assertEquals("post 29", ((TextView) row(rv, 1).findViewById(R.id.content)).getText().toString());
        ((Switch) row(rv, 1).findViewById(R.id.switch_good)).performClick();
        waitFor(() -> Integer.valueOf(1).equals(board(posts.get(29)).getBoardData().getGoodCount()));
    }

    /** A visitor: another user's post offers only a report, which the server takes; their albums offer no create, reorder or album menu. */
    @Test
    public void visitorMayReportButNotChangeAnotherUsersBoard() {
        String bob = signUp("bob");
        post("bob's day", "", "", 1);
        call(mini().requestCreateAlbum(MultipartBody.Part.createFormData("coverFile", "c.png", RequestBody.create(MediaType.parse("image/png"), PNG)), text("Trips"), text(""), text("")));
        signUp("ann");
        openHome().onMenuSelect(bob);
        row(list(screen(RecordBoardFragment.class), R.id.recycler_board, 1), 0).findViewById(R.id.iv_thumb).performClick();
        BoardOneFragment one = screen(BoardOneFragment.class);
        waitFor(() -> "bob's day".contentEquals(((TextView) v(one, R.id.content)).getText()));
        v(one, R.id.btn_board_menu).performClick();
        settle();
        assertNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), str(R.string.my_board_item2)));
        tapInDialog(str(R.string.account_menu_item1));
        tapInDialog(str(R.string.board_declaration_item1));
        waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), str(R.string.thank_you)) != null);

        home.onBackPressed();
        home.onBackPressed();
        screen(HomePageMainFragment.class).onMenuItem(bob);
        AlbumFragment albums = screen(AlbumFragment.class);
        RecyclerView rv = list(albums, R.id.recycler_album, 1);
        assertEquals(View.GONE, v(albums, R.id.btn_create_album).getVisibility());
        assertEquals(View.GONE, v(albums, R.id.btn_album_menu).getVisibility());
        row(rv, 0).performClick();
        assertEquals(View.GONE, v(screen(AlbumBoardFragment.class), R.id.btn_album_open_menu).getVisibility());
    }
}
