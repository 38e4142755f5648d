/*
 * Keeps the user's profile fields and counters in a preference store named "uu_config", reached
 * through one lazily created instance whose getContext override returns the application object.
 * Counts are stored as strings, with "0" as the default where a getter exists, and profile text
 * defaults to the empty string.
 */
package com.dalnezo.makefont;

import android.content.Context;

import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.util.PreferenceStore;

public class UuConfig extends PreferenceStore {

	private static UuConfig uuConfig;

	public static UuConfig getInstance() {
		if (uuConfig == null) {
			uuConfig = new UuConfig();
		}
		return uuConfig;
	}

	@Override
	protected Context getContext() {
		return MainApplication.getInstance2();
	}

	private UuConfig() {
		super("uu_config");
	}
	

	
	/**
	 * Counts arrive and are returned as strings; nothing here checks that they are numeric.
	 */
	public void setProTotalCount(String count){
		putString("pro_totalcount",  count);
	}
	
	public String getProTotalCount(){
		return getString("pro_totalcount", "0");
	}
	
	public void setContinueClockDayNum(String num){
		putString("continue_clock_day_num",  num);
	}
	
	public void setTotalWrite(String num){
		putString("total_write",  num);
	}
	
	public void setTotalZan(String num){
		putString("total_zan",  num);
	}
	
	
	public void setZikuTotalCount(String count){
		putString("ziku_totalcount",  count);
	}
	
	public String getZikuTotalCount(){
		return getString("ziku_totalcount", "0");
	}
	
	public void setFansCount(String count){
		putString("fans_count",  count);
	}
	
	
	public void setFollowCount(String count){
		putString("follow_count",  count);
	}
	
	
	
	public void setUbirthday(String name){
	   // The stored key is spelled "ubrithday"; the setter and getter share it, so changing that
	   // text would leave earlier values unread.
	   putString("ubrithday",  name);
   }

	public String getUbirthday(){
	   return getString("ubrithday", "");
   }

	public void setUserDesc(String des){
	   putString("user_desc",  des);
   }

	public String getUserDesc(){
	   return getString("user_desc", "");
   }


	public void setUhometown(String name){
	   putString("uhometown",  name);
   }

	public String getUhometown(){
	   return getString("uhometown", "");
   }

	/**
	 * The user id is the one profile field here stored as an int.
	 */
	public void setUid(int uid){
	   putInt("uid",  uid);
   }

	public int getUid(){
	   // With no stored id, returns UserSession.guestUserId.
	   return getInt("uid", UserSession.guestUserId);
   }
	

	public void setNameLogin(String name){
	   putString("name_login",  name);
   }

	public String getNameLogin(){
	   return getString("name_login", "");
   }
	
	public void setUname(String name){
	   putString("uname",  name);
   }

	public String getUname(){
	   return getString("uname", "");
   }


	public void setUurl(String url){
	   putString("uurl",  url);
   }

	public String getUurl(){
	   return getString("uurl", "");
   }

	public void setUlabels(String labels){
	   putString("ulabels",  labels);
   }

	public String getUlabels(){
	   return getString("ulabels", "");
   }
	
	public void setUtab(String utab){
	   putString("utab",  utab);
   }

	public String getUtab(){
	   return getString("utab", "");
   }	
	
	
	public void setIsPhoneReg(Boolean isReg){
	   putBoolean("is_phone_reg", isReg);
   }
	/**
	 * Reads false when the registration state was never stored.
	 */
	public Boolean isPhoneReg(){
	   return getBoolean("is_phone_reg", false);
   }
	
	public void setCountryCode(String countryCode){
		putString("country_code", countryCode);
	}
	public String getCountryCode(){
		// Without a stored code, "86" is returned.
		return getString("country_code", "86");
	}
}
