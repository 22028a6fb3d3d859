// Stand-in for the app's REST server (no such server can be had), used by the tests and the start command.
package com.evdefen.record.stub;

import com.evdefen.record.stub.State.*;
import com.evdefen.record.stub.StubServer.Fail;
import com.evdefen.record.stub.StubServer.Part;
import com.evdefen.record.stub.StubServer.Req;

import java.util.*;

import static com.evdefen.record.stub.State.*;

/** Accounts, alerts, reports, friends, non-members and user search. */
final class Accounts {
    private Accounts() {}

    static void routes(StubServer s) {
        s.on("GET", "etc/check", q -> {
            String email = nz(q.p("email")), phone = nz(q.p("cellPhone"));
            Set<String> hit = new LinkedHashSet<>();
            if (email != null && q.st.byEmail(email) != null) hit.add("email");
            if (phone != null && q.st.byPhone(phone) != null) hit.add("cellPhone");
            return res(hit.isEmpty() ? null : String.join(",", hit));
        });
        s.on("POST", "user/post", Accounts::signUp);
        s.on("POST", "user/login", Accounts::login);
        s.on("PUT", "user/pushToken", q -> {
            User u = q.me();
            u.pushToken = Objects.requireNonNullElse(q.p("pushToken"), "");
            return res(null);
        });
        s.on("POST", "user/sms/*", q -> {
            String phone = digits(q.arg(0)), email = nz(q.p("email"));
            if (phone.isEmpty()) throw new Fail("-1", "phone number missing");
            if (email != null) {
                User u = q.st.byEmail(email);
                if (u == null || !digits(u.cellPhone).equals(phone)) throw new Fail("-2", "no such account");
            }
            String code = String.valueOf(100000 + q.st.rnd.nextInt(900000));
            q.st.sms.put(phone, code);
            System.out.println("[SMS to " + phone + "] code " + code); // what the phone would show
            return m("regNum", code);
        });
        s.on("POST", "user/find/email", q -> {
            String first = q.need("firstName"), last = q.need("lastName"), phone = digits(q.need("cellPhone"));
            return m("email", q.st.users.values().stream().filter(u -> u.firstName.equals(first) && u.lastName.equals(last)
                    && digits(u.cellPhone).equals(phone)).map(u -> u.email).findFirst().orElseThrow(() -> new Fail("-2", "no such account")));
        });
        s.on("POST", "user/find/passwd", q -> {
            User u = q.st.byEmail(q.need("email"));
            String phone = digits(q.need("cellPhone"));
            if (u == null || !digits(u.cellPhone).equals(phone)) throw new Fail("-2", "no such account");
            checkSms(q, phone);
            u.passwd = "tmp" + (100000 + q.st.rnd.nextInt(900000));
            System.out.println("[Mail to " + u.email + "] new password " + u.passwd); // what the mailbox would show
            q.st.tokens.values().removeIf(u.idx::equals);
            return u.passwd;
        });
        s.on("POST", "user/profile", Accounts::profile);
        s.on("DELETE", "user", q -> {
            User u = q.me();
            long now = Long.parseLong(now());
            u.exitDate = String.valueOf(now);
            u.outDate = String.valueOf(now + 30L * 24 * 3600);
            u.leaveReason = q.p("body");
            q.st.tokens.values().removeIf(u.idx::equals);
            return res(u.outDate);
        });
        s.on("GET", "user/alert/*/*", q -> {
            User me = q.me();
            List<Object> l = newestFirst(q.st.alerts).stream().filter(a -> a.to.equals(me.idx) && q.st.active(a.from) != null
                    && !q.st.blocked(me.idx, a.from)).map(a -> (Object) alert(q.st, a)).toList();
            return m("alertList", page(l, q.num(0), q.num(1)), "alertTotalCount", l.size());
        });
        s.on("POST", "user/*/report", q -> report(q, "report", q.need("msg")));

        // ---- friends (literal paths before {idx} ones) ----
        s.on("GET", "friend/nonMember", q -> nonMembers(q.st, q.me()));
        s.on("POST", "friend/nonMember", q -> addItem(q, q.st.nonMembers, "nonMember", q.need("nickName")));
        s.on("DELETE", "friend/nonMember/*", q -> removeItem(q, q.st.nonMembers));
        s.on("GET", "friend/bad", q -> {
            User me = q.me();
            return q.st.rels.stream().filter(r -> r.state.equals("b") && r.from.equals(me.idx)).map(r -> (Object) m("friendIdx", r.idx,
                    "userIdx", r.from, "targetIdx", r.to, "createDate", r.createDate, "targetNickName", q.st.nick(q.st.users.get(r.to)),
                    "targetImgUrl", q.st.users.get(r.to).imgUrl)).toList();
        });
        s.on("GET", "friend/search/*/*", Accounts::search);
        s.on("GET", "friend/*/*/*/*", Accounts::friendList);
        s.on("POST", "friend/*/ok", q -> {
            User me = q.me();
            Rel r = q.st.rel(q.arg(0), me.idx, "r");
            if (r == null) throw new Fail("-1", "no request from this user");
            r.state = "y";
            r.createDate = now();
            q.st.alert(r.from, me.idx, "friend", "", me.idx, r.from);
            return res(r.idx);
        });
        s.on("POST", "friend/*/bad", q -> {
            User me = q.me();
            String t = other(q, me).idx;
            if (q.st.rel(me.idx, t, "b") != null) throw new Fail("-4", "already blocked");
            q.st.rels.removeIf(r -> !r.state.equals("b") && (r.from.equals(me.idx) && r.to.equals(t) || r.from.equals(t) && r.to.equals(me.idx)));
            q.st.dropFriendAlerts(me.idx, t);
            return res(q.st.addRel(me.idx, t, "b").idx);
        });
        s.on("DELETE", "friend/*/bad", q -> dropRel(q, q.me().idx, q.arg(0), "b"));
        s.on("POST", "friend/*", q -> {
            User me = q.me();
            String t = other(q, me).idx;
            if (q.st.blocked(me.idx, t)) throw new Fail("-1", "blocked");
            if (q.st.friends(me.idx, t) || q.st.rel(me.idx, t, "r") != null) throw new Fail("-4", "already requested");
            Rel back = q.st.rel(t, me.idx, "r");
            if (back != null) { // they asked first: this makes us friends
                back.state = "y";
                q.st.alert(t, me.idx, "friend", "", me.idx, t);
                return res(back.idx);
            }
            q.st.alert(t, me.idx, "friend", "", me.idx, t);
            return res(q.st.addRel(me.idx, t, "r").idx);
        });
        s.on("PUT", "friend/*/cancel", q -> dropRel(q, q.me().idx, q.arg(0), "r"));
        s.on("PUT", "friendTarget/*/cancel", q -> dropRel(q, q.arg(0), q.me().idx, "r"));
        s.on("DELETE", "friend/*", q -> {
            User me = q.me();
            if (!q.st.friends(me.idx, q.arg(0))) throw new Fail("-1", "not friends");
            q.st.rels.removeIf(r -> r.state.equals("y") && (r.from.equals(me.idx) && r.to.equals(q.arg(0)) || r.to.equals(me.idx) && r.from.equals(q.arg(0))));
            q.st.dropFriendAlerts(me.idx, q.arg(0));
            return res(null);
        });
    }

