/*
 * Parses service info JSON into ServiceInfoModel through the Gson held in gsonHolder. That Gson
 * comes from GsonSupplier, whose list adapters call back into the same holder for each element's
 * adapter. List fields are therefore decoded with whatever adapter that Gson has for the element
 * class.
 */
package com.galleza.soulmatch;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.quavatro.ingkee.base.utils.guava.Suppliers;
import com.quavatro.ingkee.serviceinfo.model.ServiceInfoModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class ServiceInfoParser {
    private static final ValueSupplier<Gson> gsonHolder = Suppliers.threadSafe(Suppliers.memoize(new GsonSupplier()));

    ServiceInfoParser() {
    }

    static ServiceInfoModel parse(String json) {
        try {
            // Any failure, including malformed JSON, yields null instead of an exception, so
            // callers must check for null.
            return gsonHolder.get().fromJson(json, ServiceInfoModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** Reads and writes lists element by element with the adapter for {@link #elementClass()}. */
    abstract static class ListTypeAdapter<T> extends TypeAdapter {
        protected abstract Class<T> elementClass();

        ListTypeAdapter() {
        }

        @Override
        public Object read(JsonReader jsonReader) throws IOException {
            return readList(jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, Object obj) throws IOException {
            writeList(jsonWriter, (List) obj);
        }

        /**
         * A null list writes nothing at all, not even a JSON null.
         */
        public void writeList(JsonWriter jsonWriter, List<T> list) throws IOException {
            if (list == null) {
                return;
            }
            jsonWriter.beginArray();
            for (T e : list) {
                elementAdapter().write(jsonWriter, e);
            }
            jsonWriter.endArray();
        }

        /**
         * Expects the reader to be at an array start; an empty array gives an empty list.
         */
        public List<T> readList(JsonReader jsonReader) throws IOException {
            List<T> list = new ArrayList<>();
            jsonReader.beginArray();
            while (jsonReader.hasNext()) {
                list.add(elementAdapter().read(jsonReader));
            }
            jsonReader.endArray();
            return list;
        }

        /**
         * Looked up on every element rather than kept in a field.
         */
        private TypeAdapter<T> elementAdapter() {
            return ((Gson) ServiceInfoParser.gsonHolder.get()).getAdapter(elementClass());
        }
    }
}
