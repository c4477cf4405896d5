package com.meldavo.mis.online.core;

/**
 * Every method returns a constant whatever the state: true for the boolean ones and 0 for the int
 * ones.
 */
public class UserManager {
	static boolean LoginByID(){
		return true;
	}
	
	static boolean LogOut(){
		return true;
	}
	
	static int AddNewAccount(){
		int result = 0;
		return result;
	}
	
	static int getCurrentUserPermission(){
		int result = 0;
		return result;
	}
	
	private static int CheckAccountInfo(){
		int result = 0;
		return result;
	}
}
