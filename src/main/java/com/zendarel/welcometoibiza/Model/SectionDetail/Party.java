/*
 * Holds one party entry's day, title and image, plus two int fields, id and tipo, that read as 0
 * until set. SectionDetail keeps these entries in nested lists.
 */
package com.zendarel.welcometoibiza.Model.SectionDetail;

import java.io.Serializable;

public class Party implements Serializable {
    private String day;
    /**
     * id is a primitive int, so an unset id equals 0 and callers must not confuse it with a real
     * id.
     */
    private int id;
    private String image;
    private int tipo;
    private String title;

    public String getDay() {
        return day;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getTipo() {
        return tipo;
    }

    public String getTitle() {
        return title;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
