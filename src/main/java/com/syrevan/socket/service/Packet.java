/*
 * Wraps one text payload set by pack and read by getPacket, with an ID drawn from
 * AtomicIntegerUtil at construction.
 */
package com.syrevan.socket.service;

import com.calmero.socket.sql.manager.AtomicIntegerUtil;

public class Packet {

	private String data;
	private int id;
	public Packet(){
		id = AtomicIntegerUtil.getIncrementID();
	}
	public int getId() {
		return id;
	}

	public void pack(String txt) {
		data = txt;
	}
	
	public String getPacket() {
		return data;
	}
}
