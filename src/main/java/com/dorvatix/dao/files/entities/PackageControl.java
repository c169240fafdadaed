/*
 * Tracks, for one session of one website, each page view's files and their FileStatus. The
 * Document constructor reads sessionId, ctime, websiteId and nested pageViews.
 * createPageViewDocuments writes page views back using the pageViewId, files, file and status keys
 * that PageViewFiles reads. merge folds a processor's copy into this one, the counting methods and
 * checkFinished summarise statuses, and transform turns unfinished files into
 * PackageCreationControl rows. Page views are found by scanning the list.
 */
package com.dorvatix.dao.files.entities;

import com.dorvatix.enums.FileStatus;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mongodb.BasicDBObject;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.bson.types.ObjectId;

/**
 * toJson leaves out null fields, such as an unset id or ctime.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PackageControl {
    
    private ObjectId id;
    private long sessionId;
    private String ctime;
    private int websiteId;
    private List<PageViewFiles> pageViews;
    
    public PackageControl() {
        pageViews = new ArrayList<>();
    }
    
    /**
     * sessionId is read through Number, so an int or a long in the document both work. websiteId
     * must be an int, and pageViews must be present, or unboxing and the loop throw
     * NullPointerException.
     */
    public PackageControl(Document doc) {
        id = doc.getObjectId("_id");
        sessionId = ((Number) doc.get("sessionId")).longValue();
        ctime = doc.getString("ctime");
        websiteId = doc.getInteger("websiteId");
        List<Document> pageViewDocs = (List<Document>) doc.get("pageViews");
        pageViews = new ArrayList<>();
        for(Document d : pageViewDocs) {
            pageViews.add(new PageViewFiles(d));
        }
    }

    public ObjectId getId() {
        return id;
    }

    public void setId(ObjectId id) {
        this.id = id;
    }

    
    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public int getWebsiteId() {
        return websiteId;
    }

    public void setWebsiteId(int websiteId) {
        this.websiteId = websiteId;
    }

    public List<PageViewFiles> getPageViews() {
        return pageViews;
    }

    public void setPageViews(List<PageViewFiles> pageViews) {
        this.pageViews = pageViews;
    }
    
    /**
     * If a page view with the same id is already present, it is not added again; its files are
     * appended to the existing entry, and duplicate file names are kept.
     */
    public void addPageView(PageViewFiles pageView) {
        if(this.getPageView(pageView.getPageViewId()) == null) {
            pageViews.add(pageView);
        }else{
            this.getPageView(pageView.getPageViewId()).getFiles().addAll(pageView.getFiles());
        }
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }
    
    public PageViewFiles getPageView(long pageViewId) {
        for(PageViewFiles pageView : pageViews) {
            if(pageViewId == pageView.getPageViewId()) {
                return pageView;
            }
        }
        return null;
    }
    
    /**
     * The first pass copies statuses from fromProcessor onto files found in both, but a file
     * already FINISHED here stays FINISHED. The second pass adds the files and page views that
     * exist only in fromProcessor, by reference. Example: page view 5 here has a FINISHED and b
     * WAITING, while the processor has a WAITING, b IN_PROGRESS and c WAITING. Afterwards a is
     * still FINISHED, b is IN_PROGRESS and c has been added.
     */
    public void merge(PackageControl fromProcessor) {
        for(PageViewFiles pageView : pageViews) {
            PageViewFiles pv = fromProcessor.getPageView(pageView.getPageViewId());
            if(pv != null) {
                for(FileControl control : pageView.getFiles()) {
                    FileControl other = pv.getFile(control.getFile());
                    if(other != null && control.getStatus() != FileStatus.FINISHED) {
                        control.setStatus(other.getStatus());
                    }
                }
            }
        }
        for(PageViewFiles pageView : fromProcessor.getPageViews()) {
            PageViewFiles pv = this.getPageView(pageView.getPageViewId());
            if(pv != null) {
                for(FileControl control : pageView.getFiles()) {
                    FileControl other = pv.getFile(control.getFile());
                    if(other == null) {
                        pv.addFile(control);
                    }
                }
            } else {
                this.addPageView(pageView);
            }
        }
    }
    
    /**
     * Returns true when every file is FINISHED, and also when there are no page views or files at
     * all.
     */
    public boolean checkFinished() {
        for(PageViewFiles pageView : pageViews) {
            for(FileControl control : pageView.getFiles()) {
                if(control.getStatus() != FileStatus.FINISHED) {
                    return false;
                }
            }
        }
        return true;
    }
    
    public String toJson(ObjectMapper mapper) throws JsonProcessingException {
        return mapper.writeValueAsString(this);
    }
    
    /**
     * Builds one object per page view, with each status written as its integer value.
     */
    public List<BasicDBObject> createPageViewDocuments() {
        List<BasicDBObject> result = new ArrayList<>();
        for(PageViewFiles pageView : pageViews) {
            BasicDBObject doc = new BasicDBObject("pageViewId", pageView.getPageViewId());
            List<BasicDBObject> files = new ArrayList<>();
            for(FileControl f : pageView.getFiles()) {
                BasicDBObject file = new BasicDBObject("file", f.getFile())
                        .append("status", f.getStatus().getValue());
                files.add(file);
            }
            doc.append("files", files);
            result.add(doc);
        }
        return result;
    }
    
    /**
     * Counts only WAITING files across all page views.
     */
    public int checkFileNumber() {
        int files = 0;
        for(PageViewFiles pageView : pageViews) {
            for(FileControl f : pageView.getFiles()) {
                if(f.getStatus() == FileStatus.WAITING) {
                    files++;
                }
            }
        }
        return files;
    }
    
    public int checkInprogressFileNumber() {
        int files = 0;
        for(PageViewFiles pageView : pageViews) {
            for(FileControl f : pageView.getFiles()) {
                if(f.getStatus() == FileStatus.IN_PROGRESS) {
                    files++;
                }
            }
        }
        return files;
    }
    
    /**
     * Emits one PackageCreationControl for each file that is not yet FINISHED, copying this
     * control's session and website ids. The file's status is not passed on.
     */
    public List<PackageCreationControl> transform() {
        List<PackageCreationControl> result = new ArrayList<>();
        for(PageViewFiles pageView : pageViews) {
            for(FileControl f : pageView.getFiles()) {
                if(!f.getStatus().equals(FileStatus.FINISHED)) {
                    result.add(new PackageCreationControl(sessionId, pageView.getPageViewId(), f.getFile(), websiteId));
                }
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "PackageControl{" + "sessionId=" + sessionId + ", websiteId=" + websiteId + ", pageViews=" + pageViews + '}';
    }
    
}
