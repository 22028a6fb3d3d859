// Stand-in for the app's REST server (no such server can be had), used by the tests and the start command.
package com.evdefen.record.stub;

import com.evdefen.record.stub.State.*;
import com.evdefen.record.stub.StubServer.Fail;
import com.evdefen.record.stub.StubServer.Part;
import com.evdefen.record.stub.StubServer.Req;
import com.google.gson.JsonElement;

import java.util.*;
import java.util.function.Predicate;

import static com.evdefen.record.stub.State.*;

/** The mini home page: posts, likes, replies, albums, memories and saved places. */
final class Boards {
    private Boards() {}

    static void routes(StubServer s) {
        s.on("GET", "mini/nonPlace", q -> {
            User me = q.me();
            return q.st.places.values().stream().filter(i -> i.user().equals(me.idx)).map(i -> (Object) m("nonIdx", i.idx(),
                    "userIdx", i.user(), "placeName", i.name(), "createDate", i.createDate())).toList();
        });
        s.on("POST", "mini/nonPlace", q -> Accounts.addItem(q, q.st.places, "place", q.need("placeName")));
        s.on("DELETE", "mini/nonPlace/*", q -> Accounts.removeItem(q, q.st.places));

        s.on("POST", "mini/board", q -> {
            User me = q.me();
            Post p = new Post();
            p.idx = q.st.next("post");
            p.user = me.idx;
            p.createDate = p.updateDate = now();
            fill(q, p, new ArrayList<>());
            q.st.posts.put(p.idx, p);
            return m("postIdx", Integer.parseInt(p.idx));
        });
        s.on("GET", "mini/board/*/*", Boards::boardList);
        s.on("GET", "mini/board/*", q -> {
            User me = q.me();
            Post p = post(q, me);
            return m("boardData", q.st.board(p, me.idx, false), "albumData", p.albums.stream().map(a -> (Object) m("albumIdx", a,
                    "title", q.st.albums.get(a).title)).toList(), "boardAttachData", q.st.attachData(p), "boardFaceData", q.st.faceData(p));
        });
        s.on("POST", "mini/board/*", q -> {
            User me = q.me();
            Post p = own(q, me);
            List<Att> keep = new ArrayList<>();
            for (String f : q.all("fileName[]")) {
                String url = f.contains("/cdn/") ? f.substring(f.indexOf("/cdn/") + 5) : f;
                p.atts.stream().filter(a -> a.url.equals(url)).findFirst().ifPresent(keep::add);
            }
            if (q.all("fileName[]").isEmpty() && q.files.isEmpty()) keep.addAll(p.atts); // images left alone
            p.updateDate = now();
            fill(q, p, keep);
            return m("postIdx", Integer.parseInt(p.idx));
        });
        s.on("DELETE", "mini/board/*", q -> {
            Post p = own(q, q.me());
            delete(q.st, p);
            return res(p.idx);
        });
        s.on("POST", "mini/board/*/good", q -> {
            User me = q.me();
            Post p = post(q, me);
            if (p.likes.putIfAbsent(me.idx, now()) == null) q.st.alert(p.user, me.idx, "good", "", p.idx, p.user); // liking twice is a no-op
            return res(String.valueOf(p.likes.size()));
        });
        s.on("DELETE", "mini/board/*/good", q -> {
            User me = q.me();
            Post p = post(q, me);
            p.likes.remove(me.idx);
            q.st.alerts.removeIf(a -> a.category.equals("good") && a.from.equals(me.idx) && a.moveValue.equals(p.idx));
            return res(String.valueOf(p.likes.size()));
        });
        s.on("GET", "mini/board/*/good/*/*", q -> {
            User me = q.me();
            Post p = post(q, me);
            List<Object> l = newestFirst(p.likes.keySet()).stream().map(q.st::active)
                    .filter(u -> u != null && !q.st.blocked(me.idx, u.idx))
                    .map(u -> (Object) m("userIdx", u.idx, "nickName", q.st.nick(u), "imgUrl", u.imgUrl)).toList();
            return page(l, q.num(1), q.num(2));
        });
        s.on("GET", "mini/board/*/reply/*/*", q -> {
            User me = q.me();
            Post p = post(q, me);
            List<Object> l = q.st.replies.values().stream().filter(r -> r.post().equals(p.idx) && q.st.active(r.user()) != null
                    && !q.st.blocked(me.idx, r.user())).map(r -> (Object) m("replyIdx", r.idx(), "postIdx", r.post(), "userIdx", r.user(),
                    "contents", r.contents(), "createDate", r.createDate(), "nickName", q.st.nick(q.st.users.get(r.user())),
                    "imgUrl", q.st.users.get(r.user()).imgUrl)).toList();
            return m("replyList", page(l, q.num(1), q.num(2)), "replyTotalCount", String.valueOf(l.size()));
        });
        s.on("POST", "mini/board/*/reply", q -> {
            User me = q.me();
            Post p = post(q, me);
            if ("n".equals(p.replyYN) && !p.user.equals(me.idx)) throw new Fail("-1", "replies are closed");
            Reply r = new Reply(q.st.next("reply"), p.idx, me.idx, q.need("contents"), nz(q.p("userTag")), now());
            q.st.replies.put(r.idx(), r);
            String move = p.idx + "|" + r.idx();
            q.st.alert(p.user, me.idx, "reply", r.contents(), move, p.user);
            if (r.userTag() != null && !r.userTag().equals(p.user) && q.st.active(r.userTag()) != null)
                q.st.alert(r.userTag(), me.idx, "reply2", r.contents(), move, p.user);
            return m("replyIdx", r.idx());
        });
        s.on("DELETE", "mini/board/*/reply/*", q -> {
            User me = q.me();
            Post p = post(q, me);
            Reply r = q.st.replies.get(q.arg(1));
            if (r == null || !r.post().equals(p.idx)) throw new Fail("-1", "no such reply");
            if (!r.user().equals(me.idx) && !p.user.equals(me.idx)) throw new Fail("-1", "not your reply");
            q.st.replies.remove(r.idx());
            q.st.alerts.removeIf(a -> (p.idx + "|" + r.idx()).equals(a.moveValue));
            return res(r.idx());
        });

        s.on("GET", "mini/search/*/*", Boards::memorySearch);
        s.on("GET", "mini/memory/*/*/*", q -> {
            User me = q.me();
            String kind = q.arg(0), key = Map.of("place", "placeData", "face", "faceData", "hash", "hashData", "good", "myGoodData").get(kind);
            if (key == null) throw new Fail("-1", "unknown memory " + kind);
            return m(key, page(q.st.memory(kind, me.idx, me.idx), q.num(1), q.num(2)));
        });

        s.on("GET", "mini/album/*/*", q -> {
            User me = q.me();
            String owner = Objects.requireNonNullElse(nz(q.p("targetUserIdx")), me.idx);
            if (owner.equals("me")) owner = me.idx;
            if (q.st.active(owner) == null || q.st.rel(owner, me.idx, "b") != null) throw new Fail("-2", "no such user");
            List<Object> l = q.st.albumsOf(owner).stream().map(a -> (Object) q.st.album(a, me.idx)).toList();
            return m("albumList", page(l, q.num(0), q.num(1)), "albumTotalCount", l.size());
        });
        s.on("GET", "mini/album/*", q -> {
            User me = q.me();
            Map<String, Object> a = q.st.album(album(q), me.idx);
            a.remove("boardCount");
            return m("albumData", a);
        });
        s.on("POST", "mini/album", q -> {
            User me = q.me();
            Album a = new Album();
            a.idx = q.st.next("album");
            a.user = me.idx;
            a.createDate = now();
            a.viewNum = q.st.albumsOf(me.idx).stream().mapToInt(x -> x.viewNum + 1).max().orElse(0);
            q.need("title");
            editAlbum(q, a);
            q.st.albums.put(a.idx, a);
            return res(a.idx);
        });
        s.on("PUT", "mini/album/viewNum", q -> {
            User me = q.me();
            JsonElement list = q.json == null ? null : q.json.get("viewNumData");
            if (list == null || !list.isJsonArray()) throw new Fail("-1", "viewNumData missing");
            int n = 0;
            for (JsonElement e : list.getAsJsonArray()) {
                Album a = q.st.albums.get(e.getAsJsonObject().get("albumIdx").getAsString());
                if (a != null && a.user.equals(me.idx)) { a.viewNum = e.getAsJsonObject().get("viewNum").getAsInt(); n++; }
            }
            return res(String.valueOf(n));
        });
        s.on("POST", "mini/album/*", q -> {
            User me = q.me();
            Album a = album(q);
            if (!a.user.equals(me.idx)) throw new Fail("-1", "not your album");
            editAlbum(q, a);
            return res(a.idx);
        });
        // the interface documents the modes as both/only; the app sends all/one
        s.on("DELETE", "mini/album/*/*", q -> {
            User me = q.me();
            Album a = album(q);
            if (!a.user.equals(me.idx)) throw new Fail("-1", "not your album");
            for (Post p : new ArrayList<>(q.st.posts.values())) {
                if (!p.albums.remove(a.idx)) continue;
                if ((q.arg(1).equals("both") || q.arg(1).equals("all")) && p.user.equals(me.idx)) delete(q.st, p);
            }
            q.st.albums.remove(a.idx);
            return res(a.idx);
        });

        s.on("GET", "mini/*", q -> {
            User me = q.me();
            State st = q.st;
            User o = st.active(q.arg(0).equals("me") ? me.idx : q.arg(0));
            if (o == null || st.rel(o.idx, me.idx, "b") != null) throw new Fail("-2", "no such user");
            List<Post> ps = st.postsOf(o.idx, me.idx);
            List<Object> albums = st.albumsOf(o.idx).stream().map(a -> (Object) st.album(a, me.idx)).toList();
            Map<String, Object> memory = m("placeData", page(st.memory("place", o.idx, me.idx), 0, 10),
                    "faceData", page(st.memory("face", o.idx, me.idx), 0, 10), "hashData", page(st.memory("hash", o.idx, me.idx), 0, 10),
                    "myGoodData", page(st.memory("good", o.idx, me.idx), 0, 10));
            return m("boardList", st.boards(page(ps, 0, 8), me.idx), "boardTotalCount", ps.size(), "albumList", albums,
                    "albumTotalCount", albums.size(), "profileData", m("imgUrl", o.imgUrl, "firstName", o.firstName,
                            "lastName", o.lastName, "themeText", o.themeText, "nickName", st.nick(o), "coverImgUrl", o.coverImgUrl,
                            "coverTopic", o.coverTopic), "friendMode", st.friendMode(me.idx, o.idx), "memoryData", memory);
        });
    }

