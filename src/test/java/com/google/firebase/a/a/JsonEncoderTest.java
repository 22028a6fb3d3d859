/*
 * Robolectric tests pin the JSON expected from the a_2 chain for maps, lists, strings, booleans
 * and dates. They also cover encoders added for Point and Locale, and the exceptions expected for
 * duplicate registration and for an unregistered type.
 */
package com.google.firebase.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.firebase.a.c_2;
import com.google.firebase.a.d_2;
import com.google.firebase.a.f;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonEncoderTest {
    static final class Point {
        final int x, y;
        Point(int x, int y) { this.x = x; this.y = y; }
    }

    @Test
    public void encodesRegisteredValuesMapsAndLists() throws Exception {
        // LinkedHashMap keeps insertion order, so the expected string can list its keys in that
        // order. new Date(0) is the epoch, expected as "1970-01-01T00:00:00.000Z", and the quote
        // in a"b is expected to come out escaped.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("name", "a\"b");
        map.put("ok", true);
        map.put("at", new Date(0));
        map.put("list", Arrays.asList("x", false));
        assertEquals("{\"name\":\"a\\\"b\",\"ok\":true,\"at\":\"1970-01-01T00:00:00.000Z\",\"list\":[\"x\",false]}",
                new a_2().a().a(map));
    }

    @Test
    public void usesObjectAndValueEncodersRegisteredLater() throws Exception {
        // point writes x and y as named fields. tag writes Locale.KOREA as its language tag,
        // giving "ko-KR".
        d_2<Point> point = (p, ctx) -> ctx.a("x", p.x).a("y", p.y);
        f<Locale> tag = (l, ctx) -> ctx.a(l.toLanguageTag());
        String json = new a_2().a(Point.class, point).a(Locale.class, tag).a()
                .a(Arrays.asList(new Point(1, 2), Locale.KOREA));
        assertEquals("[{\"x\":1,\"y\":2},\"ko-KR\"]", json);
    }

    @Test
    public void refusesASecondEncoderForTheSameTypeInTheSameMap() {
        a_2 builder = new a_2();
        f<String> text = (s, ctx) -> ctx.a(s);
        // On a fresh builder a String value encoder is expected to be refused. The first object
        // encoder for String is accepted, and registering it again is refused.
        assertThrows(IllegalArgumentException.class, () -> builder.a(String.class, text));
        d_2<String> object = (s, ctx) -> ctx.a("s", s);
        builder.a(String.class, object);
        assertThrows(IllegalArgumentException.class, () -> builder.a(String.class, object));
    }

    @Test
    public void anUnregisteredTypeFails() {
        assertThrows(c_2.class, () -> new a_2().a().a(new Point(1, 2)));
    }
}
