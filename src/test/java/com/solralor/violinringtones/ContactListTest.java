/*
 * Drives ContactList_Activity against DeviceContacts, an in-memory contacts provider installed
 * fresh before each test with three contacts that each have a number. Each test opens the list for
 * one fixed ringtone URI, then checks the rows, the search and what a tap writes to the provider.
 * row idles before reading because rows are laid out through the main looper.
 */
package com.solralor.violinringtones;

import static com.solralor.violinringtones.Screens.app;
import static com.solralor.violinringtones.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactListTest {
    private static final String RINGTONE = "content://media/external/audio/media/9";
    private DeviceContacts contacts;
    private ContactList_Activity screen;

    @Before
    public void openList() {
        contacts = DeviceContacts.install();
        // Only Bob is starred, and the asserts below expect him in row 0 with Annabel in row 2.
        contacts.add("Anna", 0, "1");
        contacts.add("Bob", 1, "2");
        contacts.add("Annabel", 0, "3");
        Intent intent = new Intent(app(), ContactList_Activity.class).putExtra("contFilenm", RINGTONE);
        screen = Robolectric.buildActivity(ContactList_Activity.class, intent).setup().get();
        // Lets the work the screen queued on the main looper run before any check.
        idle(20);
    }

    private TextView row(int position) {
        idle(20);
        // findViewHolderForAdapterPosition returns null for a row not laid out yet, so each read
        // idles first.
        return (TextView) screen.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void tapSetsContactsRingtone() {
        assertEquals(3, screen.contactAdapter.getItemCount());
        assertEquals("Bob", row(0).getText().toString());
        assertEquals("Annabel", row(2).getText().toString());
        row(2).performClick();
        // Contact id 3 is Annabel, the third one added, so the ringtone was written to the tapped
        // contact.
        assertEquals(RINGTONE, contacts.ringtoneOf(3));
        assertEquals("Ringtone set for Annabel", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void searchRequeriesOnEveryChange() {
        assertFalse(screen.searchView.isIconified());
        // Each setQuery filters at once without a submit: "Ann" keeps Anna and Annabel, "bel"
        // keeps only Annabel, and an empty query brings all three back.
        screen.searchView.setQuery("Ann", false);
        assertEquals(2, screen.contactAdapter.getItemCount());
        assertEquals("Annabel", row(1).getText().toString());
        screen.searchView.setQuery("bel", false);
        assertEquals(1, screen.contactAdapter.getItemCount());
        // Row 0 of the filtered list maps back to Annabel, so a tap resolves against the filtered
        // list rather than the full one.
        row(0).performClick();
        assertEquals(RINGTONE, contacts.ringtoneOf(3));
        screen.searchView.setQuery("", false);
        assertEquals(3, screen.contactAdapter.getItemCount());
    }

    @Test
    public void collapsingSearchCloses() {
        MenuItem search = screen.toolbar.getMenu().findItem(R.id._search);
        // Search starts expanded, and collapsing it ends the screen instead of leaving an
        // unfiltered list.
        assertTrue(search.isActionViewExpanded());
        search.collapseActionView();
        assertTrue(screen.isFinishing());
    }
}
