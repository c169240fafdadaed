package com.dorvatix.dao.filtering.beans;

/**
 * One JavaScript error seen during a journey, with the page view it happened on. timeoffset is
 * the error's offset from the page view start in milliseconds. Written into the journey JSON as
 * jserrors and read back from it.
 */
public class ErrorBean {

	private int column;
	private int errortime;
	private String content;
	private Integer errorid;
	private int line;
	private String url;
	private long pageviewid;
	private int pageviewtime;
	private int timeoffset;

	public ErrorBean() {
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public int getErrortime() {
		return errortime;
	}

	public void setErrortime(int errortime) {
		this.errortime = errortime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getErrorid() {
		return errorid;
	}

	public void setErrorid(Integer errorid) {
		this.errorid = errorid;
	}

	public int getLine() {
		return line;
	}

	public void setLine(int line) {
		this.line = line;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getPageviewid() {
		return pageviewid;
	}

	public void setPageviewid(long pageviewid) {
		this.pageviewid = pageviewid;
	}

	public int getPageviewtime() {
		return pageviewtime;
	}

	public void setPageviewtime(int pageviewtime) {
		this.pageviewtime = pageviewtime;
	}

	public int getTimeoffset() {
		return timeoffset;
	}

	public void setTimeoffset(int timeoffset) {
		this.timeoffset = timeoffset;
	}
}
