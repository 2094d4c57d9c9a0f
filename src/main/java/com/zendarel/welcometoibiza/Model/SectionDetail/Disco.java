/*
 * Wraps a single post_title string in a serializable bean, which AcfDetail refers to through its
 * discoteca field.
 */
package com.zendarel.welcometoibiza.Model.SectionDetail;

import java.io.Serializable;

public class Disco implements Serializable {

    private String post_title;

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }
}
