/*
 * Carries a string h and a list of PatchData kept sorted by patch number; Jackson leaves null
 * fields out when writing it.
 */
package com.dorvatix.services.files.beans;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class HTMLData
{
    private String h;
    private List<PatchData> x = new ArrayList<>();

    public String getH()
    {
        return h;
    }

    public void setH(String h)
    {
        this.h = h;
    }

    public List<PatchData> getX()
    {
        return x;
    }

    public void addPatch(PatchData patch)
    {
        x.add(patch);
        // Re-sorts after each add, so the list stays in patch-number order whatever order patches
        // arrive in.
        Collections.sort(x);
    }

    public boolean empty()
    {
       return x.isEmpty() && (h == null || "".equals(h));
    }
}
