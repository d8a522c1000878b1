package com.zendarel.launcher.theme.ui.utils;

import android.util.Base64;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * The request and response encoding of the launcher's server protocol: a request body is the
 * Base64 text of the JSON that JsonUtils builds, and an encoded reply is Base64 of JSON text.
 */
public class Encrypt {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** Values keyed "a", "b", "c", … by position. */
    public static HttpEntity encryptWithABC(String... parameter) {
        return entity(JsonUtils.String2JsonABC(parameter));
    }

    /** Name, value pairs. */
    public static HttpEntity encryptWithNom(String... parameter) {
        return entity(JsonUtils.String2Json(parameter));
    }

    public static String decode(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT), UTF_8);
    }

    private static HttpEntity entity(JSONObject json) {
        try {
            StringEntity entity = new StringEntity(Base64.encodeToString(json.toString().getBytes(UTF_8), Base64.NO_WRAP), "UTF-8");
            entity.setContentType("text/plain");
            return entity;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