    private static Object signUp(Req q) {
        State st = q.st;
        String email = q.need("email"), phone = q.need("cellPhone");
        if (st.byEmail(email) != null || st.byPhone(phone) != null) throw new Fail("-4", "already registered");
        checkSms(q, digits(phone));
        User u = new User();
        u.idx = st.next("user");
        u.email = email;
        u.passwd = q.need("passwd");
        u.cellPhone = phone;
        u.createDate = now();
        u.firstName = or(q.p("firstName"), "");
        u.lastName = or(q.p("lastName"), "");
        u.nickName = or(q.p("nickName"), u.lastName + u.firstName);
        u.birthDay = nz(q.p("birthDay"));
        u.gender = nz(q.p("gender"));
        st.users.put(u.idx, u);
        return m("userIdx", u.idx);
    }

    private static Object login(Req q) {
        User u = q.st.byEmail(q.need("email"));
        if (u != null && u.outDate != null && Long.parseLong(u.outDate) < Long.parseLong(now())) u = null; // gone for good
        if (u == null) throw new Fail("-2", "no such user");
        if (!u.passwd.equals(q.p("passwd"))) throw new Fail("-3", "wrong password");
        if (u.exitDate != null) {
            if (!"y".equals(q.p("exitCancel"))) throw new Fail("-13", "account is leaving");
            u.exitDate = u.outDate = null;
            u.leaveReason = null;
        }
        if (nz(q.p("pushToken")) != null) u.pushToken = q.p("pushToken");
        return m("userData", m("userIdx", u.idx, "email", u.email, "firstName", u.firstName, "lastName", u.lastName,
                "nickName", u.nickName, "birthDay", u.birthDay, "gender", u.gender, "cellPhone", u.cellPhone,
                "userToken", newToken(q.st, u), "pushYN", u.pushYN, "exitDate", u.exitDate, "outDate", u.outDate));
    }

