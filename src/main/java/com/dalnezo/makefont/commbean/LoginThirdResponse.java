/*
 * Holds the user id and login name from a third-party login.
 */
package com.dalnezo.makefont.commbean;

public class LoginThirdResponse {
	public String	user_id;
	public String login_name;
}
