/*
 * Immutable carrier of one picked item; its four strings are set once in the constructor and only
 * read back, with type telling the two kinds apart.
 */
package com.galtenix.main.sgtcapplication.event;

/** The address ("address") or invoice title ("title") picked for a new invoice. */
public class AddressAndTitleEventArgs {
    private String type;
    private String id;
    private String name;
    private String address;

    public AddressAndTitleEventArgs(String type, String id, String name, String address) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.address = address;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
