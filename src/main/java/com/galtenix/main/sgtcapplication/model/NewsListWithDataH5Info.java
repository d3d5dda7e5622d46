/*
 * Holds a type, a url, a cache flag, a network success flag and a NewsListContentResult, all in
 * private fields with no accessors.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

public class NewsListWithDataH5Info implements Serializable {
    private String type;
    private String url;
    private String isNeedCache;
    private String isNetSuccess;
    private NewsListContentResult result;
}
