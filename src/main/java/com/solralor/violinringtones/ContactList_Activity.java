/*
 * Lists the device contacts, filtered by a search box, so the ringtone URI passed in the launching
 * intent can be set as one contact's custom ringtone. Every text change queries the contacts
 * provider again and swaps the new list into the adapter and the contacts field.
 * setRingtoneForContact indexes that same field by position. Collapsing the search field closes
 * the screen.
 */
package com.solralor.violinringtones;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ContactList_Activity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    public SearchView searchView;
    public ArrayList<Contact> contacts;
    public Uri ringtoneUri;
    public RecyclerView recyclerView;
    public ContactAdapter contactAdapter;
    public ViolinPreferences preferences;
    public Toolbar toolbar;

    /**
     * Matches names that contain query anywhere, passed as a bound argument. For example, "an"
     * becomes "%an%". Results are sorted with starred contacts first, then by times contacted,
     * then by last contact time, then alphabetically by name.
     */
    public static ArrayList<Contact> queryContacts(Context context, String query) {
        String selection = "(" + "DISPLAY_NAME" + " LIKE ?)";
        String[] selectionArgs = new String[]{"%" + query + "%"};
        ArrayList<Contact> contacts = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{"_id", "custom_ringtone", "display_name", "last_time_contacted", "starred", "times_contacted"}, selection, selectionArgs,
                "STARRED" + " DESC, " + "TIMES_CONTACTED" + " DESC, " + "LAST_TIME_CONTACTED" + " DESC, " + "DISPLAY_NAME" + " ASC");

        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Column 2 (display_name) and column 0 (_id) of the projection are passed to
                // Contact in that order.
                contacts.add(new Contact(cursor.getString(2), cursor.getString(0)));
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();

        return contacts;
    }

    /**
     * The position must refer to the list currently held in contacts, because each search replaces
     * it. The update writes the ringtone URI into custom_ringtone for the contact whose URI ends
     * in its id, then closes the screen.
     */
    public void setRingtoneForContact(int position) {
        Contact contact = contacts.get(position);
        Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contact.id);
        ContentValues values = new ContentValues();
        values.put("custom_ringtone", ringtoneUri.toString());
        getContentResolver().update(contactUri, values, null, null);
        Toast.makeText(this, getResources().getText(R.string.success_msg) + " " + contact.name, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public boolean onQueryTextChange(String s) {
        contacts = queryContacts(this, s);
        contactAdapter.updateContacts(contacts);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry the ringtone URI string under "contFilenm"; without
        // extras or that key, this line throws.
        ringtoneUri = Uri.parse(getIntent().getExtras().getString("contFilenm"));
        setContentView(R.layout.choose_contact);
        contacts = new ArrayList<>();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.contacts);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The cast requires the application object to be a ViolinPreferences.
        preferences = (ViolinPreferences) getApplicationContext();

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        // An empty search string loads the starting list.
        contacts = queryContacts(this, "");
        contactAdapter = new ContactAdapter(this, contacts);
        recyclerView.setAdapter(contactAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id._search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getString(R.string.con_search));
        searchView.setIconifiedByDefault(false);
        // With setIconified(false) and the expandActionView call below, the search field starts
        // open.
        searchView.setIconified(false);
        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id._search),
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        // Collapsing the search field finishes the activity, so closing search
                        // leaves the screen.
                        finish();
                        return false;
                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        return true;
                    }
                }
        );
        menu.findItem(R.id._search).expandActionView();

        return super.onCreateOptionsMenu(menu);
    }
}
