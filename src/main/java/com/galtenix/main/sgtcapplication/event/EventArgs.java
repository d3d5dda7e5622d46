/*
 * Carries no data; events without a payload pass the shared Empty.
 */
package com.galtenix.main.sgtcapplication.event;

public class EventArgs {
    public final static EventArgs Empty = new EventArgs();
}
