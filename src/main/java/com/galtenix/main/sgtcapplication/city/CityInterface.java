package com.galtenix.main.sgtcapplication.city;

/** An entry of the address picker: a province, city or district. */
public interface CityInterface {
    /**
     * Shown in the list, and as the tab's name once picked.
     */
    String getCityName();

    int getCityId();
}
