/*
 * Server response that adds a cookie string and a User to the fields inherited from ServerReponse.
 */
package com.zendarel.welcometoibiza.Model.UserApi;

public class UserResponse extends ServerReponse {

	private String cookie;
	private User user;
	
	public String getCookie() {
		return cookie;
	}
	public User getUser() {
		return user;
	}
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}
	public void setUser(User user) {
		this.user = user;
	}
	
	
	
}
