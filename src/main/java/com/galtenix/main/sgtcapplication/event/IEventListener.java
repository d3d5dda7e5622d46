/*
 * Callback an EventDelegate invokes per Fire, with itself as sender.
 */
package com.galtenix.main.sgtcapplication.event;

public interface IEventListener<EventArgs> {
    public void EventReceived(Object sender, EventArgs e);
}
