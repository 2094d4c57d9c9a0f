/*
 * Holds the extra fields attached to a section: a disco name, a list of weekday entries, three
 * MapGuide values and a guia_abierto string. It is Serializable, so a Section that carries it can
 * be serialized as a whole. FavoritesExpandableAdapter reads the disco name and weekday list to
 * decide whether a favorite is shown as a party row.
 */
package com.zendarel.welcometoibiza.Model.Sections;

import java.io.Serializable;
import java.util.List;

public class Acf implements Serializable {

	private String discoteca;
	/**
	 * FavoritesExpandableAdapter treats seven entries as every day. It parses a single entry as an
	 * integer index from 0 to 6, and shows no day text for any other count.
	 */
	private List<String> dia_de_la_semana;
	private MapGuide localizacion;
	private String guia_abierto;
	private MapGuide guia_mapa;
	private MapGuide ver_en_el_mapa;
	
	public List<String> getDia_de_la_semana() {
		return dia_de_la_semana;
	}
	public String getDiscoteca() {
		return discoteca;
	}
	public String getGuia_abierto() {
		return guia_abierto;
	}
	public MapGuide getGuia_mapa() {
		return guia_mapa;
	}
	public MapGuide getLocalizacion() {
		return localizacion;
	}
	public MapGuide getVer_en_el_mapa() {
		return ver_en_el_mapa;
	}
	public void setDia_de_la_semana(List<String> dia_de_la_semana) {
		this.dia_de_la_semana = dia_de_la_semana;
	}
	public void setDiscoteca(String discoteca) {
		this.discoteca = discoteca;
	}
	public void setGuia_abierto(String guia_abierto) {
		this.guia_abierto = guia_abierto;
	}
	public void setGuia_mapa(MapGuide guia_mapa) {
		this.guia_mapa = guia_mapa;
	}
	public void setLocalizacion(MapGuide localizacion) {
		this.localizacion = localizacion;
	}
	public void setVer_en_el_mapa(MapGuide ver_en_el_mapa) {
		this.ver_en_el_mapa = ver_en_el_mapa;
	}
	
	
}
