/*
 * Server response that adds controller, method and nonce strings to the fields inherited from
 * ServerReponse. It holds data only, with no checks on any value.
 */
package com.zendarel.welcometoibiza.Model.UserApi;

public class NonceResponse extends ServerReponse{

	private String controller;
	private String method;
	private String nonce;
	
	public String getController() {
		return controller;
	}
	public String getMethod() {
		return method;
	}
	public String getNonce() {
		return nonce;
	}
	public void setController(String controller) {
		this.controller = controller;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public void setNonce(String nonce) {
		this.nonce = nonce;
	}
	
	
}