    /** Post texts, the images (kept ones first, then new file parts) and the people tagged per image. */
    private static void fill(Req q, Post p, List<Att> keep) {
        State st = q.st;
        p.placeName = nz(q.p("placeName"));
        p.placeXY = nz(q.p("placeXY"));
        p.placeAddress = nz(q.p("placeAddress"));
        p.contents = Objects.requireNonNullElse(q.p("contents"), "");
        p.viewDate = or(q.p("viewDate"), "0");
        p.postType = or(q.p("postType"), "open");
        p.openFriend = nz(q.p("openFriend"));
        p.feedYN = or(q.p("feedYN"), "y");
        p.replyYN = or(q.p("replyYN"), "y");
        p.albums.clear();
        for (String a : String.valueOf(nz(q.p("albumIdx"))).split("\\s*,\\s*")) {
            Album al = st.albums.get(a);
            if (al != null && al.user.equals(p.user) && !p.albums.contains(a)) p.albums.add(a);
        }
        Set<String> before = tagged(p);
        p.atts.retainAll(keep);
        p.atts.sort(Comparator.comparingInt(keep::indexOf));
        for (Part f : q.files) {
            Att a = new Att();
            a.idx = st.next("attach");
            a.url = st.store("p", f.type(), f.data(), f.filename());
            p.atts.add(a);
        }
        List<String> xy = q.all("faceXY[]"), nicks = q.all("faceNickName[]"), ids = q.all("faceUserIdx[]");
        for (int i = 0; i < p.atts.size() && !(xy.isEmpty() && nicks.isEmpty() && ids.isEmpty()); i++) {
            Att a = p.atts.get(i);
            a.xy = i < xy.size() ? nz(xy.get(i)) : null;
            a.nicks = i < nicks.size() ? nz(nicks.get(i)) : null;
            a.ids = i < ids.size() ? nz(ids.get(i)) : null;
        }
        for (String u : tagged(p)) if (!before.contains(u)) st.alert(u, p.user, "face", "", p.idx, p.user);
    }

