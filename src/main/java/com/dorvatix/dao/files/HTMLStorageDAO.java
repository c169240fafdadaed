/*
 * Stores and reads JSON text files per website and session, under
 * journeysPath/websiteId/htmlStorage/sessionId/fileName.json. Each method rebuilds that directory
 * from its own arguments, so addFile, getFileContent and deleteFile reach the same file only when
 * given the same website, session and file name. deleteSessionStorage removes the whole session
 * directory at once. I/O failures are rethrown wrapped in DaoException, except in deleteFile,
 * which declares no exception.
 */
package com.dorvatix.dao.files;

import com.dorvatix.dao.files.entities.PackageCreationControl;
import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.utils.ProcessorUtils;
import com.dorvatix.utils.Settings;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class HTMLStorageDAO extends GenericFilterDAO<PackageCreationControl>  {
    
    public HTMLStorageDAO(Integer threadId) {
        super(threadId);
    }
    
    @Override
    public Class<PackageCreationControl> getGenericClass() {
        return null;
    }
    
    /**
     * Creates the session directory if needed, then refuses to overwrite: if a file with the same
     * name exists, DaoException is thrown before anything is written.
     */
    public void addFile(int websiteId, long sessionId, String fileName, String content) throws DaoException {
        String filePath = Settings.getJourneysPath() + File.separator+ websiteId
                + File.separator + "htmlStorage" + File.separator + sessionId;
        File path = new File(filePath);
        if(!path.exists()) {
            path.mkdirs();
        }
        File file = new File(filePath+File.separator+fileName+".json");
        if(file.exists()) {
            throw new DaoException("File "+filePath+File.separator+fileName+".json already exits!");
        }
        try {
            ProcessorUtils.write(file, content);
        }catch(IOException ex) {
            throw new DaoException(ex);
        }
    }
    
    /**
     * Reads only an existing file; a missing file raises DaoException rather than returning null
     * or an empty string.
     */
    public String getFileContent(int websiteId, long sessionId, String fileName) throws DaoException {
        String filePath = Settings.getJourneysPath() + File.separator+ websiteId
                + File.separator + "htmlStorage" + File.separator + sessionId;
        File file = new File(filePath+File.separator+fileName+".json");
        if(!file.exists()) {
            throw new DaoException("File "+filePath+File.separator+fileName+".json doesn't exits!");
        }
        try{
            return ProcessorUtils.read(file);
        }catch(IOException ex) {
            throw new DaoException(ex);
        }
    }
    
    /**
     * Deletes the session directory and everything in it; if the session has no directory, nothing
     * happens.
     */
    public void deleteSessionStorage(int websiteId, long sessionId) throws DaoException {
        String filePath = Settings.getJourneysPath() + File.separator+ websiteId
                + File.separator + "htmlStorage" + File.separator + sessionId;
        File path = new File(filePath);
        if(path.exists()) {
            try {
                FileUtils.deleteDirectory(path);
            }catch(IOException ex) {
                throw new DaoException(ex);
            }
        }
    }
    
    /**
     * Removes one file. A missing file is ignored and nothing is thrown.
     */
    public void deleteFile(int websiteId, long sessionId, String fileName) {
        String filePath = Settings.getJourneysPath() + File.separator+ websiteId
                + File.separator + "htmlStorage" + File.separator + sessionId;
        File file = new File(filePath+File.separator+fileName+".json");
        if(file.exists()) {
            file.delete();
        }
    }
}
