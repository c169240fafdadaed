package com.dorvatix.dao.uasparser;

/**
 * Stand-in for the third-party user-agent parser. Its data comes from an outside data service
 * that is not rebuilt here; only what UASparserProvider calls exists.
 */
public class UASparser {
}