    private static Set<String> tagged(Post p) {
        Set<String> r = new LinkedHashSet<>();
        for (Att a : p.atts) if (a.ids != null) for (String id : a.ids.split(",")) if (nz(id) != null && !id.trim().equals("0")) r.add(id.trim());
        return r;
    }

    private static void delete(State st, Post p) {
        st.posts.remove(p.idx);
        st.replies.values().removeIf(r -> r.post().equals(p.idx));
        st.alerts.removeIf(a -> !a.category.equals("friend") && a.moveValue != null && (a.moveValue + "|").startsWith(p.idx + "|"));
        for (Att a : p.atts) st.files.remove(a.url);
    }

    private static Post post(Req q, User me) {
        Post p = q.st.posts.get(q.arg(0));
        if (p == null || !q.st.canSee(me.idx, p)) throw new Fail("-1", "no such post");
        return p;
    }

    private static Post own(Req q, User me) {
        Post p = post(q, me);
        if (!p.user.equals(me.idx)) throw new Fail("-1", "not your post");
        return p;
    }

    private static Album album(Req q) {
        Album a = q.st.albums.get(q.arg(0));
        if (a == null) throw new Fail("-1", "no such album");
        return a;
    }

    private static void editAlbum(Req q, Album a) {
        a.title = or(q.p("title"), a.title);
        if (q.p("story") != null) a.story = q.p("story");
        try { if (nz(q.p("viewNum")) != null) a.viewNum = Integer.parseInt(q.p("viewNum").trim()); } catch (NumberFormatException ignored) { }
        Part f = q.file("coverFile") != null ? q.file("coverFile") : q.files.isEmpty() ? null : q.files.get(0);
        if (f != null) a.coverUrl = q.st.store("album", f.type(), f.data(), f.filename());
        else if (nz(q.p("coverFile")) != null) a.coverUrl = q.p("coverFile").trim();
    }

