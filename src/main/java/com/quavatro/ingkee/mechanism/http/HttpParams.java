/*
 * Collects request parameters in a single JSONObject and renders them either as JSON text or as a
 * URL query string of key=value pairs. Every put overload writes into the same jobj and returns
 * this, so calls can be chained. Null keys are skipped without error, as are null values in the
 * reference overloads, and any JSONException from the underlying object is swallowed. The inner
 * InKeJSONObject lets the whole holder be Java-serialized by writing its contents as JSON text and
 * parsing them back on read.
 */
package com.quavatro.ingkee.mechanism.http;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpParams implements Serializable {

    /**
     * JSONObject itself is not Serializable, so default serialization skips its contents and runs
     * its no-arg constructor on read; the JSON string written after the default fields is what
     * carries the entries across.
     */
    class InKeJSONObject extends JSONObject implements Serializable {
        private static final long serialVersionUID = 9105657657077744500L;

        private InKeJSONObject() {
        }

        private void writeObject(ObjectOutputStream out) throws IOException {
            out.defaultWriteObject();
            out.writeObject(toString());
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            Object data;
            try {
                data = in.readObject();
            } catch (OptionalDataException e) {
                return;
            }
            // A stream with no trailing object, or one that is not a String, leaves the object
            // empty instead of failing; only malformed JSON text raises InvalidObjectException.
            if (!(data instanceof String)) {
                return;
            }
            try {
                JSONObject src = new JSONObject((String) data);
                Iterator<String> it = src.keys();
                while (it.hasNext()) {
                    String k = it.next();
                    put(k, src.get(k));
                }
            } catch (JSONException e) {
                throw new InvalidObjectException(e.getMessage());
            }
        }
    }

    private static final long serialVersionUID = 371097199844879666L;

    /**
     * getJsonObj and toJson hand out this same live instance, so changes made through them show up
     * in later toJsonString and toUrlString output.
     */
    JSONObject jobj = new InKeJSONObject();

    public JSONObject getJsonObj() {
        return jobj;
    }

    public HttpParams put(String key, String value) {
        if (key != null && value != null) {
            try {
                jobj.put(key, value);
            } catch (JSONException e) {
            }
        }
        return this;
    }

    public HttpParams put(String key, JSONArray jarr) {
        if (key != null && jarr != null) {
            try {
                jobj.put(key, jarr);
            } catch (JSONException e) {
            }
        }
        return this;
    }

    public HttpParams put(String key, JSONObject jobj) {
        if (key != null && jobj != null) {
            try {
                this.jobj.put(key, jobj);
            } catch (JSONException e) {
            }
        }
        return this;
    }

    public HttpParams put(String key, int value) {
        if (key == null) {
            return this;
        }
        try {
            jobj.put(key, value);
        } catch (JSONException e) {
        }
        return this;
    }

    public HttpParams put(String key, boolean value) {
        if (key == null) {
            return this;
        }
        try {
            jobj.put(key, value);
        } catch (JSONException e) {
        }
        return this;
    }

    public HttpParams put(String key, long value) {
        if (key == null) {
            return this;
        }
        try {
            jobj.put(key, value);
        } catch (JSONException e) {
        }
        return this;
    }

    public HttpParams put(String key, double value) {
        if (key == null) {
            return this;
        }
        try {
            // org.json rejects NaN and infinite doubles with JSONException, so such values are
            // dropped silently here.
            jobj.put(key, value);
        } catch (JSONException e) {
        }
        return this;
    }

    public Object get(String key) {
        try {
            // A missing key makes get throw JSONException, which is turned into a null return.
            return jobj.get(key);
        } catch (JSONException e) {
            return null;
        }
    }

    public String toJsonString() {
        return jobj.toString();
    }

    public JSONObject toJson() {
        return jobj;
    }

    /**
     * Keys are appended as they are, while values are URL-encoded as UTF-8 after optString turns
     * non-string values into text; for example {"a":"x y","n":3} yields "a=x+y&n=3", in the
     * object's key iteration order.
     */
    public String toUrlString() {
        Iterator<String> keys = jobj.keys();
        StringBuilder sb = new StringBuilder();
        while (keys.hasNext()) {
            String tkey = keys.next();
            String value = jobj.optString(tkey);
            if (value != null) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(tkey).append("=");
                try {
                    sb.append(URLEncoder.encode(value, "utf-8"));
                } catch (UnsupportedEncodingException ignore) {
                }
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return toUrlString();
    }
}
