/*
 * Plain data holder for one audio entry, holding a name, a category and a URL as public strings
 * with matching getters.
 */
package com.melredex.modbussidpremium.model;

public class Audio {
    public String name_audio, name_category,url_audio;

    /**
     * Leaves all three fields null until they are assigned directly.
     */
    public Audio() {
    }

    public String getName_audio() {
        return name_audio;
    }

    public String getName_category() {
        return name_category;
    }

    public String getUrl_audio() {
        return url_audio;
    }

    public Audio(String name_audio, String name_category, String url_audio) {
        this.name_audio = name_audio;
        this.name_category = name_category;
        this.url_audio = url_audio;
    }

}
