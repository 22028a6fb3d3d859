/*
 * Checks that NetworkManager's services send the login stored in Preferences, so whichever userIdx
 * and token are stored decide who the server answers for. The tests create two users and switch
 * Preferences between them with use, then make friend calls and read the mini home page to see how
 * each side looks to the other. The same helpers are used again, unchanged, to set up users in
 * other tests.
 */
package com.evdefen.record.network;

import static org.junit.Assert.assertEquals;

import com.evdefen.record.AppTestBase;
import com.evdefen.record.Preferences;
import com.evdefen.record.network.all_interface.FriendsInterface;
import com.evdefen.record.network.all_interface.MinihomePageInterface;
import com.evdefen.record.network.all_interface.UserInterface;
import com.evdefen.record.network.data.RequestBodyData;
import com.evdefen.record.network.data.ResponseData;

import org.junit.Test;

/** Every call carries the stored login, so the server answers for the user who is logged in. */
public class NetworkManagerTest extends AppTestBase {
    /**
     * Every call goes through NetworkManager, so it carries the login stored at the moment the
     * call is made.
     */
    static <T> T service(Class<T> type) {
        return NetworkManager.INSTANCE.getRetrofitService$app_release(type);
    }

    /** Signs up and logs in through the app's interfaces; stores the login as LoginActivity does. */
    static String[] logIn(String name, String phone) throws Exception {
        UserInterface user = service(UserInterface.class);
        // The certification request comes first, so server.smsCode(phone) has a code for the
        // sign-up body.
        user.requestCertificationNumber(phone, null).execute();
        user.signUp(new RequestBodyData.SignUpRequestBody(name + "@mail.com", "pass!word1", name, "kim", "kim" + name,
                "", "", phone, server.smsCode(phone))).execute();
        ResponseData.LoginResData data = user.requestLogin(null, null,
                new RequestBodyData.LoginRequestBody(name + "@mail.com", "pass!word1", "", null)).execute().body()
                .getMessage().getResponse().getUserData();
        // Stores the new user's login right away, so after logIn returns, calls act as the last
        // user created.
        use(data.getUserIdx(), data.getUserToken());
        return new String[]{data.getUserIdx(), data.getUserToken()};
    }

    /**
     * Writes just the two keys the calls depend on; anything else in Preferences stays from the
     * previous user.
     */
    static void use(String idx, String token) {
        Preferences.put("userIdx", idx);
        Preferences.put("userToken", token);
    }

    static String friendMode(String of) throws Exception {
        return service(MinihomePageInterface.class).requestMiniHomePage(of).execute().body().getMessage().getResponse().getFriendMode();
    }

    @Test
    public void theStoredLoginDecidesWhoCalls() throws Exception {
        String[] a = logIn("ann", "01011112222");
        // b is created last, so the login stored now is b's; the next line switches back to a.
        String[] b = logIn("bob", "01033334444");
        use(a[0], a[1]);
        service(FriendsInterface.class).requestApplyForFriend(b[0]).execute();
        // a asked b, and b's page read as a gives "r"; the same pair read as b gives "t".
        assertEquals("r", friendMode(b[0]));
        use(b[0], b[1]);
        assertEquals("t", friendMode(a[0]));
        service(FriendsInterface.class).responseApplyForFriend(a[0]).execute();
        // After b accepts, the mode reads "y" from b's side.
        assertEquals("y", friendMode(a[0]));
        use(a[0], "stale");
        // Keeping a's userIdx but giving a token the server never issued gets error code "-16"
        // back instead of a page.
        assertEquals("-16", service(MinihomePageInterface.class).requestMiniHomePage(b[0]).execute().body()
                .getMessage().getResultData().getErrorCode());
    }
}
