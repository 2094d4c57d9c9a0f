package com.zendarel.welcometoibiza.Model.UserApi;

/**
 * Adds the stored favorites string to ServerReponse: "id:tipo:title:foto_destacada" items joined
 * with "::".
 */
public class MetaResponse extends ServerReponse {

	private String favorites;

	public String getFavorites() {
		return favorites;
	}
	public void setFavorites(String favorites) {
		this.favorites = favorites;
	}
}
