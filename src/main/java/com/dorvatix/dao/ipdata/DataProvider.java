package com.dorvatix.dao.ipdata;

import java.util.HashMap;

/**
 * The Class DataProvider.
 * 
 * this class provides the data model and meta data own by / thru this provider.
 * 
 */
public class DataProvider {

    /**
     * Non-static inner class, so a DataMap can only be created through an existing DataProvider
     * instance.
     */
    public class DataMap extends HashMap<String, String> {

    }

}