    /**
     * mini/board/{start}/{count}: searchMode=albumIdx&searchText=X gives album X; mode=friend without a target
     * gives the friends' feed; otherwise the posts of targetUserIdx (or mine).
     */
    private static Object boardList(Req q) {
        User me = q.me();
        State st = q.st;
        String target = nz(q.p("targetUserIdx"));
        if ("me".equals(target)) target = me.idx;
        List<Post> l;
        if ("albumIdx".equals(q.p("searchMode"))) {
            String al = q.need("searchText");
            l = newestFirst(st.posts.values()).stream().filter(p -> p.albums.contains(al) && st.canSee(me.idx, p)).toList();
        } else if (target == null && "friend".equals(q.p("mode"))) {
            l = newestFirst(st.posts.values()).stream().filter(p -> !p.user.equals(me.idx) && st.friends(me.idx, p.user)
                    && !"n".equals(p.feedYN) && st.canSee(me.idx, p)).toList();
        } else {
            String owner = target == null ? me.idx : target;
            if (st.active(owner) == null || st.rel(owner, me.idx, "b") != null) throw new Fail("-2", "no such user");
            l = st.postsOf(owner, me.idx);
        }
        return m("boardList", st.boards(page(l, q.num(0), q.num(1)), me.idx), "boardTotalCount", l.size());
    }

    /** mini/search/{start}/{count}: my posts filtered by when, where (place), who (member / non-member) and hashtags. */
    private static Object memorySearch(Req q) {
        User me = q.me();
        String when = nz(q.p("searchWhen")), where = nz(q.p("searchWhere")), who = nz(q.p("searchWho")),
                non = nz(q.p("searchWhoNon")), tags = nz(q.p("searchHashTag"));
        long now = Long.parseLong(now()), day = 24 * 3600;
        Predicate<Post> f = p -> where == null || where.equals(p.placeName);
        f = f.and(p -> who == null || p.atts.stream().anyMatch(a -> a.ids != null && Arrays.stream(a.ids.split(",")).map(String::trim).anyMatch(who::equals)));
        f = f.and(p -> non == null || p.atts.stream().anyMatch(a -> a.nicks != null && Arrays.stream(a.nicks.split(",")).map(String::trim).anyMatch(non::equals)));
        f = f.and(p -> tags == null || Arrays.stream(tags.replaceAll("[\\[\\]#]", "").split("\\s*,\\s*"))
                .allMatch(t -> t.isEmpty() || hashTags(p.contents).contains(t)));
        f = f.and(p -> when == null || switch (when) {
            case "today" -> now - date(p) < day && date(p) <= now;
            case "plan1week" -> date(p) > now && date(p) - now <= 7 * day;
            case "pastMonth" -> now - date(p) <= 31 * day && date(p) <= now;
            case "pastYear" -> now - date(p) <= 366 * day && date(p) <= now;
            default -> true;
        });
        List<Post> l = q.st.postsOf(me.idx, me.idx).stream().filter(f).toList();
        return m("boardList", q.st.boards(page(l, q.num(0), q.num(1)), me.idx), "boardTotalCount", l.size());
    }
}
