// Stand-in for the app's REST server (no such server can be had), used by the tests and the start command.
package com.evdefen.record.stub;

import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Everything the stand-in server knows, in memory. Guarded by the StubServer instance lock. */
final class State {
    static final class User {
        String idx, email, passwd, firstName, lastName, nickName, birthDay, gender, cellPhone, imgUrl, coverImgUrl,
                coverTopic = "", themeText = "", pushToken = "", pushYN = "y", exitDate, outDate, leaveReason, createDate;
    }
    /** One attached image and the people tagged on it ("x,y|x,y", "a,b", "3,0"). */
    static final class Att { String idx, url, xy, nicks, ids; }
    static final class Post {
        String idx, user, placeName, placeXY, placeAddress, contents, viewDate, postType, openFriend, feedYN, replyYN,
                createDate, updateDate;
        final List<String> albums = new ArrayList<>();
        final List<Att> atts = new ArrayList<>();
        final LinkedHashMap<String, String> likes = new LinkedHashMap<>(); // userIdx -> date
    }
    record Reply(String idx, String post, String user, String contents, String userTag, String createDate) {}
    static final class Album { String idx, user, title, story, coverUrl, createDate; int viewNum; }
    /** from -> to; state "r" requested, "y" friends, "b" from blocked to. */
    static final class Rel { String idx, from, to, state, createDate; }
    /** A non-member (name) or a saved place (name), owned by user. */
    record Item(String idx, String user, String name, String createDate) {}
    static final class Alert { String idx, to, from, category, msg, moveValue, targetIdx, createDate; }
    record Blob(String type, byte[] data) {}

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();   // token -> userIdx
    final Map<String, String> sms = new HashMap<>();      // phone digits -> last code sent
    final Map<String, Post> posts = new LinkedHashMap<>();
    final Map<String, Reply> replies = new LinkedHashMap<>();
    final Map<String, Album> albums = new LinkedHashMap<>();
    final List<Rel> rels = new ArrayList<>();
    final Map<String, Item> nonMembers = new LinkedHashMap<>(), places = new LinkedHashMap<>();
    final List<Alert> alerts = new ArrayList<>();
    final Map<String, Blob> files = new HashMap<>();
    final List<String[]> reports = new ArrayList<>();     // kind, userIdx, text, date
    private final Map<String, Integer> seq = new HashMap<>();
    final Random rnd = new Random();

