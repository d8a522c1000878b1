package stubdevice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Device stand-in (the host's part, for runs and tests under Robolectric): the contacts provider.
 * It serves the phone rows of a data file (name, number, sort key; tab separated) with the contact
 * id as the line's number among the contacts; photo rows are none.
 */
public class Contacts extends ContentProvider {
    public static final String CONTACTS = "stubs/device/contacts.tsv";

    /** Registers the provider for the contacts of the file given by -Dcontacts, or the default list. */
    public static void install() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!uri.equals(Phone.CONTENT_URI)) {
            return new MatrixCursor(new String[]{ContactsContract.Data.DATA15});
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        try {
            int id = 0;
            for (String line : Files.readAllLines(Paths.get(System.getProperty("contacts", CONTACTS)), StandardCharsets.UTF_8)) {
                String[] f = line.split("\t");
                if (line.startsWith("#") || f.length < 2) {
                    continue;
                }
                id++;
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String column = projection[i];
                    row[i] = column.equals(Phone.DISPLAY_NAME) ? f[0] : column.equals(Phone.NUMBER) ? f[1]
                            : column.equals(Phone.CONTACT_ID) ? String.valueOf(id)
                            : column.equals(Phone.SORT_KEY_PRIMARY) ? (f.length > 2 ? f[2] : f[0]) : null;
                }
                cursor.addRow(row);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
