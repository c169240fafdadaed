/*
 * Describes one recorded patch: mouse, click, screen position, viewport and orientation readings,
 * key and selection strings, several element strings, and an optional PatchObject. Ordering,
 * equality and hashing all use only the patch number pN. This lets HTMLData keep its list sorted
 * by pN, and two patches with the same number count as equal whatever else they hold.
 */
package com.dorvatix.services.files.beans;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.util.Objects;

/**
 * Every field is a boxed number, a String or a PatchObject, so any field left unset is null and
 * Jackson leaves it out of the output.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PatchData implements Comparable<PatchData>, Serializable
{
    /**
     * Animation End element xPath, for appliances
     */
    private String aE;
    
    /**
     * Hover End element xPath, for appliances
     */
    private String hE;

    /**
     * form
     */
    private Integer f;

    /**
     * Mouse X
     */
    private Double mX;

    /**
     * Mouse Y
     */
    private Double mY;
    
    /**
     * Click X
     */
    private Double cX;

    /**
     * Click Y
     */
    private Double cY;

    /**
     * Time of click
     */
    private Integer cT;
    
    /**
     * Patch time
     */
    private String p;

    /**
     * Patch Object
     */
    private PatchObject patch;

    /**
     * HTML content attributes
     */
    private String h;
    
    /**
     * Key Press
     */
    private String k;    

    /**
     * Selection
     */
    private String s;    
    
    /**
     * Patch number
     */
    private Integer pN;

    /**
     * Screen left
     */
    private Integer sL;
    
    /**
     * Screen top
     */
    private Integer sT;
    
    /**
     * Timestamp
     */
    private Integer t;
    
    /**
     * View height
     */
    private Integer vH;
    
    /**
     * View width
     */
    private Integer vW;

    /**
     * Device Orientation
     */
    private Integer dO;

    private String jE;    
    
    private String tE;    

    private String sE;    

    private String kE;    
    
    private String fE;    
    
    private String iE;
    
    private String meta;    
    
    public PatchData()
    {
    }
    
    public String getaE() {
		return aE;
	}

	public void setaE(String aE) {
		this.aE = aE;
	}

	public Integer getF() {
		return f;
	}

	public void setF(Integer f) {
		this.f = f;
	}

	public Double getmX() {
		return mX;
	}

	public void setmX(Double mX) {
		this.mX = mX;
	}

	public Double getmY() {
		return mY;
	}

	public void setmY(Double mY) {
		this.mY = mY;
	}

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}

	public Integer getpN() {
		return pN;
	}

	public void setpN(Integer pN) {
		this.pN = pN;
	}

	public Integer getsL() {
		return sL;
	}

	public void setsL(Integer sL) {
		this.sL = sL;
	}

	public Integer getsT() {
		return sT;
	}

	public void setsT(Integer sT) {
		this.sT = sT;
	}

	public Integer getT() {
		return t;
	}

	public void setT(Integer t) {
		this.t = t;
	}

	public Integer getvH() {
		return vH;
	}

	public void setvH(Integer vH) {
		this.vH = vH;
	}

	public Integer getvW() {
		return vW;
	}

	public void setvW(Integer vW) {
		this.vW = vW;
	}

	public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k;
    }

    public Double getcX() {
        return cX;
    }

    public void setcX(Double cX) {
        this.cX = cX;
    }

    public Double getcY() {
        return cY;
    }

    public void setcY(Double cY) {
        this.cY = cY;
    }

    public Integer getcT() {
        return cT;
    }

    public void setcT(Integer cT) {
        this.cT = cT;
    }

    public String gettE() {
        return tE;
    }

    public void settE(String tE) {
        this.tE = tE;
    }

    public String getsE() {
        return sE;
    }

    public void setsE(String sE) {
        this.sE = sE;
    }

    public String getkE() {
        return kE;
    }

    public void setkE(String kE) {
        this.kE = kE;
    }

    public String getfE() {
        return fE;
    }

    public void setfE(String fE) {
        this.fE = fE;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }


	public String getH() {
		return h;
	}

	public void setH(String h) {
		this.h = h;
	}
	
	public String gethE() {
        return hE;
    }

    public void sethE(String hE) {
        this.hE = hE;
    }

    public String getjE() {
        return jE;
    }

    public void setjE(String jE) {
        this.jE = jE;
    }

    public PatchObject getPatch()
    {
        return patch;
    }

    public void setPatch(PatchObject patch)
    {
        this.patch = patch;
    }	   
    
    public String getiE() {
		return iE;
	}

	public void setiE(String iE) {
		this.iE = iE;
	}	

	public String getMeta() {
		return meta;
	}

	public void setMeta(String meta) {
		this.meta = meta;
	}

	public Integer getdO() {
        return dO;
    }

    public void setdO(Integer dO) {
        this.dO = dO;
    }

    /**
     * Returns the difference of the two patch numbers: pN 3 against pN 5 gives -2, so 3 sorts
     * first. Both numbers must be set, since unboxing a null Integer throws NullPointerException.
     */
    @Override
    public int compareTo(PatchData o)
    {
        return pN - o.pN;
    }

    /**
     * Reads only pN, matching equals and compareTo. The result is 59 times 7 plus the hash of pN,
     * and an Integer hashes to its value, so pN 4 gives 413 + 4 = 417 and a null pN gives 413.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 59 * hash + Objects.hashCode(this.pN);        
        return hash;
    }

    /**
     * Uses getClass rather than instanceof, so a subclass instance never equals a plain PatchData,
     * even with the same pN. Two null pN values count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final PatchData other = (PatchData) obj;
        if (!Objects.equals(this.pN, other.pN)) {
            return false;
        }
        return true;
    }
}
