package com.zendarel.welcometoibiza.Model.UserApi;

/**
 * The status and error strings every account API reply carries. status is "ok" on success; error
 * holds "English|Spanish" text.
 */
public class ServerReponse {

	private String error;
	private String status;

	public String getError() {
		return error;
	}
	public String getStatus() {
		return status;
	}
	public void setError(String error) {
		this.error = error;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
