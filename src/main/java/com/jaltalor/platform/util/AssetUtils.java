/*
 * Reads a bundled JSON asset of provinces, cities and areas and turns it into the nested name
 * lists a region picker consumes. readAssetFile loads the text, Gson maps it onto Province and
 * CityItem through their SerializedName keys, and AreaData flattens the result into one city
 * column per province.
 */
package com.jaltalor.platform.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.annotations.SerializedName;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AssetUtils {

    public static String readAssetFile(Context context, String flieName){
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager manager = context.getAssets();

            // Lines are appended without separators, which suits JSON but drops the line breaks
            // from any other text.
            BufferedReader reader = new BufferedReader(new InputStreamReader(manager.open(flieName)));
            String data;
            while ((data = reader.readLine()) != null) {
                builder.append(data);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return builder.toString();
    }

    public static class AreaData {
        private List<Province> provinces;
        /**
         * One list of city names per province, in the same order as provinces.
         */
        private final List<List<String>> cityNames = new ArrayList<>();
        private final List<List<List<String>>> areaNames = new ArrayList<>();

        /**
         * Builds picker column lists from jaltalor_province.json. If parsing fails, provinces is
         * empty and both name lists stay empty.
         */
        public AreaData(Context context) {
            String data = readAssetFile(context, "jaltalor_province.json");
            //API解析string
            provinces = GsonHelper.fromJsonArray2(data, Province.class);
            if (provinces == null) {
                provinces = new ArrayList<>();
                return;
            }
            for (Province p : provinces) {
                List<String> cNames = new ArrayList<>();
                List<List<String>> aNames = new ArrayList<>();

                for (Province.CityItem c : p.getCities()) {
                    cNames.add(c.getName());

                    List<String> a = new ArrayList<>();

                    // A city without areas gets one empty entry, so every area list has at least
                    // one element.
                    if(c.getAreas() == null || c.getAreas().size() == 0) {
                        a.add("");
                    } else {
                        for (String a0 : c.getAreas()) {
                            a.add(a0);
                        }
                    }

                    aNames.add(a);
                }

                // A province with a single city shows that city's areas as its second column
                // instead; one city with areas A and B gives [A, B] rather than the city's name.
                cityNames.add(cNames.size() == 1 ? aNames.get(0) : cNames);
                areaNames.add(aNames);
            }
        }

        public List<Province> getProvinces() {
            return provinces;
        }

        public List<List<String>> getCities() {
            return cityNames;
        }
    }

    /**
     * Gson fills these classes through the SerializedName keys, so the JSON arrays named city and
     * area become cities and areas.
     */
    public class Province {
        @SerializedName("name")
        private String name;
        @SerializedName("city")
        private List<CityItem> cities;

        public String getName() {
            return name;
        }

        public List<CityItem> getCities() {
            return cities;
        }

        public class CityItem {
            @SerializedName("name")
            private String name;
            @SerializedName("area")
            private List<String> areas;

            public String getName() {
                return name;
            }

            public List<String> getAreas() {
                return areas;
            }
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
