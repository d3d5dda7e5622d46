package com.galtenix.main.sgtcapplication.event;

import com.galtenix.main.sgtcapplication.util.Utils;

import java.util.ArrayList;

/**
 * The type parameter shadows the EventArgs class, so any argument type can be used.
 */
public class EventDelegate<EventArgs> {
    ArrayList<IEventListener<EventArgs>> m_Listeners = new ArrayList<IEventListener<EventArgs>>();

    // Method which allows a class to register for the event
    public void Add(IEventListener<EventArgs> listener) {
        m_Listeners.add(listener);
    }

    // Method which allows a class to de-register from the event
    public void Remove(IEventListener<EventArgs> listener) {
        m_Listeners.remove(listener);
    }

    // Method which is called by the object with the event to fire the event and call all registered listeners
    public void Fire(final EventArgs arg) {
        // Listeners are always called on the UI thread, later than Fire returns.
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loops over a copy, so a listener may add or remove listeners, itself too, while
                // the event is delivered; the change counts from the next Fire.
                for (IEventListener<EventArgs> listener : new ArrayList<IEventListener<EventArgs>>(m_Listeners)) {
                    listener.EventReceived(EventDelegate.this, arg);
                }
            }
        });
    }
}
