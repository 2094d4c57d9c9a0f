package com.zendarel.welcometoibiza.Model.UserApi;

/**
 * The logged-in user as the account API sends it and as PreferencesStore keeps it.
 */
public class User {

	private String email;
	private String username;

	public String getEmail() {
		return email;
	}
	public String getUsername() {
		return username;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
