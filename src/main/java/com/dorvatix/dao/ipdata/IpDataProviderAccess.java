/*
 * Serializes MaxMind lookups per address text. Concurrent calls with equal strings wait for each
 * other, while different addresses run in parallel. A static map keeps, for each address, how many
 * calls are currently inside query.
 */
package com.dorvatix.dao.ipdata;

import java.util.HashMap;
import java.util.Map;

public class IpDataProviderAccess {

	/**
	 * Maps an address to its number of active query calls. The entry is removed when that number
	 * drops back to zero.
	 */
	private static final Map<String,Integer> LOCKS = new HashMap<String,Integer>();
	private static IpDataProviderAccess instance = null;

	private MMDBAccesor maxMindDB;

	private IpDataProviderAccess() {
		maxMindDB = new MMDBAccesor();
	}

	/**
	 * Builds the shared accessor on first call and returns the same instance afterwards.
	 */
	public static IpDataProviderAccess load() {
		if (instance == null)
			instance = new IpDataProviderAccess();
		return instance;
	}

	public IpData query(String ip) {
		Integer count;
		synchronized (LOCKS) {
			count = LOCKS.get(ip);
			if (count == null) {
				count = new Integer(1);
			}
			else
				count++;
			LOCKS.put(ip,count);
		}

		IpData result;
		// Interned strings with equal text are one object, so this lock is shared by every caller
		// passing that address.
		synchronized (ip.intern()) {
			result = maxMindDB.query(ip);
		}

		synchronized (LOCKS) {
			count = LOCKS.get(ip);
			count--;
			if (count == 0)
				LOCKS.remove(ip);
			else
				LOCKS.put(ip,count);
		}

		return result;
	}
}