    /** Profile texts and pictures, or a new phone number with its SMS code; every part is optional. */
    private static Object profile(Req q) {
        User u = q.me();
        String phone = nz(q.p("cellPhone"));
        if (phone != null && !digits(phone).equals(digits(u.cellPhone))) {
            User other = q.st.byPhone(phone);
            if (other != null) throw new Fail("-4", "phone number in use");
            checkSms(q, digits(phone));
            u.cellPhone = phone;
        }
        u.nickName = or(q.p("nickName"), u.nickName);
        if (q.p("coverTopic") != null) u.coverTopic = q.p("coverTopic");
        if (q.p("themeText") != null) u.themeText = q.p("themeText");
        u.firstName = or(q.p("firstName"), u.firstName);
        u.lastName = or(q.p("lastName"), u.lastName);
        u.birthDay = or(q.p("birthDay"), u.birthDay);
        u.gender = or(q.p("gender"), u.gender);
        Part img = q.file("imgUrl"), cover = q.file("coverImgUrl");
        if (img != null) u.imgUrl = q.st.store("u", img.type(), img.data(), img.filename());
        else if (q.p("imgUrl") != null && nz(q.p("imgUrl")) == null) u.imgUrl = null; // back to the default picture
        if (cover != null) u.coverImgUrl = q.st.store("c", cover.type(), cover.data(), cover.filename());
        else if (q.p("coverImgUrl") != null && nz(q.p("coverImgUrl")) == null) u.coverImgUrl = null;
        return res(u.imgUrl);
    }

    private static void checkSms(Req q, String phone) {
        String code = q.st.sms.get(phone), given = nz(q.p("smsRegNum"));
        if (code == null || given == null || !code.equals(given)) throw new Fail("-13", "verification number does not match");
        q.st.sms.remove(phone);
    }

    private static String newToken(State st, User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        st.tokens.put(t, u.idx);
        return t;
    }

    private static Object report(Req q, String kind, String text) {
        q.st.reports.add(new String[]{kind, q.me().idx, text, now()});
        return res(String.valueOf(q.st.reports.size()));
    }

    private static Map<String, Object> alert(State st, Alert a) {
        User f = st.users.get(a.from);
        String yn = !a.category.equals("friend") ? (st.friends(a.to, a.from) ? "y" : "n")
                : st.friends(a.to, a.from) ? "y" : st.rel(a.from, a.to, "r") != null ? "" : "n";
        return m("alertIdx", a.idx, "userIdx", a.from, "targetIdx", a.targetIdx, "category", a.category, "nickName", st.nick(f),
                "msg", a.msg, "imgUrl", f.imgUrl, "moveValue", a.moveValue, "createDate", a.createDate, "friendYN", yn, "date", null);
    }

    private static User other(Req q, User me) {
        User t = q.st.active(q.arg(0));
        if (t == null) throw new Fail("-2", "no such user");
        if (t.idx.equals(me.idx)) throw new Fail("-1", "that is you");
        return t;
    }

    private static Object dropRel(Req q, String from, String to, String state) {
        Rel r = q.st.rel(from, to, state);
        if (r == null) throw new Fail("-1", "nothing to undo");
        q.st.rels.remove(r);
        if (state.equals("r")) q.st.dropFriendAlerts(from, to);
        return res(r.idx);
    }

    static Object addItem(Req q, Map<String, Item> into, String kind, String name) {
        User me = q.me();
        if (into.values().stream().anyMatch(i -> i.user().equals(me.idx) && i.name().equals(name))) throw new Fail("-4", "already added");
        Item i = new Item(q.st.next(kind), me.idx, name, now());
        into.put(i.idx(), i);
        return res(i.idx());
    }

