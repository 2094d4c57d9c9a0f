package com.zendarel.welcometoibiza.Model.SectionDetail;

import java.io.Serializable;

/**
 * A rendered text of a post: its title, excerpt or content, often HTML. Serializable, since it
 * sits inside SectionDetail.
 */
public class Rendered implements Serializable {

    private String rendered;

    public String getRendered() {
        return rendered;
    }

    public void setRendered(String rendered) {
        this.rendered = rendered;
    }
}
