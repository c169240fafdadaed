/*
 * Parses one pipe-delimited data line into request fields, then carries processing state for it:
 * request type, post data before and after decoding, error, retries and thread id. Only the
 * constructor parses; the rest are accessors plus a size helper over the decoded post data.
 */
package com.dorvatix.beans;

import com.dorvatix.enums.ProcessorErrors;
import com.dorvatix.utils.ProcessorUtils;

public class ProcessorData {
    
    private String queryString;
    
    private String userAgent;
    
    private String ip;
    
    private int timestamp;
    
    private boolean processed=false;
    
    private int postSize;
    
    /**
     * Empty rather than null, so getDecodedPostDataSize works before any post data is set.
     */
    private String postData="";
    
    private String requestType;
    
    private ProcessorErrors error;
    
    private String retries;
    
    private String originalPostData;
    
    private int threadId;
    
    /**
     * every new data line read from a file is a new ProcessorData object
     * data line must follow this format:
     * timestamp|postSize|IP address|user-agent string|query string
     * @param dataString 
     */
    public ProcessorData(String dataString){
        // A limit of 4 keeps any further pipes in the last field, e.g. 10|5|h|ua|type=v gives
        // fields 10, 5, h and ua|type=v.
        String[] fields=dataString.split("\\|",4);            
        if(fields.length!=4){
            // A malformed line yields timestamp 0, with ip, agent and query left null and postSize
            // 0.
            this.timestamp=0;
            return;
        }
        this.timestamp=ProcessorUtils.parseInt(fields[0]);
        this.postSize=ProcessorUtils.parseInt(fields[1]);
        this.ip=fields[2];
        // The agent ends at the first |type= and the query is rebuilt with type= in front, so
        // ua|type=v gives agent ua and query type=v; without |type= the query stays null.
        String[] agentAndQuery=fields[3].split("\\|type=",2);
        this.userAgent=agentAndQuery[0];
        if(agentAndQuery.length>1){
            this.queryString="type="+agentAndQuery[1];
        }
    }

    public String getQueryString() {
        return queryString;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public int getPostSize() {
        return postSize;
    }

    public void setPostSize(int postSize) {
        this.postSize = postSize;
    }

    public String getPostData() {
        return postData;
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public ProcessorErrors getError() {
        return error;
    }

    public void setError(ProcessorErrors error) {
        this.error = error;
    }
    
    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public String getRetries() {
		return retries;
	}

	public void setRetries(String retries) {
		this.retries = retries;
	}

	public String getOriginalPostData() {
		return originalPostData;
	}

	public void setOriginalPostData(String originalPostData) {
		this.originalPostData = originalPostData;
	}
        
    public int getDecodedPostDataSize(){
        // Bytes in the platform default charset, divided by 1000 with integer division, so 2500
        // bytes give 2 and anything under 1000 gives 0.
        return this.postData.getBytes().length/1000;
    }
}
