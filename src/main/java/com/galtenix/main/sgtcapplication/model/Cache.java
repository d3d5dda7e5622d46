/*
 * Keeps one process-wide set of tag strings. Adding a duplicate has no effect, and getTags returns
 * the live set, not a copy.
 */
package com.galtenix.main.sgtcapplication.model;

import java.util.HashSet;

public class Cache {
    private static HashSet<String> tags=new HashSet<>();
    public static void clearTags() {
        tags.clear();
    }
    public static void addTag(String tag){
        tags.add(tag);
    }
    public static HashSet getTags(){
        return tags;
    }
}
