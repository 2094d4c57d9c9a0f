/*
 * Holds one section's detail as a serializable bean that ties the other detail types together: an
 * AcfDetail, lists of Section banners and Day entries, three Rendered values, and Party entries
 * grouped as a list of lists. It only stores and returns these references, so each getter hands
 * back the same objects its setter received.
 */
package com.zendarel.welcometoibiza.Model.SectionDetail;

import com.zendarel.welcometoibiza.Model.Sections.Section;

import java.io.Serializable;
import java.util.List;

public class SectionDetail implements Serializable {

    private AcfDetail acf;
    private List<Section> banners;
    private String cancelado;
    private Rendered content;
    private List<Day> dias;
    private Rendered excerpt;
    private String featured_media;
    /**
     * fiestas is nested, with each inner list holding one group of Party entries, so
     * getFiestas().get(i).get(j) reaches the j-th party of group i, and either level may be empty
     * or null.
     */
    private List<List<Party>> fiestas;
    /**
     * id is an int, so it reads 0 until setId is called.
     */
    private int id;
    private String link;
    private Rendered title;

    public AcfDetail getAcf() {
        return acf;
    }

    public List<Section> getBanners() {
        return banners;
    }

    public String getCancelado() {
        return cancelado;
    }

    public Rendered getContent() {
        return content;
    }

    public List<Day> getDias() {
        return dias;
    }

    public Rendered getExcerpt() {
        return excerpt;
    }

    public String getFeatured_media() {
        return featured_media;
    }

    public List<List<Party>> getFiestas() {
        return fiestas;
    }

    public int getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public Rendered getTitle() {
        return title;
    }

    public void setAcf(AcfDetail acf) {
        this.acf = acf;
    }

    public void setBanners(List<Section> banners) {
        this.banners = banners;
    }

    public void setCancelado(String cancelado) {
        this.cancelado = cancelado;
    }

    public void setContent(Rendered content) {
        this.content = content;
    }

    public void setDias(List<Day> dias) {
        this.dias = dias;
    }

    public void setExcerpt(Rendered excerpt) {
        this.excerpt = excerpt;
    }

    public void setFeatured_media(String featured_media) {
        this.featured_media = featured_media;
    }

    public void setFiestas(List<List<Party>> fiestas) {
        this.fiestas = fiestas;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTitle(Rendered title) {
        this.title = title;
    }
}
