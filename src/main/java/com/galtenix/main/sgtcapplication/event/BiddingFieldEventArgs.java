/*
 * Immutable carrier of one filter choice; type decides which of the other fields matter, and all
 * four values are fixed by the constructor.
 */
package com.galtenix.main.sgtcapplication.event;

/** A bidding-session filter choice: 101 sets the state, 102 the date and time. */
public class BiddingFieldEventArgs {
    /**
     * Stored as given; this class does not check it against 101 or 102.
     */
    private int type;
    private String date;
    private String time;
    private String state;

    public BiddingFieldEventArgs(int type, String date, String time, String state) {
        this.type = type;
        this.date = date;
        this.time = time;
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getState() {
        return state;
    }
}
