/*
 * Stand-in for the region picker demo's CityInfo (renamed package model), which no registry serves:
 * one city and its districts.
 */
package model;

import java.util.ArrayList;
import java.util.List;

public class CityInfo {
    private String name;
    private List<DistrictInfo> districtList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DistrictInfo> getDistrictList() {
        return districtList;
    }
}
