/*
 * Holds the FileControl entries of one page view. It is built either empty or from a BSON document
 * with pageViewId and files keys. File names containing an underscore are treated as patches and
 * names without one as the HTML file, and both lookups consider only IN_PROGRESS files.
 */
package com.dorvatix.dao.files.entities;

import com.dorvatix.enums.FileStatus;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

public class PageViewFiles {

	private long pageViewId;
	private List<FileControl> files;

	public PageViewFiles() {
		files = new ArrayList<FileControl>();
	}

	public PageViewFiles(Document doc) {
		// Reading through Number accepts an id stored as either an int or a long. files must be
		// present, or the loop throws NullPointerException.
		this.pageViewId = ((Number) doc.get("pageViewId")).longValue();
		List<Document> files = (List<Document>) doc.get("files");
		this.files = new ArrayList<FileControl>();
		for (Document d : files) {
			this.files.add(new FileControl(d));
		}
	}

	public long getPageViewId() {
		return pageViewId;
	}

	public void setPageViewId(long pageViewId) {
		this.pageViewId = pageViewId;
	}

	public void addFile(FileControl file) {
		this.files.add(file);
	}

	public List<FileControl> getFiles() {
		return files;
	}

	public void setFiles(List<FileControl> files) {
		this.files = files;
	}

	/**
	 * Returns the first file whose name equals the argument. Entries with a null name never match,
	 * and a null argument returns null.
	 */
	public FileControl getFile(String file) {
		for (FileControl control : files) {
			if (control.getFile() != null && control.getFile().equals(file)) {
				return control;
			}
		}
		return null;
	}

	/**
	 * Returns the first IN_PROGRESS file whose name has no underscore, or null. If several
	 * qualify, list order decides.
	 */
	public String getHTML() {
		for (FileControl control : files) {
			if (control.getFile() != null && !control.getFile().contains("_")
					&& control.getStatus() == FileStatus.IN_PROGRESS) {
				return control.getFile();
			}
		}
		return null;
	}

	/**
	 * Collects, in list order, every IN_PROGRESS file whose name contains an underscore; the list
	 * is empty when none match.
	 */
	public List<String> getPatches() {
		List<String> patches = new ArrayList<String>();
		for (FileControl control : files) {
			if (control.getFile() != null && control.getFile().contains("_")
					&& control.getStatus() == FileStatus.IN_PROGRESS) {
				patches.add(control.getFile());
			}
		}
		return patches;
	}

	@Override
	public String toString() {
		return "PageViewFiles{" + "pageViewId=" + pageViewId + ", files=" + files + '}';
	}
	
	

}
