/*
 * Holds only the id of a logged-in user.
 */
package com.dalnezo.makefont.commbean;

public class LoginResponse {
    public String user_id;

    public LoginResponse(String id){
        user_id = id;
    }

}
