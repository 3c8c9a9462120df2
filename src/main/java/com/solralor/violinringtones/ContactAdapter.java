/*
 * Shows each Contact of the list as a row with its name and hands row taps back to the owning
 * ContactList_Activity by adapter position. The activity owns the list, and updateContacts swaps
 * it whole, so the position the activity receives must index the same list the adapter shows.
 */
package com.solralor.violinringtones;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** Shows the contacts by name; a tap sets the ringtone for that contact. */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactHolder> {
    public final ContactList_Activity activity;
    public ArrayList<Contact> contacts;

    public ContactAdapter(ContactList_Activity activity, ArrayList<Contact> contacts) {
        this.activity = activity;
        this.contacts = contacts;
    }

    /**
     * Every row is redrawn because the new list may differ in length and order; without this the
     * old rows would stay on screen.
     */
    public void updateContacts(ArrayList<Contact> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ContactHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
        return new ContactHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ContactHolder holder, int position) {
        holder.nameText.setText(contacts.get(position).name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the row was bound, so a row
                // rebound after a list change reports where it sits now.
                activity.setRingtoneForContact(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public static class ContactHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;

        public ContactHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_contact_name);
        }
    }
}
