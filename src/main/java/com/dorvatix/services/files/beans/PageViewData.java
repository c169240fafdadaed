package com.dorvatix.services.files.beans;

/**
 * One page view of a journey: timings, viewport, page names and flags, plus the HTML and patches
 * inherited from HTMLData. Pages sort by start time (t), ties by id. Null fields are omitted from
 * JSON, as in HTMLData.
 */
public class PageViewData extends HTMLData implements Comparable<PageViewData>
{
    /**
     * Page view id
     */
    private Long id;

    /**
     * Start time
     */
    private int t;

    /**
     * Connection time
     */
    private int c;

    /**
     * Download time
     */
    private int d;

    /**
     * Render time
     */
    private int r;

    /**
     * Wait time
     */
    private int w;

    /**
     * Fire time
     */
    private int f;

    /**
     * Focus time
     */
    private int fo;

    /**
     * Duration
     */
    private int du;

    /**
     * Viewport width
     */
    private int vw;

    /**
     * Viewport height
     */
    private long vh;

    /**
     * Navigation type
     */
    private int nt;

    /**
     * Page title
     */
    private String pt;

    /**
     * Request method
     */
    private String m;

    /**
     * Page host name
     */
    private String ph;

    /**
     * Page path
     */
    private String pp;

    /**
     * Page fragment
     */
    private String pf;

    /**
     * Page query
     */
    private String pq;

    /**
     * Page role
     */
    private String pr;

    /**
     * Has forms (1) or not (0)
     */
    private int hf;

    /**
     * Journey error
     */
    private int je;

    /**
     * Journey flags
     */
    private int jf;

    /**
     * Tab counter
     */
    private Integer tab;

    public PageViewData()
    {
    }

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public int getT()
    {
        return t;
    }

    public void setT(int t)
    {
        this.t = t;
    }

    public int getC()
    {
        return c;
    }

    public void setC(int c)
    {
        this.c = c;
    }

    public int getD()
    {
        return d;
    }

    public void setD(int d)
    {
        this.d = d;
    }

    public int getR()
    {
        return r;
    }

    public void setR(int r)
    {
        this.r = r;
    }

    public int getW()
    {
        return w;
    }

    public void setW(int w)
    {
        this.w = w;
    }

    public int getF()
    {
        return f;
    }

    public void setF(int f)
    {
        this.f = f;
    }

    public int getFo()
    {
        return fo;
    }

    public void setFo(int fo)
    {
        this.fo = fo;
    }

    public int getDu()
    {
        return du;
    }

    public void setDu(int du)
    {
        this.du = du;
    }

    public int getVw()
    {
        return vw;
    }

    public void setVw(int vw)
    {
        this.vw = vw;
    }

    public long getVh()
    {
        return vh;
    }

    public void setVh(long vh)
    {
        this.vh = vh;
    }

    public int getNt()
    {
        return nt;
    }

    public void setNt(int nt)
    {
        this.nt = nt;
    }

    public String getPt()
    {
        return pt;
    }

    public void setPt(String pt)
    {
        this.pt = pt;
    }

    public String getM()
    {
        return m;
    }

    public void setM(String m)
    {
        this.m = m;
    }

    public String getPh()
    {
        return ph;
    }

    public void setPh(String ph)
    {
        this.ph = ph;
    }

    public String getPp()
    {
        return pp;
    }

    public void setPp(String pp)
    {
        this.pp = pp;
    }

    public String getPf()
    {
        return pf;
    }

    public void setPf(String pf)
    {
        this.pf = pf;
    }

    public String getPq()
    {
        return pq;
    }

    public void setPq(String pq)
    {
        this.pq = pq;
    }

    public String getPr()
    {
        return pr;
    }

    public void setPr(String pr)
    {
        this.pr = pr;
    }

    public int getHf()
    {
        return hf;
    }

    public void setHf(int hf)
    {
        this.hf = hf;
    }

    public int getJe()
    {
        return je;
    }

    public void setJe(int je)
    {
        this.je = je;
    }

    public int getJf()
    {
        return jf;
    }

    public void setJf(int jf)
    {
        this.jf = jf;
    }

    public Integer getTab()
    {
        return tab;
    }

    public void setTab(Integer tab)
    {
        this.tab = tab;
    }

    @Override
    public int compareTo(PageViewData o)
    {
        // Journey order is start time order. Page views that start in the same second keep the
        // order of their ids. Both ids must be non-null.
        if (t != o.t)
        {
            return Integer.compare(t, o.t);
        }
        return Long.compare(id, o.id);
    }
}
