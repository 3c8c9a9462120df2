package com.solralor.violinringtones;

/** A contact as the contact list shows it: display name and contact id. */
public class Contact {
    public String name;
    public String id;

    public Contact(String name, String id) {
        this.name = name;
        this.id = id;
    }
}
