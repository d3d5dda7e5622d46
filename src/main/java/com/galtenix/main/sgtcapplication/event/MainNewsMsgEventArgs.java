package com.galtenix.main.sgtcapplication.event;

/** Asks the main screen to refresh its news. */
public class MainNewsMsgEventArgs {
}
