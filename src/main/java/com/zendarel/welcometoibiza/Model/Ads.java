package com.zendarel.welcometoibiza.Model;

/**
 * The home ad banner: an image URL and the link it opens.
 */
public class Ads {

    private String image;
    private String link;

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
