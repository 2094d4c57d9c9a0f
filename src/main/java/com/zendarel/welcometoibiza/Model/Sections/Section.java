/*
 * Central Serializable record for one listed item, as used by the list adapters. It carries
 * display data, an optional Acf with party details, and up to three DailyMenu objects; those types
 * are Serializable too, so the whole graph can be serialized together. The distance fields are
 * only stored here and never computed, so a caller must fill them.
 */
package com.zendarel.welcometoibiza.Model.Sections;

import java.io.Serializable;

public class Section implements Serializable {

	private Acf acf;
	private String categoria;
	private boolean destacado;
	/**
	 * Boxed Double so it can stay null until a distance has been computed; unboxing a null value
	 * into a double throws.
	 */
	private Double distanceFromCurrentLocation;
	/**
	 * Kept separately from the numeric distance; this class never derives one from the other.
	 */
	private String distanceText;
    private boolean evento;
	/**
	 * FavoritesExpandableAdapter appends this name to a fixed uploads base URL. A null or empty
	 * value makes it fall back to a URL that cannot load.
	 */
	private String foto_destacada;
	private int idSection;
	private DailyMenu menu_1;
	private DailyMenu menu_2;
	private DailyMenu menu_3;
	/**
	 * Shown as the row subtitle in FavoritesExpandableAdapter when the section is not a party.
	 * Null or empty shows as blank.
	 */
	private String municipio;
	private String parent;
	private String title;
	private int tipo;
	private String url_externa;
	private String zona;

	public Acf getAcf() {
		return acf;
	}

	public String getCategoria() {
		return categoria;
	}

	public Double getDistanceFromCurrentLocation() {
		return distanceFromCurrentLocation;
	}

	public String getDistanceText() {
		return distanceText;
	}

	public String getFoto_destacada() {
		return foto_destacada;
	}

	public int getIdSection() {
		return idSection;
	}

	public DailyMenu getMenu_1() {
		return menu_1;
	}

	public DailyMenu getMenu_2() {
		return menu_2;
	}

	public DailyMenu getMenu_3() {
		return menu_3;
	}

	public String getMunicipio() {
		return municipio;
	}

	public String getParent() {
		return parent;
	}

	public int getTipo() {
		return tipo;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl_externa() {
		return url_externa;
	}

	public String getZona() {
		return zona;
	}

	public boolean isDestacado() {
		return destacado;
	}

    public boolean isEvento() {
        return evento;
    }

    public void setAcf(Acf acf) {
		this.acf = acf;
	}

	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}

	public void setDestacado(boolean destacado) {
		this.destacado = destacado;
	}

	public void setDistanceFromCurrentLocation(
			Double distanceFromCurrentLocation) {
		this.distanceFromCurrentLocation = distanceFromCurrentLocation;
	}

	public void setDistanceText(String distanceText) {
		this.distanceText = distanceText;
	}

    public void setEvento(boolean evento) {
        this.evento = evento;
    }

    public void setFoto_destacada(String foto_destacada) {
		this.foto_destacada = foto_destacada;
	}

	public void setIdSection(int idSection) {
		this.idSection = idSection;
	}

	public void setMenu_1(DailyMenu menu_1) {
		this.menu_1 = menu_1;
	}

	public void setMenu_2(DailyMenu menu_2) {
		this.menu_2 = menu_2;
	}

	public void setMenu_3(DailyMenu menu_3) {
		this.menu_3 = menu_3;
	}

	public void setMunicipio(String municipio) {
		this.municipio = municipio;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl_externa(String url_externa) {
		this.url_externa = url_externa;
	}

	public void setZona(String zona) {
		this.zona = zona;
	}

	/**
	 * Leaves idSection and tipo at 0, both booleans false and every reference null.
	 */
	public Section() {
		super();
	}

	/**
	 * tipo stays at its default of 0 with this constructor.
	 */
	public Section(int idSection, String title) {
		super();
		this.idSection = idSection;
		this.title = title;
	}

    /**
     * Arguments come in the order id, tipo, title. Passing the title second does not compile,
     * because tipo is an int.
     */
    public Section(int idSection, int tipo, String title) {
        super();
        this.idSection = idSection;
        this.title = title;
        this.tipo = tipo;
    }
}
