/*
 * Serializable holder for one menu, held by a Section in menu_1, menu_2 or menu_3. It stores a
 * file, an end date, a price, first courses, second courses, desserts, extra text and a title.
 * Every field is a plain String and nothing is parsed or checked, so dates and prices stay exactly
 * as set.
 */
package com.zendarel.welcometoibiza.Model.Sections;

import java.io.Serializable;

public class DailyMenu implements Serializable {

	private String archivo;
	/**
	 * Kept as text, not a date type, so any comparison or formatting of the end date is up to the
	 * code that reads it.
	 */
	private String fecha_fin;
	private String precio;
	private String postres;
	private String primeros;
	private String segundos;
	private String texto_extra;
	private String titulo;

	public String getArchivo() {
		return archivo;
	}

	public String getFecha_fin() {
		return fecha_fin;
	}

	public String getPostres() {
		return postres;
	}

	public String getPrecio() {
		return precio;
	}

	public String getPrimeros() {
		return primeros;
	}

	public String getSegundos() {
		return segundos;
	}

	public String getTexto_extra() {
		return texto_extra;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setArchivo(String archivo) {
		this.archivo = archivo;
	}

	public void setFecha_fin(String fecha_fin) {
		this.fecha_fin = fecha_fin;
	}

	public void setPostres(String postres) {
		this.postres = postres;
	}

	public void setPrecio(String precio) {
		this.precio = precio;
	}

	public void setPrimeros(String primeros) {
		this.primeros = primeros;
	}

	public void setSegundos(String segundos) {
		this.segundos = segundos;
	}

	public void setTexto_extra(String texto_extra) {
		this.texto_extra = texto_extra;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

}