    String next(String kind) { return String.valueOf(seq.merge(kind, 1, Integer::sum)); }
    static String now() { return String.valueOf(System.currentTimeMillis() / 1000); }
    static String digits(String s) { return s == null ? "" : s.replaceAll("\\D", ""); }
    /** null for null, blank or the text "null" (what String.valueOf(null) sends). */
    static String nz(String s) { return s == null || s.isBlank() || s.equals("null") ? null : s.trim(); }
    static String or(String s, String dflt) { return nz(s) == null ? dflt : s.trim(); }
    static Map<String, Object> res(Object v) { return m("resultData", v); }
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }
    static <T> List<T> page(List<T> l, int start, int n) {
        int a = Math.max(0, Math.min(start, l.size()));
        return new ArrayList<>(l.subList(a, Math.max(a, Math.min(l.size(), a + Math.max(0, n)))));
    }
    static <T> List<T> newestFirst(Collection<T> c) { List<T> l = new ArrayList<>(c); Collections.reverse(l); return l; }

    String store(String dir, String type, byte[] data, String filename) {
        String ext = filename != null && filename.lastIndexOf('.') > 0 ? filename.substring(filename.lastIndexOf('.')) : ".jpg";
        String path = dir + "/" + next("file") + ext.replaceAll("[^.A-Za-z0-9]", "");
        files.put(path, new Blob(type == null ? "application/octet-stream" : type, data));
        return path;
    }

    // ---- users and relations ----
    User active(String idx) { User u = idx == null ? null : users.get(idx); return u == null || u.exitDate != null ? null : u; }
    User byEmail(String e) { return users.values().stream().filter(u -> u.email.equalsIgnoreCase(String.valueOf(e).trim())).findFirst().orElse(null); }
    User byPhone(String p) { return users.values().stream().filter(u -> digits(u.cellPhone).equals(digits(p))).findFirst().orElse(null); }
    Rel rel(String from, String to, String state) {
        for (Rel r : rels) if (r.from.equals(from) && r.to.equals(to) && r.state.equals(state)) return r;
        return null;
    }
    Rel addRel(String from, String to, String state) {
        Rel r = new Rel(); r.idx = next("rel"); r.from = from; r.to = to; r.state = state; r.createDate = now();
        rels.add(r); return r;
    }
    boolean friends(String a, String b) { return rel(a, b, "y") != null || rel(b, a, "y") != null; }
    boolean blocked(String a, String b) { return rel(a, b, "b") != null || rel(b, a, "b") != null; }
    /** What viewer sees on target's button: m me, b blocked by me, y friends, r I asked, t they asked, n none. */
    String friendMode(String viewer, String target) {
        if (viewer.equals(target)) return "m";
        if (rel(viewer, target, "b") != null) return "b";
        if (friends(viewer, target)) return "y";
        if (rel(viewer, target, "r") != null) return "r";
        return rel(target, viewer, "r") != null ? "t" : "n";
    }
    String nick(User u) { return u == null ? null : u.nickName != null ? u.nickName : u.lastName + u.firstName; }

    void alert(String to, String from, String category, String msg, String moveValue, String targetIdx) {
        if (to == null || to.equals(from) || users.get(to) == null) return;
        Alert a = new Alert(); a.idx = next("alert"); a.to = to; a.from = from; a.category = category; a.msg = msg;
        a.moveValue = moveValue; a.targetIdx = targetIdx; a.createDate = now();
        alerts.add(a);
    }
    void dropFriendAlerts(String a, String b) {
        alerts.removeIf(x -> x.category.equals("friend") && (x.from.equals(a) && x.to.equals(b) || x.from.equals(b) && x.to.equals(a)));
    }

    // ---- posts ----
    boolean canSee(String viewer, Post p) {
        if (p.user.equals(viewer)) return true;
        if (active(p.user) == null || blocked(viewer, p.user)) return false;
        return switch (String.valueOf(p.postType)) {
            case "friend" -> friends(viewer, p.user);
            case "close" -> false;
            case "only" -> Arrays.asList(String.valueOf(p.openFriend).split("\\s*,\\s*")).contains(viewer);
            default -> true;
        };
    }
    List<Post> postsOf(String owner, String viewer) {
        return newestFirst(posts.values()).stream().filter(p -> p.user.equals(owner) && canSee(viewer, p)).toList();
    }
    static List<String> hashTags(String text) {
        Set<String> r = new LinkedHashSet<>();
        Matcher mt = Pattern.compile("#([^\\s#]+)").matcher(text == null ? "" : text);
        while (mt.find()) r.add(mt.group(1));
        return new ArrayList<>(r);
    }
    static String cover(Post p) { return p.atts.isEmpty() ? null : p.atts.get(0).url; }
    /** Post date: viewDate when it holds epoch seconds, else createDate. */
    static long date(Post p) {
        try { long v = Long.parseLong(p.viewDate); return v > 0 ? v : Long.parseLong(p.createDate); }
        catch (RuntimeException e) { return Long.parseLong(p.createDate); }
    }

    Map<String, Object> board(Post p, String viewer, boolean lists) {
        User u = users.get(p.user);
        Map<String, Object> r = m("postIdx", p.idx, "userIdx", p.user, "placeName", p.placeName, "placeAddress", p.placeAddress,
                "placeXY", p.placeXY, "hashTag", String.join(" ", hashTags(p.contents).stream().map(t -> "#" + t).toList()),
                "contents", p.contents, "albumIdx", String.join(",", p.albums), "postType", p.postType,
                "openFriend", p.openFriend, "feedYN", p.feedYN, "replyYN", p.replyYN, "viewDate", p.viewDate,
                "updateDate", p.updateDate, "createDate", p.createDate, "nickName", nick(u), "fileUrl", cover(p),
                "goodDate", p.likes.get(viewer), "goodCount", p.likes.size());
        if (lists) { r.put("boardAttachData", attachData(p)); r.put("boardFaceData", faceData(p)); }
        return r;
    }
    List<Object> attachData(Post p) {
        return p.atts.stream().map(a -> (Object) m("attachIdx", a.idx, "postIdx", p.idx, "fileUrl", a.url)).toList();
    }
    List<Object> faceData(Post p) {
        return p.atts.stream().filter(a -> a.ids != null || a.nicks != null).map(a -> (Object) m("faceIdx", a.idx,
                "postIdx", p.idx, "fileUrl", a.url, "faceXY", a.xy, "faceNickName", a.nicks, "faceUserIdx", a.ids,
                "createDate", p.updateDate)).toList();
    }
    List<Object> boards(List<Post> l, String viewer) { return l.stream().map(p -> (Object) board(p, viewer, true)).toList(); }

    Map<String, Object> album(Album a, String viewer) {
        List<Post> in = newestFirst(posts.values()).stream().filter(p -> p.albums.contains(a.idx) && canSee(viewer, p)).toList();
        String cover = a.coverUrl != null ? a.coverUrl : in.stream().map(State::cover).filter(Objects::nonNull).findFirst().orElse(null);
        return m("albumIdx", a.idx, "userIdx", a.user, "coverUrl", cover, "title", a.title, "story", a.story,
                "viewNum", String.valueOf(a.viewNum), "createDate", a.createDate, "boardCount", String.valueOf(in.size()));
    }
    List<Album> albumsOf(String owner) {
        List<Album> l = new ArrayList<>(albums.values().stream().filter(a -> a.user.equals(owner)).toList());
        l.sort(Comparator.comparingInt((Album a) -> a.viewNum).reversed().thenComparing(a -> -Integer.parseInt(a.idx)));
        return l;
    }

    /** Memory lists derived from owner's posts as viewer may see them: place, face, hash or good. */
    List<Object> memory(String kind, String owner, String viewer) {
        Map<String, Object> out = new LinkedHashMap<>();
        if (kind.equals("good")) {
            List<Post> liked = new ArrayList<>(posts.values().stream().filter(p -> p.likes.containsKey(owner) && canSee(viewer, p)).toList());
            liked.sort(Comparator.comparing((Post p) -> p.likes.get(owner)).reversed());
            for (Post p : liked) out.put(p.idx, m("postIdx", p.idx, "fileUrl", cover(p)));
        } else for (Post p : postsOf(owner, viewer)) switch (kind) {
            case "place" -> { if (nz(p.placeName) != null) out.putIfAbsent(p.placeName, m("postIdx", p.idx, "placeName", p.placeName, "fileUrl", cover(p))); }
            case "hash" -> hashTags(p.contents).forEach(t -> out.putIfAbsent(t, m("postIdx", p.idx, "hashTag", t, "fileUrl", cover(p))));
            default -> {
                for (Att a : p.atts) {
                    String[] ids = String.valueOf(a.ids).split(","), ns = String.valueOf(a.nicks).split(",");
                    for (int i = 0; a.nicks != null && i < ns.length; i++) {
                        String id = i < ids.length && nz(ids[i]) != null && !ids[i].equals("0") ? ids[i].trim() : "0";
                        User u = active(id);
                        if (!id.equals("0") && u == null) continue;
                        out.putIfAbsent(id.equals("0") ? "n" + ns[i].trim() : "u" + id, m("postIdx", p.idx,
                                "faceNickName", u != null ? nick(u) : ns[i].trim(), "fileUrl", a.url, "faceUserIdx", id));
                    }
                }
            }
        }
        return new ArrayList<>(out.values());
    }
}
