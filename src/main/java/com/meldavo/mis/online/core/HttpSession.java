/*
 * Read-only session id and privilege, set only from this package.
 */
package com.meldavo.mis.online.core;

public class HttpSession {
	String sid;
	int privilege;
	
	public String getSid(){
		return sid;
	}
	
	public int getPrivilege(){
		return privilege;
	}
}
