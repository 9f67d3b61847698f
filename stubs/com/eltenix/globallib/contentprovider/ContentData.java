/*
 * Stand-in for part of the maker's global data library, which can't be had here: the names of
 * its tables.
 */
package com.eltenix.globallib.contentprovider;

public class ContentData {

    public static final String TAB_COMMON_SETTINGS = "common_settings";
}
