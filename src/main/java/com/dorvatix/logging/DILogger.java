/*
 * Wrapper over a log4j Logger that prefixes every message with the class name; info output and
 * error details depend on Settings.isLogginEnabled, while warning, severe and forceLog always
 * write.
 */
package com.dorvatix.logging;

import com.dorvatix.exceptions.BaseException;
import com.dorvatix.utils.Settings;

import org.apache.log4j.Logger;

public class DILogger {

    private Logger logger;
    private String className;
    
    public DILogger(String className) {
        this.className = className;
        logger  = Logger.getLogger(className);
    }

    public void info(String message) {
    	if (Settings.isLogginEnabled()) {
    		logger.info(formatMessage(message));
    	}
    }
    
    /**
     * For a BaseException the chain text from getFullMessage is appended to the line, because
     * passing it as a throwable would show only its own trace, not the wrapped cause.
     */
    public void severe(String message, Exception e) {
    	if (e instanceof BaseException) {
    		logger.error(formatMessage(message) + ": " + ((BaseException)e).getFullMessage());
    	} else {
    		logger.error(formatMessage(message), e);
    	}
    }
    
    public void warning(String message) {
    	logger.warn(formatMessage(message));
    }

    public void error(String message, Exception e) {
    	// The message line is written regardless of the setting; only the detail below it is
    	// gated.
    	logger.error(formatMessage(message));
    	if (Settings.isLogginEnabled()) {
    		if (e instanceof BaseException) {
    			logger.error(((BaseException)e).getFullMessage());
    		} else {
    			logger.error("Error detail", e);
    		}
    	}
    }
    
    public void severe(String message) {
    	logger.error(formatMessage(message));
    }
    
    public void forceLog(String message) {
    	logger.info(formatMessage(message));
    }
    
    private String formatMessage(String message) {
    	return className + " - " + message;
    }
}
