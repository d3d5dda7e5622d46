/*
 * Wraps a list of TagJSLinstResult entries; the field stays null until setResults is called, so
 * readers should expect null.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;
import java.util.List;

public class TagJSListResponse implements Serializable{
    private List<TagJSLinstResult> results;

    public List<TagJSLinstResult> getResults() {
        return results;
    }

    public void setResults(List<TagJSLinstResult> results) {
        this.results = results;
    }
}
