package com.galtenix.main.sgtcapplication.city;

/**
 * Called when a place is picked in an AddressSelector; tabPosition is the tab it was picked on.
 */
public interface OnItemClickListener {
    /**
     * When this is called, the selector has already moved to the next tab, if there is one.
     */
    void itemClick(AddressSelector addressSelector, CityInterface city, int tabPosition);
}
