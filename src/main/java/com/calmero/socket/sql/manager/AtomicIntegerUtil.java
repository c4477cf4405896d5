/*
 * Hands out packet ids from one process-wide atomic counter: the first call returns 1, each later
 * call one more, and concurrent callers always get distinct values.
 */
package com.calmero.socket.sql.manager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids for the packets sent to the customer display: 1, 2, 3...
 */
public class AtomicIntegerUtil {
	private static final AtomicInteger ID = new AtomicInteger();

	public static int getIncrementID() {
		return ID.incrementAndGet();
	}
}
