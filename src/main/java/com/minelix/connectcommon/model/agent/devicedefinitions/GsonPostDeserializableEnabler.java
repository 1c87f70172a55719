/*
 * Gson TypeAdapterFactory that wraps the next adapter for every type. Writing passes straight
 * through. After a read, any object implementing GsonPostDeserializable gets gsonPostDeserialize
 * called before it is returned. Nested objects read through the same Gson also pass through it, so
 * their hooks run before the enclosing object's.
 */
package com.minelix.connectcommon.model.agent.devicedefinitions;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class GsonPostDeserializableEnabler implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // getDelegateAdapter skips this factory, so the wrapper does not resolve to itself and
        // recurse.
        final TypeAdapter delegate = gson.getDelegateAdapter(this, type);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }
            @Override
            public T read(JsonReader in) throws IOException {
                T object = (T) delegate.read(in);
                // A JSON null reads as null, fails instanceof, and is returned unchanged.
                if (object instanceof GsonPostDeserializable) {
                    ((GsonPostDeserializable) object).gsonPostDeserialize();
                }
                return object;
            }
        };
    }

    interface GsonPostDeserializable {
        void gsonPostDeserialize();
    }
}
