/*
 * Drives the upload area's activities one by one under Robolectric: gallery picking, the new-post
 * form and its child pickers, editing, saved places, non-members and friend-only sharing. Child
 * screens are reached by clicking on the parent. Their results are passed back by hand with
 * deliver, because Robolectric does not return them on its own. The gallery reads an in-memory
 * table registered under the MediaStore authority. Results are checked by reading the server back
 * through the app's Retrofit interfaces. The login helpers store userIdx and userToken first, so
 * the screens and the API calls act as that user.
 */
package com.evdefen.record.upload;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.*;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.all_interface.*;
import com.evdefen.record.network.data.RequestBodyData;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.upload.gallery.GalleryViewActivity;
import com.evdefen.record.upload.tag.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;

import javax.imageio.ImageIO;

import okhttp3.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Upload area: gallery, new post with face tags, edit, saved places, non-members. */
public class UploadTest extends AppTestBase {
    /**
     * The application created for the test; cache files and the content resolver come from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built once per test instance, when the field is initialized.
     */
    private final MinihomePageInterface mini = api(MinihomePageInterface.class);

    /** The device's MediaStore files table, as the gallery queries it. */
    public static class MediaProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override public boolean onCreate() {
            // create(null) opens a database held in memory only, so each registered provider
            // starts empty.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data, date_added, media_type, mime_type, title, _display_name)");
            return true;
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return db.query("files", p, s, a, null, null, o); }
        /**
         * The returned Uri ends in the new row id.
         */
        @Override public Uri insert(Uri u, ContentValues v) { return Uri.withAppendedPath(u, "" + db.insert("files", null, v)); }
        @Override public String getType(Uri u) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Unlike a wrapper that turns errors into assertions, this lets exceptions propagate to the
     * throws clause of the test.
     */
    private static <T> T call(retrofit2.Call<T> c) throws Exception { return c.execute().body(); }

    private static <T> T api(Class<T> cls) { return NetworkManager.INSTANCE.getRetrofitService$app_release(cls); }

    private static RequestBody text(String s) { return RequestBody.create(MediaType.parse("multipart/form-data"), s); }

    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /**
     * Advances the paused main looper's clock by ms and runs everything due by then; 0 runs only
     * tasks already due.
     */
    private static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /**
     * Gives -1 while no adapter is set, so waiting for 0 tells an empty loaded list apart from one
     * not loaded yet.
     */
    private static int count(RecyclerView rv) { return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount(); }

    /** Signs up and logs in through the app's interfaces and stores what LoginActivity stores. */
    private static String login() throws Exception { return login("ann", "01011112222")[0]; }

    /** Returns {userIdx, userToken}. */
    private static String[] login(String nick, String phone) throws Exception {
        // Certification, sign-up with the code the server sent, then login; each step depends on
        // the one before it.
        UserInterface u = api(UserInterface.class);
        call(u.requestCertificationNumber(phone, null));
        call(u.signUp(new RequestBodyData.SignUpRequestBody(nick + "@x.com", "pw123456", "Ann", "Lee", nick, "19900101", "f",
                phone, server.smsCode(phone))));
        ResponseData.LoginResData d = call(u.requestLogin(null, null,
                new RequestBodyData.LoginRequestBody(nick + "@x.com", "pw123456", "", null))).getMessage().getResponse().getUserData();
        use(d.getUserIdx(), d.getUserToken());
        Preferences.put("nickName", d.getNickName());
        return new String[]{d.getUserIdx(), d.getUserToken()};
    }

    /**
     * Switches the stored user to a {userIdx, userToken} pair returned by login.
     */
    private static void use(String... user) {
        Preferences.put("userIdx", user[0]);
        Preferences.put("userToken", user[1]);
    }

    /** A small real PNG in the app's cache dir. */
    private String image(String name) throws Exception {
        // A 40 by 30 RGB image of all zero pixels; the same name overwrites the earlier file.
        File f = new File(app.getCacheDir(), name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getAbsolutePath();
    }

    /**
     * Opens the form as the gallery would, with the files' absolute paths in imagesPath.
     */
    private UploadActivity upload(String... names) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (String n : names) paths.add(image(n));
        return Robolectric.buildActivity(UploadActivity.class,
                new Intent(app, UploadActivity.class).putStringArrayListExtra("imagesPath", paths)).setup().get();
    }

