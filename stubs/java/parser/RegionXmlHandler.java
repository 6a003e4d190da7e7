/*
 * Stand-in for the region picker demo's XML handler (renamed package parser), which no registry
 * serves. Reads <province name><city name><district name zipcode/></city></province> elements.
 */
package parser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

import model.CityInfo;
import model.DistrictInfo;
import model.ProvinceInfo;

public class RegionXmlHandler extends DefaultHandler {

    private final List<ProvinceInfo> provinceList = new ArrayList<>();
    private ProvinceInfo province;
    private CityInfo city;

    public List<ProvinceInfo> getDataList() {
        return provinceList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String tag = localName == null || localName.isEmpty() ? qName : localName;
        if ("province".equals(tag)) {
            province = new ProvinceInfo();
            province.setName(attributes.getValue("name"));
            provinceList.add(province);
        } else if ("city".equals(tag) && province != null) {
            city = new CityInfo();
            city.setName(attributes.getValue("name"));
            province.getCityList().add(city);
        } else if ("district".equals(tag) && city != null) {
            city.getDistrictList().add(new DistrictInfo(attributes.getValue("name"), attributes.getValue("zipcode")));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String tag = localName == null || localName.isEmpty() ? qName : localName;
        if ("province".equals(tag)) {
            province = null;
        } else if ("city".equals(tag)) {
            city = null;
        }
    }
}
