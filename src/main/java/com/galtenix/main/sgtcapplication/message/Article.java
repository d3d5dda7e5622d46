/*
 * Builds a push-message article from one JSON object: fromJsonObject reads each field by key,
 * turns image_url into a URL and create_at into a Date, and turns the numeric flags into booleans.
 * A missing key or a non-numeric flag aborts the whole call with JSONException. A bad link or time
 * is only logged, and that field stays null.
 */
package com.galtenix.main.sgtcapplication.message;

import com.orange.common.Log;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息推送文章对象
 */

public class Article implements Serializable {

    /**
     * Known values for type. fromJsonObject copies article_type as given and never checks it
     * against these four.
     */
    public static final int TYPE_NEWS = 0;
    public static final int TYPE_MEETING_NOTIFICATION = 1;
    public static final int TYPE_INDUSTRY_ACTIVITY = 2;
    public static final int TYPE_MEMBER_ACTIVITY = 3;

    public String id;
    public String title;
    public String description;
    public String content;
    public int type;
    public URL imageURL;
    public Date publishedTime;
    public boolean isRead;
    public boolean isFavorite;
    public String meetingId;
    public boolean isMeetingApplied;
    public String assId;

    /**
     * One formatter shared by every call, using year-month-day with 24-hour time. A create_at that
     * does not match is logged and leaves publishedTime null.
     */
    private static final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static Article fromJsonObject(JSONObject jsonObject) throws JSONException {
        Article article = new Article();
        article.id = jsonObject.getString("id");
        article.title = jsonObject.getString("article_title");
        article.description = jsonObject.getString("article_desc");
        article.content = jsonObject.getString("article_content");
        article.type = jsonObject.getInt("article_type");
        article.assId = jsonObject.getString("assid");

        String imageUrlString = jsonObject.getString("image_url");
        if (imageUrlString != null) {
            try {
                article.imageURL = new URL(imageUrlString);
            } catch (MalformedURLException e) {
                Log.e("Article.fromJsonObject", e.toString(), e);
            }
        }

        try {
            article.publishedTime = df.parse(jsonObject.getString("create_at"));
        } catch (ParseException e) {
            Log.e("Article.fromJsonObject", e.toString(), e);
        }

        // A flag counts as set only when the value is exactly 1, so 0, 2 or -1 all give false.
        article.isRead = jsonObject.getInt("state") == 1;
        article.isFavorite = jsonObject.getInt("collect") == 1;

        article.meetingId = jsonObject.getString("meetingid");
        article.isMeetingApplied = jsonObject.getInt("meeting") == 1;

        return article;
    }
}
