/*
 * Describes one notice or article in a news list: ids, title, short text, body, link, thumbnail,
 * author, several dates, status, hit count, tag count, read state, and for trade notices the
 * transaction date and source platform. It is a plain Serializable bean with a getter and setter
 * for each field and no logic. Dates are kept as text and are never parsed here.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

public class NewsListContentInfo implements Serializable{
    //iArticleid    id
    //iColumnId    columnId
    //sTitle    标题
    //sShortDesc    短描述
    //sCentent    内容
    //sURL    URL
    //sThumbnail    略缩图
    //sAuthor    作者
    //dCreateDate    创建时间
    //dPubDate    发布时间
    //dSupDate    供应时间
    //sSTatus    状态
    //iHits    点击率（阅读量）
    //    TagsNum    标记数量
    //    iListid    id
    //    sRead    是否阅读  true：已读   false：未读
    //    dTransactDate    交易日期，即创建时间 （只有交易公告有）
    //    sPlantForm    消息来源：Android 或 iphone （只有交易公告有）

    private int iArticleid;
    private int iColumnId;
    private String sTitle;
    private String sShortDesc;
    private String sCentent;
    private String sURL;
    private String sThumbnail;
    private String sAuthor;
    private String dCreateDate;
    private String dPubDate;
    private String dSupDate;
    /**
     * Status is free text; the bean places no limit on its values.
     */
    private String sSTatus;
    private int iHits;
    /**
     * The field name starts with a capital letter, so its setter assigns it without this. The
     * parameter tagsNum differs only in case and does not hide the field.
     */
    private int TagsNum;
    /**
     * A second id kept beside iArticleid; the two are independent and nothing here ties one to the
     * other.
     */
    private int iListid;//ID
    /**
     * Read state is text, so a check must compare strings, as in "true".equals(getsRead()). A null
     * value, as before it is set, matches neither "true" nor "false".
     */
    private String sRead;
    private String dTransactDate;
    private String sPlantForm;

    public int getiArticleid() {
        return iArticleid;
    }

    public void setiArticleid(int iArticleid) {
        this.iArticleid = iArticleid;
    }

    public int getiColumnId() {
        return iColumnId;
    }

    public void setiColumnId(int iColumnId) {
        this.iColumnId = iColumnId;
    }

    public String getsTitle() {
        return sTitle;
    }

    public void setsTitle(String sTitle) {
        this.sTitle = sTitle;
    }

    public String getsShortDesc() {
        return sShortDesc;
    }

    public void setsShortDesc(String sShortDesc) {
        this.sShortDesc = sShortDesc;
    }

    public String getsCentent() {
        return sCentent;
    }

    public void setsCentent(String sCentent) {
        this.sCentent = sCentent;
    }

    /**
     * The accessors follow a different order from the fields but still map one to one by name.
     */
    public String getsThumbnail() {
        return sThumbnail;
    }

    public void setsThumbnail(String sThumbnail) {
        this.sThumbnail = sThumbnail;
    }

    public String getsURL() {
        return sURL;
    }

    public void setsURL(String sURL) {
        this.sURL = sURL;
    }

    public String getsAuthor() {
        return sAuthor;
    }

    public void setsAuthor(String sAuthor) {
        this.sAuthor = sAuthor;
    }

    public String getdCreateDate() {
        return dCreateDate;
    }

    public void setdCreateDate(String dCreateDate) {
        this.dCreateDate = dCreateDate;
    }

    public String getdPubDate() {
        return dPubDate;
    }

    public void setdPubDate(String dPubDate) {
        this.dPubDate = dPubDate;
    }

    public String getdSupDate() {
        return dSupDate;
    }

    public void setdSupDate(String dSupDate) {
        this.dSupDate = dSupDate;
    }

    public String getsSTatus() {
        return sSTatus;
    }

    public void setsSTatus(String sSTatus) {
        this.sSTatus = sSTatus;
    }

    public int getiHits() {
        return iHits;
    }

    public void setiHits(int iHits) {
        this.iHits = iHits;
    }

    public int getTagsNum() {
        return TagsNum;
    }

    public void setTagsNum(int tagsNum) {
        TagsNum = tagsNum;
    }

    public int getiListid() {
        return iListid;
    }

    public void setiListid(int iListid) {
        this.iListid = iListid;
    }

    public String getsRead() {
        return sRead;
    }

    public void setsRead(String sRead) {
        this.sRead = sRead;
    }

    public String getdTransactDate() {
        return dTransactDate;
    }

    public void setdTransactDate(String dTransactDate) {
        this.dTransactDate = dTransactDate;
    }

    public String getsPlantForm() {
        return sPlantForm;
    }

    public void setsPlantForm(String sPlantForm) {
        this.sPlantForm = sPlantForm;
    }
}
