/*
 * Gson type-adapter factory that wraps the adapter Gson would otherwise use for every type.
 * Writing passes through unchanged; after reading, it calls gsonPostDeserialize on any result that
 * implements GsonPostDeserializable. The hook runs only when the factory is registered with the
 * Gson instance.
 */
package com.minelix.evalvecommon.model.agent.devicedefinitions;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class GsonPostDeserializableEnabler implements TypeAdapterFactory {

    /**
     * Implemented by classes that need a callback once Gson has filled in their fields.
     */
    interface GsonPostDeserializable {
        void gsonPostDeserialize();
    }

    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type)
    {
        // getDelegateAdapter skips this factory, so the wrapper never wraps itself.
        final TypeAdapter delegate = gson.getDelegateAdapter(this, type);
        return new TypeAdapter<T>()
        {
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            public T read(JsonReader in) throws IOException
            {
                // The hook runs after the whole object, including nested values, has been read; a
                // null result is passed through.
                T obj = (T)delegate.read(in);
                if (obj instanceof GsonPostDeserializable) {
                    ((GsonPostDeserializable) obj).gsonPostDeserialize();
                }
                return obj;
            }
        };
    }
}
