/*
 * Holds eight optional strings for one patch and is reached through PatchData's patch field: body,
 * bodyInner, head, headInner, bodyAttr, headAttr, htmlAttr and doctype. Each field is a String, so
 * one left unset is null and Jackson drops it from the output. Nothing here checks or combines the
 * values.
 */
package com.dorvatix.services.files.beans;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PatchObject
{
    private String body;
    private String bodyInner;
    private String head;
    private String headInner;
    private String bodyAttr;
    private String headAttr;
    private String htmlAttr;
    private String doctype;
    
    /**
     * Leaves all eight fields null until the setters fill them.
     */
    public PatchObject()
    {
        
    }
    
    public String getBody()
    {
        return body;
    }
    
    public void setBody(String body)
    {
        this.body = body;
    }
    
    public String getHead()
    {
        return head;
    }
    
    public void setHead(String head)
    {
        this.head = head;
    }
    
    public String getBodyAttr()
    {
        return bodyAttr;
    }
    
    public void setBodyAttr(String bodyAttr)
    {
        this.bodyAttr = bodyAttr;
    }
    
    public String getHeadAttr()
    {
        return headAttr;
    }
    
    public void setHeadAttr(String headAttr)
    {
        this.headAttr = headAttr;
    }
    
    public String getHtmlAttr()
    {
        return htmlAttr;
    }
    
    public void setHtmlAttr(String htmlAttr)
    {
        this.htmlAttr = htmlAttr;
    }
    
    public String getDoctype()
    {
        return doctype;
    }
    
    public void setDoctype(String doctype)
    {
        this.doctype = doctype;
    }
    
    public String getBodyInner()
    {
        return bodyInner;
    }
    
    public void setBodyInner(String bodyInner)
    {
        this.bodyInner = bodyInner;
    }
    
    public String getHeadInner()
    {
        return headInner;
    }
    
    public void setHeadInner(String headInner)
    {
        this.headInner = headInner;
    }
}
