package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** Jump to another H5 module (TH, UT or MC) sent by an H5 page. */
public class NewsJumpToTherModuleResponse implements Serializable {

    private String firstLevel;
    /**
     * FileUtils keeps one installed H5 folder for each module: TH, UT and MC.
     */
    private String module;
    private String url;

    public String getFirstLevel() {
        return firstLevel;
    }

    public void setFirstLevel(String firstLevel) {
        this.firstLevel = firstLevel;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
