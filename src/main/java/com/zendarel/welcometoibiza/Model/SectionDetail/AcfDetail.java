/*
 * Groups the detail fields of one section entry into a mutable, serializable bean made of plain
 * strings, one boolean flag, single Media values, Media lists, three MapGuide locations and one
 * Disco reference. Every getter returns the field as stored and every setter overwrites it, with
 * no checks, defaults or copies, so reference fields stay null and evento stays false until set.
 * Some string fields come in parallel sets, such as telefono with guia_telefono and
 * guia_telefono_2, and the class never fills one of them from another.
 */
package com.zendarel.welcometoibiza.Model.SectionDetail;

import com.zendarel.welcometoibiza.Model.Sections.MapGuide;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance walks into every non-null Media, MapGuide and Disco value and list, so
 * each must be serializable at runtime. No serialVersionUID is declared, so adding, removing or
 * renaming any field changes the computed one and older serialized copies fail to load.
 */
public class AcfDetail implements Serializable{

    private String abierto;
    /**
     * archivo_2_menu_dia and archivo_menu_dia each hold one Media, while guia_menu below holds a
     * list, and none of the three is derived from the others.
     */
    private Media archivo_2_menu_dia;
    private Media archivo_menu_dia;
    private String como_llegar;
    private String descripcion;
    /**
     * dia_de_la_semana is a list of plain strings with no enforced format or order, and an empty
     * list and null are both accepted and kept distinct.
     */
    private List<String> dia_de_la_semana;
    private String direccion;
    /**
     * discoteca links to a Disco whose only content is post_title, so a caller reading
     * getDiscoteca().getPost_title() must handle a null discoteca first.
     */
    private Disco discoteca;
    private String entradas;
    /**
     * evento is a primitive boolean, so an instance that was never set reports false rather than
     * an unknown state.
     */
    private boolean evento;
    private String fecha;
    private Media foto_slider;
    private List<Media> galeria;
    private String guia_abierto;
    private String guia_cerrado;
    private String guia_cerrado_vacaciones;
    private String guia_correo_electronico;
    private String guia_direccion;
    private String guia_horario_invierno;
    private String guia_horario_verano;
    /**
     * guia_mapa, localizacion and ver_en_el_mapa are three separate MapGuide references: setting
     * one leaves the other two unchanged, and they can share one object if a caller passes it to
     * more than one setter.
     */
    private MapGuide guia_mapa;
    private List<Media> guia_menu;
    private String guia_telefono;
    private String guia_telefono_2;
    private String horario;
    private String horario_fiesta;
    private List<Media> imagen_360;
    private MapGuide localizacion;
    /**
     * longuitud_y_anchura is a single String rather than numeric fields, so nothing here parses or
     * range-checks its content.
     */
    private String longuitud_y_anchura;
    private String lugar_evento;
    private  String orientacion_y_vientos;
    private String orilla_y_fondo;
    private String precio;
    private List<Media> servicios;
    private String telefono;
    /**
     * Texto_telefono and Texto_telefono_2 start with a capital letter, unlike the other fields,
     * while their getters and setters use the lower-case form, so the field name and the property
     * name differ only in that letter.
     */
    private String Texto_telefono;
    private String Texto_telefono_2;
    private String titulo_fiesta;
    private String transporte;
    private List<Media> url_video;
    private MapGuide ver_en_el_mapa;
    private List<Media> video_360;
    private String web;

    /**
     * Returns the stored list object, not a copy, so changes a caller makes to it show up in this
     * instance and in every other holder of the same list.
     */
    public List<Media> getVideo_360() {
        return video_360;
    }

    public void setVideo_360(List<Media> video_360) {
        this.video_360 = video_360;
    }

    public String getAbierto() {
        return abierto;
    }

    public Media getArchivo_2_menu_dia() {
        return archivo_2_menu_dia;
    }

    public Media getArchivo_menu_dia() {
        return archivo_menu_dia;
    }

