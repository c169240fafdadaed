package com.dorvatix.beans;

/**
 * What the user agent says about the visitor's device: its type (2 tablet, 1 mobile, otherwise
 * desktop), operating system and browser names.
 */
public class BrowserData {

    private int type;
    private String os;
    private String browser;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getBrowser() {
        return browser;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }
}
