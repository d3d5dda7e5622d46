/*
 * Lets a district be used through CityInterface. getCityName gives DisName, and getCityId gives
 * the district's own Id rather than the CityID it belongs to.
 */
package com.galtenix.main.sgtcapplication.model;

import com.galtenix.main.sgtcapplication.city.CityInterface;

public class AreaInfo implements CityInterface {

    private int Id;
    private String DisName;
    private int CityID;
    private int DisSort;

    @Override
    public String getCityName() {
        return DisName;
    }

    /**
     * Returns Id, so a caller that wants the parent city must use getCityID instead.
     */
    @Override
    public int getCityId() {
        return Id;
    }


    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getDisName() {
        return DisName;
    }

    public void setDisName(String disName) {
        DisName = disName;
    }

    public int getCityID() {
        return CityID;
    }

    public void setCityID(int cityId) {
        CityID = cityId;
    }

    public int getDisSort() {
        return DisSort;
    }

    public void setDisSort(int disSort) {
        DisSort = disSort;
    }


}
