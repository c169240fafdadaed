/*
 * Wraps one data file whose name encodes a state letter, collection time, website id, a server or
 * thread token and a retry count. The constructor parses that name and opens the file either for
 * writing lines or, if it exists, for reading lines and fixed-size chunks; close releases
 * whichever was opened. During processing, callers buffer patches per page view and count retries
 * per code, then move the file under a new state-prefixed name with moveTo, or delete it. Equality
 * and hashing use the bare file name.
 */
package com.dorvatix.beans;

import com.dorvatix.logging.DILogger;
import com.dorvatix.utils.ProcessorUtils;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class DataFile {
    /**
     * Single-letter states used as the first character of file names; getNewFileName prepends one,
     * and the constructor marks names starting with P as original files.
     */
    public static final String TO_PROCESS = "P";
    public static final String TO_WAIT = "W";
    public static final String TO_RETRY = "R";
    public static final String DONE = "D";
    public static final String CANNOT_PROCESS = "C";
    public static final String INPROGRESS = "T";
    public static final String ERROR = "E";
    
    private File file;
    private DataInputStream reader=null;
    private BufferedWriter writer=null;
    private BufferedInputStream input=null;
    private String collectionTime;
    private Integer websiteId;
    private int numRetries;
    private int numLines=0;
    private int currentLine=0;
    private int threadId;
    private Map<String, String> patchBuffers;
    private Map<String, Integer> patchTimes;
    private Map<String, Long> sessionIds;
    private Map<String, Integer> retries;
    private String collectionServerId;
    private boolean originalFile;
    private boolean isOldFile;
    private static final DILogger LOG = new DILogger(DataFile.class.getName());
    
    private DataFile(){
        
    }
    
    public DataFile(File f,int tId, boolean openForWriting,String originalFileName) throws IOException{
        this.file=f;
        this.threadId=tId;
        this.numRetries=0;
        patchBuffers = new HashMap<>();
        patchTimes = new HashMap<>();
        sessionIds = new HashMap<>();
        String fileName=f.getName();
        // A trailing .N is the retry count, e.g. Pt__42__s1-x.2 gives numRetries 2 and base name
        // Pt__42__s1-x; a non-numeric suffix throws NumberFormatException.
        String[] parts=fileName.split("\\.");
        if(parts.length>1){
            fileName=parts[0];
            numRetries=Integer.parseInt(parts[1]);
        }
        parts=fileName.split("__");
        // Names without exactly three __ parts return early with collection fields, retries,
        // reader and writer unset, so addRetry throws and putLine and getLine do nothing.
        if(parts.length!=3){
            //TODO : invalid file!!!
            return;
        }
        // Drops the leading state letter, so Pt gives collection time t.
        this.collectionTime=parts[0].substring(1);
        this.websiteId=ProcessorUtils.parseInt(parts[1]);
        originalFile =originalFileName.startsWith(TO_PROCESS);
        // The server id is the token before the first dash in the original name's third part, e.g.
        // s1-x gives s1; names built by getNewFileName have no dash there, so the current name's
        // third part is split on underscores instead, turning TID3_m into TID3.
        String[] id=originalFileName.split("__")[2].split("-");
        if(id.length==1){
            //there was a rename
            id=fileName.split("__")[2].split("_");
        }
        collectionServerId=id[0];
        retries=new HashMap<>();
        if(openForWriting)
            writer=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF-8"));
        else{
            // check file existence
            if(f.exists()){
            	input = new BufferedInputStream(new FileInputStream(f));
            	reader = new DataInputStream(input);
            }
            	
        }
    }

    public Integer getWebsiteId() {
        return websiteId;
    }

    public int getNumRetries() {
        return numRetries;
    }
    
    public void setNumRetries(int retries){
        this.numRetries=retries;
    }
    
    public File getFilePointer(){
        return file;
    }
    
    public boolean isEmpty(){
        return this.numLines==0;
    }
    
    public int getNumLines(){
        return this.numLines;
    }

    public boolean isOriginalFile() {
        return originalFile;
    }

    public void addPatchData(String pageViewId,long sessionId,int pageViewTime, String patch){
        // Patches for one page view are joined with newlines, the latest session id wins, and the
        // earliest time is kept, e.g. times 50, 30, 40 leave 30.
        String data = patchBuffers.get(pageViewId);
        if (data == null) 
            data = "";
        else
            data += "\n";
        patchBuffers.put(pageViewId, data+ patch);
        sessionIds.put(pageViewId, sessionId);
        
        Integer currentPatchTime = patchTimes.get(pageViewId);
        if (currentPatchTime == null || currentPatchTime > pageViewTime)
            patchTimes.put(pageViewId, pageViewTime);
    }
    
    public Map<String, String> getPatchData(){
        return this.patchBuffers;
    }
    
    public Map<String, Integer> getPatchTimes(){
        return this.patchTimes;
    }
    
    public Map<String, Long> getSessionIds(){
        return this.sessionIds;
    }
    
    /**
     * close file readers and writers
     */
    public void close(){
        try {
            if(writer!=null)
                writer.close();
            if(reader!=null){
                // Closes both the buffered stream and its wrapper; I/O failures are swallowed so
                // cleanup does not throw.
                input.close();
                reader.close();
            }
        } catch (IOException ex) {
            //nothing to worry
        }
    }
    
    /**
     * put line in file
     * @param line 
     */
    public void putLine(String line){
        if(writer!=null && line!=null){
            try {
                writer.write(line);
                writer.newLine();
                // Each line is flushed at once; numLines counts only lines written through this
                // object, which is what isEmpty checks.
                writer.flush();
                this.numLines++;
            } catch (IOException ex) {
                LOG.error("Exception on putLine(String line) method of DataFile", ex);
            }
        }
    }
    
    /**
     * get a new line
     * @return 
     */
    public String getLine(){
        if(reader!=null){
            try {
                // Incremented before reading, so the final call that hits end of file and returns
                // null is counted too.
                currentLine++;
                return reader.readLine();
            } catch (IOException ex) {
                LOG.error("Exception on getLine() method of DataFile", ex);
                return null;
            }
        }
        return null;
    }
    
    public String getData(int size){
    	if(reader!=null){
    		try {
    			byte[] buf=new byte[size];
    			// One read must return exactly size bytes; a short read or end of data gives null,
    			// otherwise the bytes are decoded as UTF-8.
    			if(reader.read(buf,0, size)!=size)
    				return null;
    			return new String(buf,"UTF-8");
    		} catch (IOException ex) {
    			LOG.error("Exception on getData method of DataFile", ex);
    			return null;
    		}
    	}
    	return null;
    }
    
    public void moveTo(String dir,String type){
        String fileName=getNewFileName(this.file,type,threadId,numRetries);
        Path movefrom = this.file.toPath();
        File f=new File(dir+File.separator+fileName);
        try {
            if(f.exists()==false)
                f.createNewFile();
            Path target=f.toPath();
            // The target is created first and then replaced by the move; I/O failures are only
            // logged, so the file may stay where it was.
            Files.move(movefrom, target, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ex) {
            LOG.error("Exception on moveTo method of DataFile", ex);
        }
    }
    
    public void delete(){
        this.file.delete();
    }
	   
   public static String getNewFileName(File f ,String type, int threadId) { 
	   String[] parts = f.getName().split("__");
        if(parts.length!=3)
        return null;
        Date d=new Date();
		String date =new SimpleDateFormat("yyyyMMdd-HHmm").format(d);
        // State letter, minute-resolution date, the website-id part, TID plus thread id, then
        // epoch millis, e.g. type D, part 42, thread 3 gives D, the date, __42__TID3_ and the
        // millis.
        return type+date+"__"+parts[1]+"__TID"+threadId+"_"+d.getTime();
   }
   
   public static String getNewDiscardFileName(File f) {
        String[] parts = f.getName().split("__");
        if(parts.length!=3)
            return null;        
        Date d=new Date();
	String date =new SimpleDateFormat("yyyyMMdd").format(d);
        // Keeps only the third name segment behind an E prefix and a day-resolution date, so the
        // result has two __ parts.
        return ERROR+date+"__"+parts[2];
   }

public static String getNewFileName(File f, String type, int threadId, int numRetries) {
	// Appends the retry count as the .N suffix the constructor parses back.
	return getNewFileName(f, type, threadId) +"."+numRetries;
}

public void addRetry(String retryCode) {
	// Per-code counter that reads 1 after the first call.
	int value = 0;
	if(retries.containsKey(retryCode))
		value = retries.get(retryCode);
	value++;
	retries.put(retryCode, value);
}

public String getCollectionServerId() {
	return collectionServerId;
}

public Map<String, Integer> getRetries() {
	return retries;
}

public String getCollectionTime() {
	return collectionTime;
}

public int getCurrentLine(){
    return this.currentLine;
}

	public boolean isOldFile() {
		return isOldFile;
	}
	
	public void setOldFile(boolean oldFile) {
		this.isOldFile = oldFile;
	}

    @Override
    public boolean equals(Object o) {
        if(o instanceof DataFile){
            DataFile f=(DataFile)o;
            // Bare names only, so same-named files in different directories are equal.
            return f.file.getName().equals(file.getName());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 59 * hash + Objects.hashCode(this.file.getName());
        return hash;
    }
}
