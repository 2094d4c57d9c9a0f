package com.zendarel.welcometoibiza.Model.Sections;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable wrapper of a list of Section, so the list can travel in the EXTRA_SECTIONS extra.
 * The list is kept as given, not copied.
 */
public class Sections implements Serializable {

	private List<Section> sections;

	public Sections() {
	}

	public Sections(List<Section> sections) {
		this.sections = sections;
	}

	public List<Section> getSections() {
		return sections;
	}

	public void setSections(List<Section> sections) {
		this.sections = sections;
	}
}
