/*
 * Abstract base for sources that turn an IP address string into IpData.
 */
package com.dorvatix.dao.ipdata;

public abstract class IpDataProvider extends DataProvider {

	public IpDataProvider() {

	}

	public abstract IpData query(String ip);

}