    static Object removeItem(Req q, Map<String, Item> from) {
        User me = q.me();
        Item i = from.get(q.arg(0));
        if (i == null || !i.user().equals(me.idx)) throw new Fail("-1", "not found");
        from.remove(i.idx());
        return res(i.idx());
    }

    private static List<Object> nonMembers(State st, User me) {
        return st.nonMembers.values().stream().filter(i -> i.user().equals(me.idx)).map(i -> (Object) m("nonIdx", i.idx(),
                "userIdx", i.user(), "nickName", i.name(), "createDate", i.createDate())).toList();
    }

    /** friend/{me|userIdx}/{list|all, request|apply (received), send|waiting (sent), block|bad}/{start}/{count}?sort= */
    private static Object friendList(Req q) {
        User me = q.me();
        State st = q.st;
        String owner = q.arg(0).equals("me") ? me.idx : q.arg(0), type = q.arg(1);
        if (st.active(owner) == null || !owner.equals(me.idx) && st.blocked(me.idx, owner)) throw new Fail("-2", "no such user");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Rel r : newestFirst(st.rels)) {
            boolean mine = r.from.equals(owner), theirs = r.to.equals(owner);
            boolean take = switch (type) {
                case "list", "all" -> r.state.equals("y") && (mine || theirs);
                case "request", "apply" -> r.state.equals("r") && theirs;
                case "send", "waiting" -> r.state.equals("r") && mine;
                case "block", "bad" -> r.state.equals("b") && mine && owner.equals(me.idx);
                default -> throw new Fail("-1", "unknown list type " + type);
            };
            User o = st.active(mine ? r.to : r.from);
            if (!take || o == null) continue;
            List<Post> latest = st.postsOf(o.idx, me.idx);
            rows.add(m("friendIdx", r.idx, "userIdx", theirs && !r.state.equals("y") ? o.idx : owner,
                    "targetIdx", theirs && !r.state.equals("y") ? owner : o.idx, "friendYN", r.state.equals("y") ? "y" : "n",
                    "viewPostIdx", latest.isEmpty() ? null : latest.get(0).idx, "createDate", r.createDate,
                    "targetNickName", st.nick(o), "targetImgUrl", o.imgUrl));
        }
        String sort = String.valueOf(q.p("sort"));
        Comparator<Map<String, Object>> byName = Comparator.comparing(x -> String.valueOf(x.get("targetNickName")));
        if (sort.startsWith("name")) rows.sort(sort.equals("nameZ") ? byName.reversed() : byName); // else newest first
        return m("friendData", page(rows, q.num(2), q.num(3)), "friendTotalCount", String.valueOf(rows.size()),
                "nonMemberData", owner.equals(me.idx) ? nonMembers(st, me) : List.of());
    }

    /** friend/search/{start}/{count}?searchText=&searchMode=all|my|cellPhone|email|name|birthday */
    private static Object search(Req q) {
        User me = q.me();
        State st = q.st;
        String text = Objects.requireNonNullElse(nz(q.p("searchText")), "").toLowerCase(), mode = String.valueOf(q.p("searchMode"));
        List<Object> hits = new ArrayList<>();
        for (User u : st.users.values()) {
            if (u.idx.equals(me.idx) || st.active(u.idx) == null || st.blocked(me.idx, u.idx) || text.isEmpty()) continue;
            String name = (u.lastName + u.firstName + " " + u.firstName + " " + u.lastName + " " + u.nickName).toLowerCase();
            boolean hit = switch (mode) {
                case "cellPhone" -> !digits(text).isEmpty() && digits(u.cellPhone).contains(digits(text));
                case "email" -> u.email.toLowerCase().contains(text);
                case "name" -> name.contains(text);
                case "birthday" -> text.equals(u.birthDay);
                case "my" -> st.friends(me.idx, u.idx) && name.contains(text);
                default -> name.contains(text) || u.email.toLowerCase().contains(text)
                        || !digits(text).isEmpty() && digits(u.cellPhone).contains(digits(text));
            };
            if (hit) hits.add(m("userIdx", u.idx, "nickName", st.nick(u), "imgUrl", u.imgUrl,
                    "friendYN", st.friends(me.idx, u.idx) ? "y" : "n"));
        }
        return m("friendList", page(hits, q.num(0), q.num(1)));
    }
}
