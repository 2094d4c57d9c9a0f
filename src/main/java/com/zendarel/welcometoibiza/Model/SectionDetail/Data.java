/*
 * Holds three text values, lineup, sala and titulo, for one entry in a Day's datos list, storing
 * and returning them and accepting null or empty values without checks.
 */
package com.zendarel.welcometoibiza.Model.SectionDetail;

import java.io.Serializable;

public class Data implements Serializable {
    private String lineup;
    private String sala;
    private String titulo;

    public String getLineup() {
        return lineup;
    }

    public String getSala() {
        return sala;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setLineup(String lineup) {
        this.lineup = lineup;
    }

    public void setSala(String sala) {
        this.sala = sala;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }
}
