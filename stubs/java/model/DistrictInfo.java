/*
 * Stand-in for the region picker demo's DistrictInfo (renamed package model), which no registry
 * serves: one district and its zip code.
 */
package model;

public class DistrictInfo {
    private String name;
    private String zipcode;

    public DistrictInfo() {
    }

    public DistrictInfo(String name, String zipcode) {
        this.name = name;
        this.zipcode = zipcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }
}