    /** Hands the finished child's result back to the parent, as the system does. */
    private static void deliver(Activity parent, Activity child) {
        // The child must have finished; its result code and intent then reach the parent's
        // onActivityResult, matched by the child's own intent.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void assertWentHome(Activity a) {
        waitFor(a::isFinishing);
        // Leaving the form must start MainHomeActivity with isUpload set to true.
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(MainHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("isUpload", false));
    }

    private static View row(RecyclerView rv, int textId, String text) {
        // Only attached children are searched; returns the first row whose text view matches, or
        // fails.
        waitFor(() -> rv.getChildCount() > 0);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (((TextView) rv.getChildAt(i).findViewById(textId)).getText().toString().equals(text)) return rv.getChildAt(i);
        throw new AssertionError("no row " + text);
    }

    private String album(String title) throws Exception {
        // No cover file and "0" as the last field; the album is then found by title in the user's
        // list, so the first album with that title is returned.
        call(mini.requestCreateAlbum(null, text(title), text(""), text("0")));
        for (ResponseData.AlbumListData a : call(mini.requestAlbum(null)).getMessage().getResponse().getAlbumList())
            if (a.getTitle().equals(title)) return a.getAlbumIdx();
        throw new AssertionError(title);
    }

    /** Puts n images (p0 oldest) and one older video in the MediaStore and opens the gallery. */
    private GalleryViewActivity gallery(List<String> paths, int n) throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // i = -1 inserts the video with date_added 999 and media_type 3; images p0..p(n-1) get
        // 1000..1000+n-1 and media_type 1, so the video is the oldest and p0 the oldest image.
        for (int i = -1; i < n; i++) {
            ContentValues v = new ContentValues();
            v.put("_data", i < 0 ? new File(app.getCacheDir(), "v.mp4").getPath() : image("p" + i + ".png"));
            v.put("date_added", 1000 + i);
            v.put("media_type", i < 0 ? 3 : 1);
            v.put("_display_name", i < 0 ? "v.mp4" : "p" + i + ".png");
            app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), v);
            // paths keeps insertion order, so paths.get(k) is pk.
            if (i >= 0) paths.add(v.getAsString("_data"));
        }
        // The gallery reads the provider when created, so the rows and permissions must exist
        // before it is built.
        GalleryViewActivity g = Robolectric.buildActivity(GalleryViewActivity.class).setup().get();
        idle(600);
        // n images plus the one video; with n = 3 that is 4 rows.
        assertEquals(n + 1, count(g.findViewById(R.id.recyclerView)));
        return g;
    }

    private static void tap(RecyclerView rv, int... positions) {
        for (int i : positions) {
            // Indexes attached children, not adapter positions, so only rows already on screen can
            // be tapped.
            rv.getChildAt(i).performClick();
            idle(0);
        }
    }

    private String dialogTitle() {
        // The title view of whatever dialog was shown last.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void galleryPicksImagesInOrderAndOpensUpload() throws Exception {
        List<String> paths = new ArrayList<>();
        GalleryViewActivity g = gallery(paths, 3);
        RecyclerView rv = g.findViewById(R.id.recyclerView);
        assertFalse(g.findViewById(R.id.btn_next).isEnabled());
        // Newest first puts p2 at child 0, p1 at child 1 and p0 at child 2. Tapping 0 and 2 picks
        // p2 then p0; tapping 1 twice picks p1 and drops it, which leaves 2 picked.
        tap(rv, 0, 2, 1, 1); // newest first: p2, p0, then p1 picked and dropped
        assertEquals("2 / 10", text(g, R.id.tv_count));
        // p0, picked second, shows number 2.
        assertEquals("2", ((TextView) rv.getChildAt(2).findViewById(R.id.tv_select_num)).getText().toString());

        g.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(g).getNextStartedActivity();
        assertEquals(UploadActivity.class.getName(), next.getComponent().getClassName());
        // Paths are sent in pick order, not gallery order.
        assertEquals(Arrays.asList(paths.get(2), paths.get(0)), next.getStringArrayListExtra("imagesPath"));
    }

    @Test
    public void galleryRefusesVideosAndAnEleventhImage() throws Exception {
        // 11 images and the video make 12 rows; the video, being oldest, sits last at child 11.
        GalleryViewActivity g = gallery(new ArrayList<>(), 11);
        RecyclerView rv = g.findViewById(R.id.recyclerView);
        // The video is refused with its own dialog and nothing is counted.
        tap(rv, 11);
        assertEquals(g.getString(R.string.gallery_limit_video), dialogTitle());
        assertEquals("0 / 10", text(g, R.id.tv_count));
        tap(rv, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        assertEquals("10 / 10", text(g, R.id.tv_count));
        // The eleventh image is refused, the count stays at ten, and that row shows no number.
        tap(rv, 10);
        assertEquals(g.getString(R.string.gallery_limit_picture), dialogTitle());
        assertEquals("10 / 10", text(g, R.id.tv_count));
        assertEquals(View.GONE, rv.getChildAt(10).findViewById(R.id.tv_select_num).getVisibility());
    }

    @Test
    public void newPostWithStoryFaceTagPlaceDateAndAlbumReachesServer() throws Exception {
        String me = login(), trip = album("Trip");
        // A non-member named Grandma must exist before the tag screen can offer her.
        call(api(FriendsInterface.class).requestUpdateNonMember(new RequestBodyData.NonMemberBody("Grandma")));
        UploadActivity up = upload("a.png", "b.png");

        up.findViewById(R.id.story_layout).performClick();
        WriteStoryActivity story = next(up, WriteStoryActivity.class);
        ((EditText) story.findViewById(R.id.et_contents)).setText("Sea day #trip");
        story.findViewById(R.id.btn_complete).performClick();
        deliver(up, story);

        up.findViewById(R.id.tag_layout).performClick();
        SearchTagActivity tag = next(up, SearchTagActivity.class);
        // Waits until the image has been laid out with a real height, so its center can be
        // computed.
        waitFor(() -> tag.findViewById(R.id.tag_image_view) != null && tag.findViewById(R.id.tag_image_view).getHeight() > 0);
        View photo = tag.findViewById(R.id.insta_tag), img = tag.findViewById(R.id.tag_image_view);
        // The image center in the tag container's coordinates; a down and an up 50 ms apart make a
        // tap.
        float x = img.getLeft() + img.getWidth() / 2f, y = img.getTop() + img.getHeight() / 2f;
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the tap handler run and start AddTagActivity.
        idle(500);

        AddTagActivity add = next(tag, AddTagActivity.class);
        row(add.findViewById(R.id.recycler_non_friends_list), R.id.tv_non_member, "Grandma").findViewById(R.id.tv_non_member).performClick();
        idle(300);
        // The tag screen must get its result back before Done can return the tag to the form.
        deliver(tag, add);
        tag.findViewById(R.id.btn_done).performClick();
        waitFor(tag::isFinishing);
        deliver(up, tag);
        assertEquals("Grandma", text(up, R.id.tv_tag));

        up.findViewById(R.id.place_layout).performClick();
        SearchPlaceActivity place = next(up, SearchPlaceActivity.class);
        ((EditText) place.findViewById(R.id.search_bar)).setText("City Hall 37.5663,126.9779");
        idle(2000);
        row(place.findViewById(R.id.recycler_result), R.id.place_name, "City Hall").findViewById(R.id.place_name).performClick();
        waitFor(place::isFinishing);
        deliver(up, place);

        up.findViewById(R.id.date_layout).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month is zero-based in DatePickerDialog, so 2 is shown as month 3.
        date.updateDate(2024, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("'24. 3. 5", text(up, R.id.tv_date));

        up.findViewById(R.id.album_layout).performClick();
        AlbumChoiceActivity albums = next(up, AlbumChoiceActivity.class);
        ((CheckBox) row(albums.findViewById(R.id.recycler_album_choice), R.id.tv_album, "Trip").findViewById(R.id.cb_album)).performClick();
        albums.findViewById(R.id.btn_back).performClick();
        deliver(up, albums);

        up.findViewById(R.id.btn_upload).performClick();
        assertWentHome(up);
        ResponseData.BoardListData post = call(mini.requestMiniHomePage(me)).getMessage().getResponse().getBoardList().get(0);
        assertEquals("Sea day #trip", post.getContents());
        assertEquals("City Hall", post.getPlaceName());
        // The coordinates come back in swapped order; trim drops surrounding spaces.
        assertEquals("126.9779,37.5663", post.getPlaceXY().trim());
        // Expected as seconds since the epoch for local midnight of the picked day, with
        // SimpleDateFormat in the default time zone.
        assertEquals("" + new SimpleDateFormat("yyyy.MM.dd").parse("2024.03.05").getTime() / 1000, post.getViewDate());
        assertEquals(trip, post.getAlbumIdx());
        assertEquals(2, post.getBoardAttachData().size());
        assertEquals("Grandma", post.getBoardFaceData().get(0).getFaceNickName()); // tagged on the first photo
        // A tap at the image center is stored as 50.0,50.0.
        assertEquals("50.0,50.0", post.getBoardFaceData().get(0).getFaceXY());
        // The first photo must be downloadable from the CDN base plus its fileUrl, with a
        // non-empty body.
        okhttp3.Response served = new OkHttpClient().newCall(new Request.Builder()
                .url(NetworkManager.getCdnUrl() + post.getBoardAttachData().get(0).getFileUrl()).build()).execute();
        assertEquals(200, served.code());
        assertTrue(served.body().bytes().length > 0);
    }

    /** The intent the record list's edit menu (BoardLinearAdapter) sends for my newest post. */
    private Intent editIntent(String me) throws Exception {
        ResponseData.BoardListData b = call(mini.requestMiniHomePage(me)).getMessage().getResponse().getBoardList().get(0);
        ArrayList<String> images = new ArrayList<>();
        for (ResponseData.BoardAttachData a : b.getBoardAttachData()) images.add(a.getFileUrl());
        // One array of nulls, sized by the face rows, is passed for all three face extras.
        String[] faces = new String[b.getBoardFaceData().size()]; // the list sizes them by its face rows
        return new Intent(app, EditBoardActivity.class).putExtra("postIdx", b.getPostIdx()).putExtra("CONTENT", b.getContents())
                .putExtra("placeName", b.getPlaceName()).putExtra("placeAddress", b.getPlaceAddress()).putExtra("placeXY", b.getPlaceXY())
                .putExtra("viewDate", b.getViewDate())
                .putExtra("albumIdx", b.getAlbumIdx()).putExtra("feedYN", b.getFeedYN()).putExtra("postType", b.getPostType())
                .putExtra("openFriend", b.getOpenFriend()).putExtra("faceXY", faces).putExtra("faceNick", faces)
                .putExtra("faceIdx", faces).putExtra("imagesPath", images);
    }

    @Test
    public void editPostSavesStoryAndAlbumAndAsksBeforeDroppingChanges() throws Exception {
        String me = login(), trip = album("Trip"), food = album("Food");
        MultipartBody.Part[] files = {MultipartBody.Part.createFormData("fileName[]", "s.png",
                RequestBody.create(MediaType.parse("image/png"), new File(image("s.png"))))}, none = {};
        // A post made straight through the API with story "old", a fixed viewDate and the Trip
        // album; its photos are saved to compare after the edit.
        String postIdx = "" + call(mini.requestUpload(text(""), text(""), text(""), text("old"), text("1700000000"), text("open"),
                text(""), text("y"), text("y"), files, none, none, none, text(trip))).getMessage().getResponse().getPostIdx();
        List<ResponseData.BoardAttachData> photos = call(mini.requestBoardOnce(postIdx)).getMessage().getResponse().getBoardAttachData();

        EditBoardActivity unchanged = Robolectric.buildActivity(EditBoardActivity.class, editIntent(me)).setup().get();
        assertEquals("old", text(unchanged, R.id.story_board));
        unchanged.onBackPressed();
        // With nothing changed, back finishes at once, without a dialog.
        assertTrue(unchanged.isFinishing()); // nothing changed: leaves without asking

        EditBoardActivity edit = Robolectric.buildActivity(EditBoardActivity.class, editIntent(me)).setup().get();
        edit.findViewById(R.id.story_layout).performClick();
        WriteStoryActivity story = next(edit, WriteStoryActivity.class);
        ((EditText) story.findViewById(R.id.et_contents)).setText("new #food");
        story.findViewById(R.id.btn_complete).performClick();
        deliver(edit, story);

        edit.findViewById(R.id.album_layout).performClick();
        AlbumChoiceActivity albums = next(edit, AlbumChoiceActivity.class);
        RecyclerView rv = albums.findViewById(R.id.recycler_album_choice);
        CheckBox tripBox = row(rv, R.id.tv_album, "Trip").findViewById(R.id.cb_album);
        // The post's current album comes up checked; Trip is then unchecked and Food checked.
        assertTrue(tripBox.isChecked());
        tripBox.performClick();
        ((CheckBox) row(rv, R.id.tv_album, "Food").findViewById(R.id.cb_album)).performClick();
        albums.onBackPressed();
        deliver(edit, albums);
        assertEquals("Food", text(edit, R.id.tv_album));

        // With changes made, back asks first, and the negative button keeps the screen open.
        edit.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(edit.isFinishing());

        edit.findViewById(R.id.btn_upload).performClick();
        assertWentHome(edit);
        ResponseData.BoardOnceData after = call(mini.requestBoardOnce(postIdx)).getMessage().getResponse();
        assertEquals("new #food", after.getBoardData().getContents());
        assertEquals(food, after.getBoardData().getAlbumIdx());
        assertEquals("1700000000", after.getBoardData().getViewDate()); // the date picker was not opened
        // The edit leaves the date and the photo list exactly as they were.
        assertEquals(photos, after.getBoardAttachData());
    }

    @Test
    public void savedPlacesRefuseEmptyNameAddAndDelete() throws Exception {
        login();
        // Kept as a controller so a new intent can be delivered to the picker later.
        org.robolectric.android.controller.ActivityController<SearchPlaceActivity> picker = Robolectric.buildActivity(SearchPlaceActivity.class).setup();
        RecyclerView saved = picker.get().findViewById(R.id.recycler_my_places);
        waitFor(() -> count(saved) == 0);
        MyPlaceActivity a = Robolectric.buildActivity(MyPlaceActivity.class).setup().get();
        SearchView bar = a.findViewById(R.id.search_bar);
        TextView create = a.findViewById(R.id.btn_create);
        RecyclerView rv = a.findViewById(R.id.recycler_my_places);
        waitFor(() -> count(rv) == 0);
        // Create is enabled only while the query is not empty.
        bar.setQuery("Home", false);
        assertTrue(create.isEnabled());
        bar.setQuery("", false);
        assertFalse(create.isEnabled());

        bar.setQuery("Home", false);
        create.performClick();
        waitFor(() -> count(rv) == 1);
        // The query is cleared after a place is saved.
        assertEquals("", bar.getQuery().toString());
        assertEquals("Home", call(mini.requestMyPlace()).getMessage().getResponse().get(0).getPlaceName());
        a.onBackPressed(); // the place picker below reloads and shows the saved place
        // Leaving MyPlaceActivity starts the picker again; that intent is delivered to the
        // existing picker, which reloads its saved places.
        picker.newIntent(shadowOf(a).getNextStartedActivity());
        waitFor(() -> count(saved) == 1);
        idle(100);
        assertEquals(1, saved.getChildCount());

        // Removing the row deletes the place on the server as well.
        row(rv, R.id.tv_place, "Home").findViewById(R.id.btn_remove).performClick();
        waitFor(() -> count(rv) == 0);
        assertTrue(call(mini.requestMyPlace()).getMessage().getResponse().isEmpty());
    }

    @Test
    public void nonMembersKeepThirtyCharactersRefuseDuplicatesAndDelete() throws Exception {
        login();
        NonMemberActivity a = Robolectric.buildActivity(NonMemberActivity.class).setup().get();
        SearchView bar = a.findViewById(R.id.search_bar);
        RecyclerView rv = a.findViewById(R.id.recycler_my_non_friends);
        FriendsInterface friends = api(FriendsInterface.class);
        waitFor(() -> count(rv) == 0);
        // Exactly 30 characters; typing 36 keeps only the first 30.
        String name = "Grandma Kim from the seaside v";
        bar.setQuery(name + "illage", false);
        assertEquals(name, bar.getQuery().toString());
        a.findViewById(R.id.btn_create).performClick();
        waitFor(() -> count(rv) == 1);
        assertEquals(name, call(friends.requestNonMember()).getMessage().getResponse().get(0).getNickName());

        // Adding the same name again is refused: after a second there is still one row on screen
        // and one on the server.
        bar.setQuery(name, false);
        a.findViewById(R.id.btn_create).performClick();
        idle(1000);
        assertEquals(1, count(rv));
        assertEquals(1, call(friends.requestNonMember()).getMessage().getResponse().size());

        row(rv, R.id.tv_non_member, name).findViewById(R.id.btn_remove).performClick();
        waitFor(() -> count(rv) == 0);
        assertTrue(call(friends.requestNonMember()).getMessage().getResponse().isEmpty());
    }

    @Test
    public void sharingWithPickedFriendsOnlyHidesThePostFromOthers() throws Exception {
        // Ann signs up last, so she is the stored user afterwards.
        String[] bob = login("bob", "01033334444"), cy = login("cy", "01055556666"), ann = login("ann", "01011112222");
        FriendsInterface friends = api(FriendsInterface.class);
        // For each friend, Ann sends a request and the friend accepts it, switching the stored
        // user with use.
        for (String[] f : new String[][]{bob, cy}) {
            use(ann);
            call(friends.requestApplyForFriend(f[0]));
            use(f);
            call(friends.responseApplyForFriend(ann[0]));
        }
        use(ann);
        UploadActivity up = upload("a.png");

        up.findViewById(R.id.share_layout).performClick();
        SharePreferenceActivity share = next(up, SharePreferenceActivity.class);
        // Ghost mode is switched, then rb4 opens the friend picker, where only Bob is added.
        share.findViewById(R.id.switch_ghost_mode).performClick();
        share.findViewById(R.id.rb4).performClick();
        SelectFriendsToShareActivity pick = next(share, SelectFriendsToShareActivity.class);
        RecyclerView list = pick.findViewById(R.id.recycler_friends_list);
        waitFor(() -> count(list) == 2);
        row(list, R.id.tv_name, "bob").findViewById(R.id.btn_add).performClick();
        pick.findViewById(R.id.btn_success).performClick();
        deliver(share, pick);
        assertTrue(((RadioButton) share.findViewById(R.id.rb4)).isChecked());
        share.findViewById(R.id.btn_back).performClick();
        deliver(up, share);

        up.findViewById(R.id.btn_upload).performClick();
        assertWentHome(up);
        ResponseData.BoardListData post = call(mini.requestMiniHomePage(ann[0])).getMessage().getResponse().getBoardList().get(0);
        // Sent as post type "only", open to Bob's userIdx, with feedYN "n".
        assertEquals(Arrays.asList("only", bob[0], "n"), Arrays.asList(post.getPostType(), post.getOpenFriend(), post.getFeedYN()));
        // Bob, who was picked, sees the post on Ann's page; Cy, also a friend, sees none.
        use(bob);
        assertEquals(1, call(mini.requestMiniHomePage(ann[0])).getMessage().getResponse().getBoardList().size());
        use(cy);
        assertEquals(0, call(mini.requestMiniHomePage(ann[0])).getMessage().getResponse().getBoardList().size());
    }
}
