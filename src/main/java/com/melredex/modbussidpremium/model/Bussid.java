/*
 * Data holder for one bus entry: an int id plus eight public strings for category, title, image,
 * mod and livery links and livery names, each read through a getter.
 */
package com.melredex.modbussidpremium.model;

public class Bussid {


    /**
     * No constructor is declared, so the implicit default one leaves id at 0 and every string null
     * until the fields are assigned directly.
     */
    public int id;
    public String category_bus;
    public String title_bus;
    public String image_bus;
    public String url_mods;
    public String url_livery;
    public String url_livery2;
    public String name_livery;
    public String name_livery2;

    public int getId() {
        return id;
    }

    public String getCategory_bus() {
        return category_bus;
    }
    public String getTitle_bus() {
        return title_bus;
    }
    public String getImage_bus() {
        return image_bus;
    }
    public String getUrl_mods() {
        return url_mods;
    }
    public String getUrl_livery() {
        return url_livery;
    }
    public String getUrl_livery2() {
        return url_livery2;
    }
    public String getName_livery() {
        return name_livery;
    }
    public String getName_livery2() {
        return name_livery2;
    }
}
