/*
 * Data holder for one map entry with three public strings, a name, a link and a view value, each
 * exposed by a getter.
 */
package com.melredex.modbussidpremium.model;

public class Maps {
    public String name_map, map_url,view_map;

    /**
     * Leaves every field null; the three-argument constructor sets them in declaration order.
     */
    public Maps() {
    }

    public String getName_map() {
        return name_map;
    }

    public String getMap_url() {
        return map_url;
    }

    public String getView_map() {
        return view_map;
    }

    public Maps(String name_map, String map_url, String view_map) {
        this.name_map = name_map;
        this.map_url = map_url;
        this.view_map = view_map;
    }

}
