/*
 * Holds one day's entry as a serializable bean made of a list of Data entries, text fields
 * including three whatsapp values, and two int codes. CalendarItem.getFiestas and
 * SectionDetail.getDias both hold lists of Day. Like those classes, it stores and returns values
 * without validation or copying.
 */
package com.zendarel.welcometoibiza.Model.SectionDetail;

import java.io.Serializable;
import java.util.List;

public class Day implements Serializable {
    /**
     * datos keeps the caller's list object, and an empty list, a null list and a list with null
     * Data elements are all stored as given.
     */
    private List<Data> datos;
    private String day;
    private String foto_destacada;
    private String name;
    private String pase;
    private String url_externa;
    private String url_guest_list;
    /**
     * idSection and tipo share their names with int fields on CalendarItem, but nothing here
     * copies or syncs those values, and unset values read as 0.
     */
    private int idSection;
    private int tipo;
    /**
     * The three whatsapp fields are independent strings, so setting one neither fills nor clears
     * the others.
     */
    private String whatsapp_phone;
    private String whatsapp_text;
    private String whatsapp_button;

    public List<Data> getDatos() {
        return datos;
    }

    public String getDay() {
        return day;
    }

    public String getFoto_destacada() {
        return foto_destacada;
    }

    public String getName() {
        return name;
    }

    public String getPase() {
        return pase;
    }

    public String getUrl_externa() {
        return url_externa;
    }

    public String getUrl_guest_list() {
        return url_guest_list;
    }

    public int getIdSection() {
        return idSection;
    }

    public int getTipo() {
        return tipo;
    }

    public String getWhatsapp_phone() {
        return whatsapp_phone;
    }

    public String getWhatsapp_button() {
        return whatsapp_button;
    }

    public String getWhatsapp_text() {
        return whatsapp_text;
    }

    public void setDatos(List<Data> datos) {
        this.datos = datos;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setFoto_destacada(String foto_destacada) {
        this.foto_destacada = foto_destacada;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPase(String pase) {
        this.pase = pase;
    }

    public void setUrl_externa(String url_externa) {
        this.url_externa = url_externa;
    }

    public void setUrl_guest_list(String url_guest_list) {
        this.url_guest_list = url_guest_list;
    }

    public void setIdSection(int idSection) {
        this.idSection = idSection;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public void setWhatsapp_button(String whatsapp_button) {
        this.whatsapp_button = whatsapp_button;
    }

    public void setWhatsapp_text(String whatsapp_text) {
        this.whatsapp_text = whatsapp_text;
    }

    public void setWhatsapp_phone(String whatsapp_phone) {
        this.whatsapp_phone = whatsapp_phone;
    }
}
