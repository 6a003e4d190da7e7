/*
 * Stand-in for the region picker demo's ProvinceInfo (renamed package model), which no registry
 * serves: one province and its cities.
 */
package model;

import java.util.ArrayList;
import java.util.List;

public class ProvinceInfo {
    private String name;
    private List<CityInfo> cityList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityInfo> getCityList() {
        return cityList;
    }
}
