/*
 * Pairs a banner image URL with a web URL, both set once in the constructor.
 */
package com.brilelia.patient.bean;

public class HomeBannerBean {
    public String imageUrl;
    public String webUrl;

    public HomeBannerBean(String imageUrl, String webUrl) {
        this.imageUrl = imageUrl;
        this.webUrl = webUrl;
    }
}
