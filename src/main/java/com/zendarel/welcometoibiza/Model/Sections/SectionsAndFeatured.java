/*
 * Groups the lists behind the category screens: categories, featured sections, highlighted news
 * sections and regular sections. Unlike Section it is not Serializable. The getters hand back the
 * stored lists themselves, so changes a caller makes are seen through this object.
 */
package com.zendarel.welcometoibiza.Model.Sections;

import com.zendarel.welcometoibiza.Model.Category.Category;

import java.util.List;

public class SectionsAndFeatured {
	
	private List<Category> categories;
	private List<Section> featured;
    /**
     * Same element type as featured, kept as a separate list so highlighted news stays apart from
     * featured sections.
     */
    private List<Section> noticias_destacadas;
	private List<Section> sections;

	public List<Category> getCategories(){
		return categories;
	}
	
	public List<Section> getFeatured(){
		return featured;
	}

    public List<Section> getNoticias_destacadas() {
        return noticias_destacadas;
    }

    public List<Section> getSections(){
		return sections;
	}
	
	public void setCategories(List<Category> categories){
		this.categories = categories;
	}
	
	public void setFeatured(List<Section> featured){
		this.featured = featured;
	}

    public void setNoticias_destacadas(List<Section> noticias_destacadas) {
        this.noticias_destacadas = noticias_destacadas;
    }

    public void setSections(List<Section> sections){
		this.sections = sections;
	}
}
