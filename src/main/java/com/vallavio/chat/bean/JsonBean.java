package com.vallavio.chat.bean;

import java.util.List;

/**
 * One province of assets/province.json: {"name":"..","city":[{"name":"..","area":[".."]}]}.
 */
public class JsonBean {
    private String name;
    private List<CityBean> city;

    public List<CityBean> getCityList() { return city; }

    // Text the region picker shows for this row.
    public String getPickerViewText() { return name; }

    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() { return name; }
        public List<String> getArea() { return area; }
    }
}
