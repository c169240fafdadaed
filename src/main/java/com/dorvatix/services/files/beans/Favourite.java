package com.dorvatix.services.files.beans;

import com.dorvatix.dao.filtering.entities.JourneyFavourites;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * Favourite data of a journey (favData): the stored favourite's comment, author and time when the
 * session is a favourite, and whether the user may still mark favourites. Null fields are left out
 * of JSON, so a session that is not a favourite carries only canFavourite.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Favourite
{
    private String comment;
    private Long userid;
    private String name;
    private String email;
    private Integer curtime;
    private boolean canFavourite;

    public Favourite()
    {
    }

    /**
     * A null favourite (session not a favourite) leaves every field but canFavourite null.
     */
    public Favourite(JourneyFavourites favourite)
    {
        if (favourite != null)
        {
            comment = favourite.getComment();
            userid = favourite.getUserid();
            name = favourite.getName();
            email = favourite.getEmail();
            curtime = favourite.getCurtime();
        }
    }

    public String getComment()
    {
        return comment;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public Long getUserid()
    {
        return userid;
    }

    public void setUserid(Long userid)
    {
        this.userid = userid;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public Integer getCurtime()
    {
        return curtime;
    }

    public void setCurtime(Integer curtime)
    {
        this.curtime = curtime;
    }

    public boolean isCanFavourite()
    {
        return canFavourite;
    }

    public void setCanFavourite(boolean canFavourite)
    {
        this.canFavourite = canFavourite;
    }
}
