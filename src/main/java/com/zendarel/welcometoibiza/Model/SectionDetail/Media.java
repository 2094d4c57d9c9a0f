package com.zendarel.welcometoibiza.Model.SectionDetail;

import java.io.Serializable;

/**
 * An image, file or video entry. Serializable, since it sits inside AcfDetail and travels as a
 * list in the EXTRA_IMAGES extra. 360 videos use video, every other entry uses url.
 */
public class Media implements Serializable {

    private String url;
    private String video;

    public String getUrl() {
        return url;
    }

    public String getVideo() {
        return video;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
