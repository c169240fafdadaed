package com.dorvatix.dao.files.entities;

import com.dorvatix.enums.FileStatus;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.bson.Document;

/**
 * One file of a page view inside a journey package, with its processing status. Stored in the
 * package document as {"file": name, "status": numeric status}.
 */
public class FileControl {

    /**
     * File name; names without "_" are HTML files, names with "_" are patches.
     */
    private String file;
    @JsonSerialize(using = FileStatusSerializer.class)
    private FileStatus status;

    public FileControl() {
    }

    /**
     * Reads the shape PackageControl.createPageViewDocuments writes. The status is read through
     * Number, so either integer width works; an unknown value gives a null status.
     */
    public FileControl(Document doc) {
        this.file = doc.getString("file");
        this.status = FileStatus.getStatus(((Number) doc.get("status")).intValue());
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public FileStatus getStatus() {
        return status;
    }

    public void setStatus(FileStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "FileControl{" + "file=" + file + ", status=" + status + '}';
    }
}