    public String getComo_llegar() {
        return como_llegar;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public List<String> getDia_de_la_semana() {
        return dia_de_la_semana;
    }

    public String getDireccion() {
        return direccion;
    }

    public Disco getDiscoteca() {
        return discoteca;
    }

    public String getEntradas() {
        return entradas;
    }

    /**
     * Follows the JavaBeans convention for a boolean property, reading through isEvento and
     * writing through setEvento.
     */
    public boolean isEvento() {
        return evento;
    }

    public String getFecha() {
        return fecha;
    }

    public Media getFoto_slider() {
        return foto_slider;
    }

    public List<Media> getGaleria() {
        return galeria;
    }

    public String getGuia_abierto() {
        return guia_abierto;
    }

    public String getGuia_cerrado() {
        return guia_cerrado;
    }

    public String getGuia_cerrado_vacaciones() {
        return guia_cerrado_vacaciones;
    }

    public String getGuia_correo_electronico() {
        return guia_correo_electronico;
    }

    public String getGuia_direccion() {
        return guia_direccion;
    }

    public String getGuia_horario_invierno() {
        return guia_horario_invierno;
    }

    public String getGuia_horario_verano() {
        return guia_horario_verano;
    }

    public MapGuide getGuia_mapa() {
        return guia_mapa;
    }

    public List<Media> getGuia_menu() {
        return guia_menu;
    }

    public String getGuia_telefono() {
        return guia_telefono;
    }

    public String getGuia_telefono_2() {
        return guia_telefono_2;
    }

    public String getHorario() {
        return horario;
    }

    public String getHorario_fiesta() {
        return horario_fiesta;
    }

    public List<Media> getImagen_360() {
        return imagen_360;
    }

    public MapGuide getLocalizacion() {
        return localizacion;
    }

    public String getLonguitud_y_anchura() {
        return longuitud_y_anchura;
    }

    public String getLugar_evento() {
        return lugar_evento;
    }

    public String getOrientacion_y_vientos() {
        return orientacion_y_vientos;
    }

    public String getOrilla_y_fondo() {
        return orilla_y_fondo;
    }

    public String getPrecio() {
        return precio;
    }

    public List<Media> getServicios() {
        return servicios;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getTexto_telefono() {
        return Texto_telefono;
    }

    public String getTexto_telefono_2() {
        return Texto_telefono_2;
    }


    public String getTitulo_fiesta() {
        return titulo_fiesta;
    }

    public String getTransporte() {
        return transporte;
    }

    public List<Media> getUrl_video() {
        return url_video;
    }

    public MapGuide getVer_en_el_mapa() {
        return ver_en_el_mapa;
    }

    public String getWeb() {
        return web;
    }

    public void setAbierto(String abierto) {
        this.abierto = abierto;
    }

    public void setArchivo_2_menu_dia(Media archivo_2_menu_dia) {
        this.archivo_2_menu_dia = archivo_2_menu_dia;
    }

    public void setArchivo_menu_dia(Media archivo_menu_dia) {
        this.archivo_menu_dia = archivo_menu_dia;
    }

    public void setComo_llegar(String como_llegar) {
        this.como_llegar = como_llegar;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setDia_de_la_semana(List<String> dia_de_la_semana) {
        this.dia_de_la_semana = dia_de_la_semana;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public void setDiscoteca(Disco discoteca) {
        this.discoteca = discoteca;
    }

    public void setEntradas(String entradas) {
        this.entradas = entradas;
    }

    public void setEvento(boolean evento) {
        this.evento = evento;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public void setFoto_slider(Media foto_slider) {
        this.foto_slider = foto_slider;
    }

    public void setGaleria(List<Media> galeria) {
        this.galeria = galeria;
    }

    public void setGuia_abierto(String guia_abierto) {
        this.guia_abierto = guia_abierto;
    }

    public void setGuia_cerrado(String guia_cerrado) {
        this.guia_cerrado = guia_cerrado;
    }

    public void setGuia_cerrado_vacaciones(String guia_cerrado_vacaciones) {
        this.guia_cerrado_vacaciones = guia_cerrado_vacaciones;
    }

    public void setGuia_correo_electronico(String guia_correo_electronico) {
        this.guia_correo_electronico = guia_correo_electronico;
    }

    public void setGuia_direccion(String guia_direccion) {
        this.guia_direccion = guia_direccion;
    }

    public void setGuia_horario_invierno(String guia_horario_invierno) {
        this.guia_horario_invierno = guia_horario_invierno;
    }

    public void setGuia_horario_verano(String guia_horario_verano) {
        this.guia_horario_verano = guia_horario_verano;
    }

    public void setGuia_mapa(MapGuide guia_mapa) {
        this.guia_mapa = guia_mapa;
    }

    public void setGuia_menu(List<Media> guia_menu) {
        this.guia_menu = guia_menu;
    }

    public void setGuia_telefono(String guia_telefono) {
        this.guia_telefono = guia_telefono;
    }

    public void setGuia_telefono_2(String guia_telefono_2) {
        this.guia_telefono_2 = guia_telefono_2;
    }

    public void setHorario(String horario) {
        this.horario = horario;
    }

    public void setHorario_fiesta(String horario_fiesta) {
        this.horario_fiesta = horario_fiesta;
    }

    public void setImagen_360(List<Media> imagen_360) {
        this.imagen_360 = imagen_360;
    }

    public void setLocalizacion(MapGuide localizacion) {
        this.localizacion = localizacion;
    }

    public void setLonguitud_y_anchura(String longuitud_y_anchura) {
        this.longuitud_y_anchura = longuitud_y_anchura;
    }

    public void setLugar_evento(String lugar_evento) {
        this.lugar_evento = lugar_evento;
    }

    public void setOrientacion_y_vientos(String orientacion_y_vientos) {
        this.orientacion_y_vientos = orientacion_y_vientos;
    }

    public void setOrilla_y_fondo(String orilla_y_fondo) {
        this.orilla_y_fondo = orilla_y_fondo;
    }

    public void setPrecio(String precio) {
        this.precio = precio;
    }

    public void setServicios(List<Media> servicios) {
        this.servicios = servicios;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public void setTexto_telefono(String texto_telefono) {
        // The parameter is named in lower case, so the assignment needs no this prefix, because
        // the capitalised Texto_telefono can only mean the field.
        Texto_telefono = texto_telefono;
    }

    public void setTexto_telefono_2(String texto_telefono_2) {
        Texto_telefono_2 = texto_telefono_2;
    }


    public void setTitulo_fiesta(String titulo_fiesta) {
        this.titulo_fiesta = titulo_fiesta;
    }

    public void setTransporte(String transporte) {
        this.transporte = transporte;
    }

    /**
     * url_video is a list of Media, like galeria, servicios and imagen_360, not a String, and the
     * setter keeps the caller's list object.
     */
    public void setUrl_video(List<Media> url_video) {
        this.url_video = url_video;
    }

    public void setVer_en_el_mapa(MapGuide ver_en_el_mapa) {
        this.ver_en_el_mapa = ver_en_el_mapa;
    }

    /**
     * Like every other setter here, this stores null and empty strings unchanged, and the class
     * has no method that checks whether any field is filled.
     */
    public void setWeb(String web) {
        this.web = web;
    }
}
