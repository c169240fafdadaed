/*
 * Package-private carrier for values computed while a new session is classified; it holds no
 * logic, and each field is read and written only through its accessor pair. The int fields start
 * at 0 and the two String fields at null until their setters run.
 */
package com.dorvatix.dao.filtering;

/**
 * Classification ids and referer data that SessionDAO works out for a new session before it
 * builds the Session. Ids left unset (refererHostId outside the "Referer" channel) stay 0.
 */
class TempSessionData {

	/**
	 * Because unset ids read as 0, a reader cannot tell an id that was never assigned from a real
	 * id of 0.
	 */
	private int searchPosition;
	private int refererHostId;
	/**
	 * Unlike the int fields, keyword and referer read as null when unset, so a reader can get null
	 * from either of them.
	 */
	private String keyword;
	private int useragentId;
	private int channelId;
	private int channelTypeId;
	private int osId;
	private int browserId;
	private int languageId;
	private String referer;

	public int getSearchPosition() {
		return searchPosition;
	}

	public void setSearchPosition(int searchPosition) {
		this.searchPosition = searchPosition;
	}

	public int getRefererHostId() {
		return refererHostId;
	}

	public void setRefererHostId(int refererHostId) {
		this.refererHostId = refererHostId;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getUseragentId() {
		return useragentId;
	}

	public void setUseragentId(int useragentId) {
		this.useragentId = useragentId;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public int getChannelTypeId() {
		return channelTypeId;
	}

	public void setChannelTypeId(int channelTypeId) {
		this.channelTypeId = channelTypeId;
	}

	public int getOsId() {
		return osId;
	}

	public void setOsId(int osId) {
		this.osId = osId;
	}

	public int getBrowserId() {
		return browserId;
	}

	public void setBrowserId(int browserId) {
		this.browserId = browserId;
	}

	public int getLanguageId() {
		return languageId;
	}

	public void setLanguageId(int languageId) {
		this.languageId = languageId;
	}

	public String getReferer() {
		return referer;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}
}
