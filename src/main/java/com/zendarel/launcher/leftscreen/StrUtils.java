/*
 * Two inverse static methods: SceneList2String writes the list with an ObjectOutputStream and
 * Base64-encodes the bytes without line breaks, and String2SceneList decodes with the same flag
 * and reads the object back. Text given to String2SceneList must come from SceneList2String.
 */
package com.zendarel.launcher.leftscreen;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Turns a channel list into text for the settings store (Base64 of its Java serialization) and back. */
public class StrUtils {

    public static String SceneList2String(List<NewsTitlesBean> list) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        // Copying into an ArrayList writes a serializable list type whatever List the caller
        // passes; its NewsTitlesBean elements are Serializable too.
        out.writeObject(new ArrayList<>(list));
        // Closing flushes the object stream's buffer into the byte array before it is read out.
        out.close();
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    @SuppressWarnings("unchecked")
    public static List<NewsTitlesBean> String2SceneList(String text) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
        try {
            // The cast is unchecked; only text written by SceneList2String is sure to hold
            // NewsTitlesBean items.
            return (List<NewsTitlesBean>) in.readObject();
        } finally {
            in.close();
        }
    }
}
