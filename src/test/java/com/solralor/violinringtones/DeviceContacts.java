/*
 * Answers the contacts authority inside Robolectric from an in-memory SQLite database, so the
 * app's contact queries and ringtone writes run against known rows. install registers it under
 * that authority, and onCreate builds its two tables. Tests write rows with add and read back
 * ringtones with ringtoneOf. query and update map the app's URIs onto the tables by their path
 * segments. insert and delete throw, so any app call to them fails the test.
 */
package com.solralor.violinringtones;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.List;

/**
 * The device's contacts provider, as far as the app uses it: contacts, their phone numbers and
 * custom ringtones, in an in-memory database.
 */
public class DeviceContacts extends ContentProvider {
    private SQLiteDatabase db;

    static DeviceContacts install() {
        return Robolectric.setupContentProvider(DeviceContacts.class, "com.android.contacts");
    }

    @Override
    public boolean onCreate() {
        // A null path gives a database held only in memory, so each installed provider starts
        // empty.
        db = SQLiteDatabase.create(null);
        // Column names are those the app reads from the contacts provider, so its projections,
        // selections and sort orders run unchanged; starred and the contact counts default to 0.
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, lookup TEXT,"
                + " has_phone_number INTEGER, custom_ringtone TEXT, starred INTEGER DEFAULT 0,"
                + " times_contacted INTEGER DEFAULT 0, last_time_contacted INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE phones (contact_id INTEGER, data1 TEXT)");
        return true;
    }

    long add(String name, int starred, String number) {
        ContentValues contact = new ContentValues();
        contact.put("display_name", name);
        // The lookup key comes from the name, for example "key-Bob", which gives lookup URIs a key
        // to carry.
        contact.put("lookup", "key-" + name);
        contact.put("starred", starred);
        // A contact with a null number gets has_phone_number 0 and no phone row.
        contact.put("has_phone_number", number == null ? 0 : 1);
        // Ids come from the INTEGER PRIMARY KEY, so in a fresh database the first add gets 1, the
        // second 2 and so on; tests name contacts by these ids.
        long id = db.insert("contacts", null, contact);
        if (number != null) {
            ContentValues phone = new ContentValues();
            phone.put("contact_id", id);
            phone.put("data1", number);
            db.insert("phones", null, phone);
        }
        return id;
    }

    String ringtoneOf(long id) {
        try (Cursor c = db.rawQuery("SELECT custom_ringtone FROM contacts WHERE _id = ?", new String[]{String.valueOf(id)})) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> path = uri.getPathSegments();
        switch (path.get(0)) {
            case "contacts":
                // For contacts/ID the caller's selection is replaced so only that row is picked;
                // for example, contacts/3 becomes "_id = ?" with {"3"}. Plain contacts keeps the
                // caller's selection.
                if (path.size() == 2) {
                    selection = "_id = ?";
                    args = new String[]{path.get(1)};
                }
                return db.query("contacts", projection, selection, args, null, null, sortOrder);
            case "data":
                // Any data URI reads the phones table, whatever its further segments are.
                return db.query("phones", projection, selection, args, null, null, sortOrder);
            case "phone_lookup":
                // phone_lookup/NUMBER returns the id and lookup key of each contact whose stored
                // number matches the segment exactly, with no normalising.
                return db.rawQuery("SELECT c._id, c.lookup FROM contacts c JOIN phones p ON p.contact_id = c._id"
                        + " WHERE p.data1 = ?", new String[]{path.get(1)});
            default:
                return null;
        }
    }

    /** contacts/ID or contacts/lookup/KEY/ID: only custom_ringtone is written, as on a device. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        ContentValues ringtone = new ContentValues();
        ringtone.put("custom_ringtone", values.getAsString("custom_ringtone"));
        // Taking the last segment as the id serves both URI forms: contacts/3 and
        // contacts/lookup/key-Annabel/3 both update row 3. The caller's selection is ignored.
        return db.update("contacts", ringtone, "_id = ?", new String[]{uri.getLastPathSegment()});
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}
