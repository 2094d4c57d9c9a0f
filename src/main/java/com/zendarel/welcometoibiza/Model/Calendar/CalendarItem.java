/*
 * Holds one calendar entry as a mutable, serializable bean with text fields, two int codes, a
 * MapGuide location and a list of Day objects, each of which carries its own Data list. Values are
 * only stored and returned, with no validation, conversion or copying, so whatever a setter
 * receives is exactly what the matching getter hands back.
 */
package com.zendarel.welcometoibiza.Model.Calendar;

import com.zendarel.welcometoibiza.Model.SectionDetail.Day;
import com.zendarel.welcometoibiza.Model.Sections.MapGuide;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also serializes every non-null field value, so at runtime the list in
 * fiestas and the MapGuide in localizacion must be serializable or writeObject throws
 * NotSerializableException. No serialVersionUID is declared, so changing the field set changes the
 * computed one and older serialized copies no longer load.
 */
public class CalendarItem implements Serializable {
    private String cancelado;
    private String categoria;
    private List<Day> fiestas;
    private String horario;
    private MapGuide localizacion;
    private String logo;
    private String municipio;
    private String name;
    private String price;
    private String url_externa;
    private String zona;
    private String pase;
    private String url_guest_list;
    private String place;
    /**
     * idSection and tipo are primitives, so an item never given values reports 0 for both rather
     * than null, and callers cannot tell an unset value from a real 0.
     */
    private int idSection;
    private int tipo;

    public String getCancelado() {
        return cancelado;
    }

    public String getCategoria() {
        return categoria;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing Day entries through it
     * changes this item.
     */
    public List<Day> getFiestas() {
        return fiestas;
    }

    public String getHorario() {
        return horario;
    }

    public MapGuide getLocalizacion() {
        return localizacion;
    }

    public String getLogo() {
        return logo;
    }

    public String getMunicipio() {
        return municipio;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getUrl_externa() {
        return url_externa;
    }

    public String getZona() {
        return zona;
    }

    public String getPase() {
        return pase;
    }

    public String getUrl_guest_list() {
        return url_guest_list;
    }

    public String getPlace() {
        return place;
    }

    public int getIdSection() {
        return idSection;
    }

    public int getTipo(){ return this.tipo;}

    public void setCancelado(String cancelado) {
        this.cancelado = cancelado;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public void setFiestas(List<Day> fiestas) {
        this.fiestas = fiestas;
    }

    public void setHorario(String horario) {
        this.horario = horario;
    }

    public void setLocalizacion(MapGuide localizacion) {
        this.localizacion = localizacion;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setUrl_externa(String url_externa) {
        this.url_externa = url_externa;
    }

    public void setZona(String zona) {
        this.zona = zona;
    }

    public void setPase(String pase) {
        this.pase = pase;
    }

    public void setUrl_guest_list(String url_guest_list) {
        this.url_guest_list = url_guest_list;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setIdSection(int idSection) {
        this.idSection = idSection;
    }

    public void setTipo(int tipo){this.tipo = tipo;}

}
