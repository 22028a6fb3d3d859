// Stand-in for the Firebase data encoders (firebase-encoders), which no registry serves under these names; written from the app's callers in com/google/firebase/a/a.
package com.google.firebase.a.a;

import android.util.JsonWriter;

import com.google.firebase.a.c_2;
import com.google.firebase.a.e;
import com.google.firebase.a.f;
import com.google.firebase.a.g;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Writes one value as JSON (made per call by a_2's encoder). Lookup is by the value's exact class:
 * an object encoder writes a JSON object, a value encoder one plain value; without either, null,
 * numbers, booleans, strings, maps (keys as strings), collections and arrays are written as
 * such, and anything else fails with c_2.
 */
final class d_2 implements e, g {
    private final JsonWriter json;
    private final Map<Class<?>, com.google.firebase.a.d_2<?>> objectEncoders;
    private final Map<Class<?>, f<?>> valueEncoders;

    d_2(Writer writer, Map<Class<?>, com.google.firebase.a.d_2<?>> objectEncoders, Map<Class<?>, f<?>> valueEncoders) {
        this.json = new JsonWriter(writer);
        this.json.setLenient(true); // a bare value is a whole document too
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
    }

    /** Writes value. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    d_2 a(Object value) throws IOException, c_2 {
        if (value == null) {
            json.nullValue();
            return this;
        }
        com.google.firebase.a.d_2 objectEncoder = objectEncoders.get(value.getClass());
        if (objectEncoder != null) {
            json.beginObject();
            objectEncoder.a(value, this);
            json.endObject();
            return this;
        }
        f valueEncoder = valueEncoders.get(value.getClass());
        if (valueEncoder != null) {
            valueEncoder.a(value, this);
        } else if (value instanceof Number) {
            json.value((Number) value);
        } else if (value instanceof Boolean) {
            json.value((Boolean) value);
        } else if (value instanceof CharSequence || value instanceof Character) {
            json.value(value.toString());
        } else if (value instanceof Map) {
            json.beginObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                json.name(String.valueOf(entry.getKey()));
                a(entry.getValue());
            }
            json.endObject();
        } else if (value instanceof Collection) {
            json.beginArray();
            for (Object item : (Collection<?>) value) {
                a(item);
            }
            json.endArray();
        } else if (value.getClass().isArray()) {
            json.beginArray();
            for (int i = 0, n = Array.getLength(value); i < n; i++) {
                a(Array.get(value, i));
            }
            json.endArray();
        } else {
            throw new c_2("Couldn't find encoder for type " + value.getClass().getCanonicalName());
        }
        return this;
    }

    /** Flushes what was written to the writer (which stays open). */
    void a() throws IOException {
        json.flush();
    }

    @Override
    public e a(String name, Object value) throws c_2, IOException {
        json.name(name);
        a(value);
        return this;
    }

    @Override
    public g a(String value) throws IOException {
        json.value(value);
        return this;
    }

    @Override
    public g a(boolean value) throws IOException {
        json.value(value);
        return this;
    }
}
