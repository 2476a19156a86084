/*
 * Data holder for one radio entry, holding a name and a URL as public strings with getters.
 */
package com.melredex.modbussidpremium.model;

public class Radio {
    public String name_audio,url_audio;

    /**
     * Leaves both fields null until assigned; unlike Audio, there is no category field.
     */
    public Radio() {
    }

    public String getName_audio() {
        return name_audio;
    }

    public String getUrl_audio() {
        return url_audio;
    }

    public Radio(String name_audio, String url_audio) {
        this.name_audio = name_audio;
        this.url_audio = url_audio;
    }
}
