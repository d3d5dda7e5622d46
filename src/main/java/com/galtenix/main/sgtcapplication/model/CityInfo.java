/*
 * Lets a city be used through CityInterface. getCityName returns name, and getCityId returns
 * CityID, the same id that getCityID exposes. ProID and CitySort are held but play no part in the
 * interface.
 */
package com.galtenix.main.sgtcapplication.model;

import com.galtenix.main.sgtcapplication.city.CityInterface;

public class CityInfo implements CityInterface {

    private int CityID;
    private String name;
    private int ProID;
    private int CitySort;

    public int getCityID() {
        return CityID;
    }

    public void setCityID(int cityId) {
        CityID = cityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProID() {
        return ProID;
    }

    public void setProID(int proId) {
        ProID = proId;
    }

    public int getCitySort() {
        return CitySort;
    }

    public void setCitySort(int citySort) {
        CitySort = citySort;
    }


    @Override
    public String getCityName() {
        return name;
    }

    @Override
    public int getCityId() {
        return CityID;
    }
}
