/*
 * Wraps a file served as an asset together with its response metadata: content type, auth marker,
 * status code, headers, symlink flag and size. The file constructor probes the content type from
 * the file system and records the size, and setContent and renameFile keep that size in step with
 * the current file. Content types map to extensions through the static MIME_TYPES table, which
 * both getExtension methods consult after dropping any parameters.
 */
package com.dorvatix.beans;

import com.dorvatix.utils.ProcessorUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;

public class AssetData {
	
	private File content;
	
	private String contentType;
	
	private String needsAuth;
	
	private int responseCode;
	
	private Map<String,String> headers;
		
	private boolean symlink;
	
	private long fileSize;
	
	/**
	 * Leaves content, type and size unset and the response code at 0, unlike the file constructor,
	 * which sets 200.
	 */
	public AssetData(){
		this.headers=new HashMap<>();
	}
	public AssetData(File file){
		this.content=file;
		try {
			// probeContentType may return null, and an IOException is ignored, so contentType can
			// stay null; isCss and the instance getExtension then throw.
			this.contentType=Files.probeContentType(file.toPath());
		} catch (IOException ex) {
		}
		this.fileSize=file.length();
		this.headers=new HashMap<>();
		this.responseCode=200;
	}
	public File getContent() {
		return content;
	}
	public void setContent(File content) {
		this.content = content;
		// Size is re-read from the new file, so content must not be null.
		this.fileSize=content.length();
	}
	public int getResponseCode() {
		return responseCode;
	}
	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
	public Map<String, String> getHeaders() {
		return headers;
	}
	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}
	
	public String getResponse() throws IOException{
		// No attached file gives an empty string rather than null.
		if(content == null)
			return "";
		return ProcessorUtils.read(content);
	}
	public void addHeader(String key,String value){
		// Created on demand because setHeaders may have stored null.
		if(this.headers == null)
			this.headers=new HashMap<>();
		this.headers.put(key, value);
	}
	public String getContentType() {
		return contentType;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public String getNeedsAuth() {
		return needsAuth;
	}
	public void setNeedsAuth(String needsAuth) {
		this.needsAuth = needsAuth;
	}
	
	public String getFileMd5() throws IOException{
		// compute md5 of asset data
		if(this.content!=null){
			// Streams the file through the digest instead of loading it whole, and closes the
			// stream even if hashing fails; null means no file is attached.
			try (FileInputStream fis = new FileInputStream(this.content)) {
				return DigestUtils.md5Hex(fis);
			} 
		}
		return null;
	}
	public boolean isSymlink() {
		return symlink;
	}
	public void setSymlink(boolean symlink) {
		this.symlink = symlink;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	
	public void renameFile(File newFile) throws IOException{
		File oldContent=this.getContent();
		// If the target already exists nothing moves: the object just switches to that file and
		// the old one stays in place.
		if(newFile.exists()==false)
			Files.move(oldContent.toPath(), newFile.toPath());
		this.setContent(newFile);
	}

	public boolean isCss() {
		// Substring test, so text/css with a charset also matches.
		return contentType.contains("css");
	}
        
    /**
     * Maps a bare MIME type, without parameters, to an extension; unlisted types give null.
     */
    public static final Map<String, String> MIME_TYPES;
        static 
        {
            //images
        	MIME_TYPES = new HashMap<>();
            MIME_TYPES.put("image/png","png");
            MIME_TYPES.put("image/jpeg","jpeg");
            MIME_TYPES.put("image/gif","gif");
            MIME_TYPES.put("image/bmp","bmp");
            MIME_TYPES.put("image/vnd.microsoft.icon","ico");
            MIME_TYPES.put("image/svg+xml","svg");
            MIME_TYPES.put("image/tiff","tiff"); 
            //docs
            MIME_TYPES.put("application/pdf","pdf");
            //videos
            MIME_TYPES.put("video/x-flv","flv");
            MIME_TYPES.put("application/x-shockwave-flash","swf");
            MIME_TYPES.put("video/x-ms-wmv","wmv");
            MIME_TYPES.put("video/avi","avi");
            MIME_TYPES.put("video/quicktime","mov");
            MIME_TYPES.put("video/mpeg","mp2");
            // music
            MIME_TYPES.put("audio/mpeg3","mp3");
            MIME_TYPES.put("video/mp4","mp4");
            MIME_TYPES.put("video/mpeg","mpeg");
            //fonts
            MIME_TYPES.put("application/font-woff","woff");
            MIME_TYPES.put("application/font-woff2","woff2");
            MIME_TYPES.put("application/vnd.ms-fontobject","eot");
            MIME_TYPES.put("application/x-font-ttf","ttf");
            MIME_TYPES.put("application/x-font-opentype","otf"); 
            //other
            MIME_TYPES.put("text/css","css"); 
        }
 /**
     * get file extension from content type in assetData object.
     * Eg. For text data : content type would be = text/html;charset=utf-8.
     *     For image data : content type would be = image/png.
     *     For audio data : content type would be = audio/mpeg.
     * @return String extension.
     */       
    public String getExtension(){
        // Cuts at the first semicolon and trims, e.g. text/css; charset=utf-8 becomes text/css and
        // yields css, while text/html yields null as it is not listed.
        return MIME_TYPES.get(contentType.substring(0,contentType.indexOf(";")!=-1?contentType.indexOf(";"):contentType.length()).trim());
    }
    
    public static String getExtension(String content){
        if(content==null)
            return null;
        // Same parsing as the instance method, but a null type returns null instead of throwing.
        return MIME_TYPES.get(content.substring(0,content.indexOf(";")!=-1?content.indexOf(";"):content.length()).trim());
    }

	@Override
	public String toString() {
		return "AssetData{contentType='" + contentType + '\'' + ", needsAuth='" + needsAuth + '\'' + ", responseCode=" + responseCode
				+ ", symlink=" + symlink + ", fileSize=" + fileSize + '}';
	}
	
}
