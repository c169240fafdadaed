/*
 * Adds a page view id to HTMLData; as a primitive long it is never null, so Jackson always writes
 * it, as 0 when unset.
 */
package com.dorvatix.services.files.beans;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class HTMLDataExtended extends HTMLData
{
    private long pageViewId;

    public long getPageViewId()
    {
        return pageViewId;
    }

    public void setPageViewId(long pageViewId)
    {
        this.pageViewId = pageViewId;
    }
}
