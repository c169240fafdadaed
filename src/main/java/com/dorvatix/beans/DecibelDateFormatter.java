package com.dorvatix.beans;

import java.text.SimpleDateFormat;

/**
 * 
 * A data formatter to have decibel specific date formatting. 
 * Currently date format is only full date: yyyy-MM-dd.
 **/

public class DecibelDateFormatter extends SimpleDateFormat{

	/**
	 * As with any SimpleDateFormat, instances are not thread-safe.
	 */
	public DecibelDateFormatter(){
		super("yyyy-MM-dd");
	}
}
