/*
 * Static account helpers that return fixed values: login and logout return true, and every int
 * method returns zero.
 */
package com.meldavo.mis.online.core;

public class UserManager {
	static boolean LoginByID(){
		return true;
	}
	
	static boolean LogOut(){
		return true;
	}
	
	static int AddNewAccount(){
		return 0;
	}
	
	static int getCurrentUserPermission(){
		return 0;
	}
	
	private static int CheckAccountInfo(){
		return 0;
	}
}
