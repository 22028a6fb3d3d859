package com.evdefen.record.upload;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.evdefen.record.AppTestBase;
import com.evdefen.record.MainHomeActivity;
import com.evdefen.record.Preferences;
import com.evdefen.record.R;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.all_interface.FriendsInterface;
import com.evdefen.record.network.all_interface.MinihomePageInterface;
import com.evdefen.record.upload.tag.NonMemberActivity;
import com.evdefen.record.network.all_interface.UserInterface;
import com.evdefen.record.network.data.RequestBodyData;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.upload.gallery.GalleryViewActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Upload area (issue 9): gallery, new post, edit, saved places, non-members. */
public class UploadTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's MediaStore "files" table, queried by the gallery like the real provider. */
    public static class MediaProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER, media_type INTEGER,"
                    + " mime_type TEXT, title TEXT, _display_name TEXT)");
            return true;
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return db.query("files", p, s, a, null, null, o); }
        @Override public Uri insert(Uri u, ContentValues v) { return Uri.withAppendedPath(u, String.valueOf(db.insert("files", null, v))); }
        @Override public String getType(Uri u) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static <T> T call(retrofit2.Call<T> c) throws Exception {
        return c.execute().body();
    }

    private static <T> T api(Class<T> cls) {
        return NetworkManager.INSTANCE.getRetrofitService$app_release(cls);
    }

    /** Signs up and logs in through the app's interfaces; stores what LoginActivity stores. */
    private static String login(String email, String phone) throws Exception {
        UserInterface u = api(UserInterface.class);
        call(u.requestCertificationNumber(phone, null));
        call(u.signUp(new RequestBodyData.SignUpRequestBody(email, "pw123456", "Gil", "Hong", email.substring(0, 3),
                "19900101", "m", phone, server.smsCode(phone))));
        ResponseData.LoginResData d = call(u.requestLogin(null, null,
                new RequestBodyData.LoginRequestBody(email, "pw123456", "", null))).getMessage().getResponse().getUserData();
        Preferences.put("userIdx", d.getUserIdx());
        Preferences.put("userToken", d.getUserToken());
        Preferences.put("nickName", d.getNickName());
        return d.getUserIdx();
    }

    private static RequestBody text(String s) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), s);
    }

    /** A small real PNG in the app's cache dir. */
    private String image(String name) throws Exception {
        File f = new File(app.getCacheDir(), name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getAbsolutePath();
    }

    private static void deliver(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView rv, int i) {
        waitFor(() -> rv.getChildCount() > i);
        return rv.getChildAt(i);
    }

    @Test
    public void galleryPicksImagesInOrderAndOpensUpload() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ContentValues v = new ContentValues();
            String path = image("p" + i + ".png");
            paths.add(path);
            v.put("_data", path);
            v.put("date_added", 1000 + i);
            v.put("media_type", 1);
            v.put("mime_type", "image/png");
            v.put("_display_name", "p" + i + ".png");
            app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), v);
        }
        GalleryViewActivity g = Robolectric.buildActivity(GalleryViewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        RecyclerView rv = g.findViewById(R.id.recyclerView);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertFalse(g.findViewById(R.id.btn_next).isEnabled());

        row(rv, 0).performClick(); // newest: p2
        row(rv, 2).performClick(); // p0
        row(rv, 1).performClick(); // p1, then unpicked again
        row(rv, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 / 10", text(g, R.id.tv_count));
        assertEquals("2", ((TextView) row(rv, 2).findViewById(R.id.tv_select_num)).getText().toString());

        g.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(g).getNextStartedActivity();
        assertEquals(UploadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList(paths.get(2), paths.get(0)), next.getStringArrayListExtra("imagesPath"));
    }

    @Test
    public void newPostWithStoryPlaceDateAndAlbumReachesServer() throws Exception {
        String me = login("ann@x.com", "01011112222");
        call(api(MinihomePageInterface.class).requestCreateAlbum(null, text("Trip"), text(""), text("0")));
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(image("a.png"), image("b.png")));
        UploadActivity up = Robolectric.buildActivity(UploadActivity.class,
                new Intent(app, UploadActivity.class).putStringArrayListExtra("imagesPath", paths)).setup().get();

        up.findViewById(R.id.story_layout).performClick();
        WriteStoryActivity story = next(up, WriteStoryActivity.class);
        ((EditText) story.findViewById(R.id.et_contents)).setText("Sea day #trip");
        story.findViewById(R.id.btn_complete).performClick();
        deliver(up, story);
        assertEquals("Sea day #trip", text(up, R.id.story_board));

        up.findViewById(R.id.place_layout).performClick();
        SearchPlaceActivity place = next(up, SearchPlaceActivity.class);
        ((EditText) place.findViewById(R.id.search_bar)).setText("City Hall 37.5663,126.9779");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        row(place.findViewById(R.id.recycler_result), 0).findViewById(R.id.place_name).performClick();
        waitFor(place::isFinishing);
        deliver(up, place);
        assertEquals("City Hall", text(up, R.id.tv_place));

        up.findViewById(R.id.date_layout).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2024, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("'24. 3. 5", text(up, R.id.tv_date));

        up.findViewById(R.id.album_layout).performClick();
        AlbumChoiceActivity album = next(up, AlbumChoiceActivity.class);
        ((CheckBox) row(album.findViewById(R.id.recycler_album_choice), 0).findViewById(R.id.cb_album)).performClick();
        album.findViewById(R.id.btn_back).performClick();
        deliver(up, album);
        assertEquals("Trip", text(up, R.id.tv_album));

        up.findViewById(R.id.btn_upload).performClick();
        waitFor(up::isFinishing);
        Intent home = shadowOf(up).getNextStartedActivity();
        assertEquals(MainHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("isUpload", false));

        ResponseData.BoardListData post = call(api(MinihomePageInterface.class).requestMiniHomePage(me))
                .getMessage().getResponse().getBoardList().get(0);
        assertEquals("Sea day #trip", post.getContents());
        assertEquals("City Hall", post.getPlaceName());
        assertEquals("126.9779,37.5663", post.getPlaceXY().trim());
        assertEquals(String.valueOf(new SimpleDateFormat("yyyy.MM.dd").parse("2024.03.05").getTime() / 1000), post.getViewDate());
        assertEquals(call(api(MinihomePageInterface.class).requestAlbum(null)).getMessage().getResponse().getAlbumList().get(0).getAlbumIdx(),
                post.getAlbumIdx());
        assertEquals(2, post.getBoardAttachData().size());
        okhttp3.Response img = new OkHttpClient().newCall(new Request.Builder()
                .url(NetworkManager.getCdnUrl() + post.getBoardAttachData().get(0).getFileUrl()).build()).execute();
        assertEquals(200, img.code());
        assertTrue(img.body().bytes().length > 0);
    }

    /** A post made through requestUpload as UploadActivity sends it (two photos, album "Trip"). */
    private String seedPost(String album) throws Exception {
        MultipartBody.Part[] files = new MultipartBody.Part[2];
        for (int i = 0; i < 2; i++)
            files[i] = MultipartBody.Part.createFormData("fileName[]", "s" + i + ".png",
                    RequestBody.create(MediaType.parse("image/png"), new File(image("s" + i + ".png"))));
        MultipartBody.Part[] none = new MultipartBody.Part[0];
        return String.valueOf(call(api(MinihomePageInterface.class).requestUpload(text(""), text(""), text(""), text("old"),
                text("1700000000"), text("open"), text(""), text("y"), text("y"), files, none, none, none, text(album)))
                .getMessage().getResponse().getPostIdx());
    }

    /** The intent BoardOneFragment's "edit" menu sends, from requestBoardOnce. */
    private Intent editIntent(String postIdx) throws Exception {
        ResponseData.BoardOnceData d = call(api(MinihomePageInterface.class).requestBoardOnce(postIdx)).getMessage().getResponse();
        ArrayList<String> images = new ArrayList<>();
        for (ResponseData.BoardAttachData a : d.getBoardAttachData()) images.add(a.getFileUrl());
        String[] faces = new String[images.size()];
        return new Intent(app, EditBoardActivity.class).putExtra("postIdx", postIdx).putExtra("CONTENT", d.getBoardData().getContents())
                .putExtra("placeName", d.getBoardData().getPlaceName()).putExtra("placeAddress", d.getBoardData().getPlaceAddress())
                .putExtra("placeXY", d.getBoardData().getPlaceXY()).putExtra("albumIdx", d.getBoardData().getAlbumIdx())
                .putParcelableArrayListExtra("albumTitle", d.getAlbumData()).putExtra("feedYN", d.getBoardData().getFeedYN())
                .putExtra("postType", d.getBoardData().getPostType()).putExtra("openFriend", d.getBoardData().getOpenFriend())
                .putExtra("faceXY", faces).putExtra("faceNick", faces).putExtra("faceIdx", faces).putExtra("imagesPath", images);
    }

    private static View rowWithText(RecyclerView rv, int textId, String text) {
        waitFor(() -> rv.getChildCount() > 0);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (((TextView) rv.getChildAt(i).findViewById(textId)).getText().toString().equals(text)) return rv.getChildAt(i);
        throw new AssertionError("no row " + text);
    }

    @Test
    public void editPostSavesStoryAndAlbumAndAsksBeforeDroppingChanges() throws Exception {
        String me = login("ann@x.com", "01011112222");
        MinihomePageInterface mini = api(MinihomePageInterface.class);
        call(mini.requestCreateAlbum(null, text("Trip"), text(""), text("0")));
        call(mini.requestCreateAlbum(null, text("Food"), text(""), text("1")));
        String trip = rowAlbum(mini, "Trip"), food = rowAlbum(mini, "Food");
        String postIdx = seedPost(trip);
        List<ResponseData.BoardAttachData> before = call(mini.requestBoardOnce(postIdx)).getMessage().getResponse().getBoardAttachData();

        EditBoardActivity unchanged = Robolectric.buildActivity(EditBoardActivity.class, editIntent(postIdx)).setup().get();
        assertEquals("old", text(unchanged, R.id.story_board));
        assertEquals("Trip", text(unchanged, R.id.tv_album));
        unchanged.onBackPressed();
        assertTrue(unchanged.isFinishing()); // nothing changed: no question

        EditBoardActivity edit = Robolectric.buildActivity(EditBoardActivity.class, editIntent(postIdx)).setup().get();
        edit.findViewById(R.id.story_layout).performClick();
        WriteStoryActivity story = next(edit, WriteStoryActivity.class);
        assertEquals("old", text(story, R.id.et_contents));
        ((EditText) story.findViewById(R.id.et_contents)).setText("new #food");
        story.findViewById(R.id.btn_complete).performClick();
        deliver(edit, story);

        edit.findViewById(R.id.album_layout).performClick();
        AlbumChoiceActivity album = next(edit, AlbumChoiceActivity.class);
        RecyclerView rv = album.findViewById(R.id.recycler_album_choice);
        CheckBox tripBox = rowWithText(rv, R.id.tv_album, "Trip").findViewById(R.id.cb_album);
        assertTrue(tripBox.isChecked());
        tripBox.performClick();
        ((CheckBox) rowWithText(rv, R.id.tv_album, "Food").findViewById(R.id.cb_album)).performClick();
        album.onBackPressed();
        deliver(edit, album);
        assertEquals("Food", text(edit, R.id.tv_album));

        edit.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(edit.isFinishing());

        edit.findViewById(R.id.btn_upload).performClick();
        waitFor(edit::isFinishing);
        Intent home = shadowOf(edit).getNextStartedActivity();
        assertEquals(MainHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("isUpload", false));
        ResponseData.BoardOnceData after = call(mini.requestBoardOnce(postIdx)).getMessage().getResponse();
        assertEquals("new #food", after.getBoardData().getContents());
        assertEquals(food, after.getBoardData().getAlbumIdx());
        assertEquals(before, after.getBoardAttachData());
    }

    private static String rowAlbum(MinihomePageInterface mini, String title) throws Exception {
        for (ResponseData.AlbumListData a : call(mini.requestAlbum(null)).getMessage().getResponse().getAlbumList())
            if (a.getTitle().equals(title)) return a.getAlbumIdx();
        throw new AssertionError(title);
    }

    private static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    @Test
    public void savedPlacesRefuseEmptyNameAddAndDelete() throws Exception {
        login("ann@x.com", "01011112222");
        MyPlaceActivity a = Robolectric.buildActivity(MyPlaceActivity.class).setup().get();
        SearchView bar = a.findViewById(R.id.search_bar);
        TextView create = a.findViewById(R.id.btn_create);
        RecyclerView rv = a.findViewById(R.id.recycler_my_places);
        waitFor(() -> count(rv) == 0);
        bar.setQuery("Home", false);
        assertTrue(create.isEnabled());
        bar.setQuery("", false);
        assertFalse(create.isEnabled());

        bar.setQuery("Home", false);
        create.performClick();
        waitFor(() -> count(rv) == 1);
        assertEquals("", bar.getQuery().toString());
        assertEquals("Home", call(api(MinihomePageInterface.class).requestMyPlace()).getMessage().getResponse().get(0).getPlaceName());

        rowWithText(rv, R.id.tv_place, "Home").findViewById(R.id.btn_remove).performClick();
        waitFor(() -> count(rv) == 0);
        assertTrue(call(api(MinihomePageInterface.class).requestMyPlace()).getMessage().getResponse().isEmpty());

        a.findViewById(R.id.btn_close).performClick();
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchPlaceActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("isBoardChanged", false));
    }

    @Test
    public void nonMembersKeepThirtyCharactersRefuseDuplicatesAndDelete() throws Exception {
        login("ann@x.com", "01011112222");
        NonMemberActivity a = Robolectric.buildActivity(NonMemberActivity.class).setup().get();
        SearchView bar = a.findViewById(R.id.search_bar);
        TextView create = a.findViewById(R.id.btn_create);
        RecyclerView rv = a.findViewById(R.id.recycler_my_non_friends);
        FriendsInterface friends = api(FriendsInterface.class);
        waitFor(() -> count(rv) == 0);
        String name = "Grandma Kim from the seaside vil";
        bar.setQuery(name + "lage", false);
        assertEquals(name.substring(0, 30), bar.getQuery().toString());
        create.performClick();
        waitFor(() -> count(rv) == 1);
        assertEquals(name.substring(0, 30), call(friends.requestNonMember()).getMessage().getResponse().get(0).getNickName());

        bar.setQuery(name.substring(0, 30), false);
        create.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> count(rv) == 1);
        assertEquals(1, call(friends.requestNonMember()).getMessage().getResponse().size());

        rowWithText(rv, R.id.tv_non_member, name.substring(0, 30)).findViewById(R.id.btn_remove).performClick();
        waitFor(() -> count(rv) == 0);
        assertTrue(call(friends.requestNonMember()).getMessage().getResponse().isEmpty());
    }
}
