/*
 * Turns a JPush notification-opened intent into an intent for MainActivity. It parses the JSON in
 * JPushInterface.EXTRA_EXTRA into an Article. It returns null instead when that JSON cannot be
 * read.
 */
package com.galtenix.main.sgtcapplication.adapter;

import android.content.Context;
import android.content.Intent;

import com.galtenix.main.sgtcapplication.activity.MainActivity;
import com.orange.common.Log;
import com.galtenix.main.sgtcapplication.message.Article;
import com.galtenix.main.sgtcapplication.notify.NotifyController;

import cn.jpush.android.api.JPushInterface;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushNotifyOpenedActivityAdapter implements NotifyController.NotifyOpenedActivityAdapter {
	private static final String TAG = "JPushNotifyOpenedActivityAdapter";
	private Context context;

	public JPushNotifyOpenedActivityAdapter(Context context) {
		this.context = context;
	}

	@Override
	public Intent getActivityIntent(Intent intent) {
		System.out.println("JPushNotifyOpenedActivityAdapter:" + intent.getAction());

		Article article = new Article();
		String extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
		try {
			// getString and getInt throw JSONException when a key is missing or has the wrong
			// type. So one absent field among id, article_title, article_desc, article_content,
			// article_type, assid and image_url makes the method return null.
			JSONObject json = new JSONObject(extra);
			article.id = json.getString("id");
			article.title = json.getString("article_title");
			article.description = json.getString("article_desc");
			article.content = json.getString("article_content");
			article.type = json.getInt("article_type");
			article.assId = json.getString("assid");
			//把图片路径也传过来
			String imgUrl = json.getString("image_url");

			if (imgUrl != null) {
				try {
					// A malformed image_url only logs the error and leaves imageURL unset, and the
					// MainActivity intent is still returned.
					article.imageURL = new URL(imgUrl);
				} catch (MalformedURLException e) {
					Log.e(TAG, e.toString(), e);
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString(), e);
			return null;
		}
		// The returned intent targets MainActivity and carries no extras.
		return new Intent(context, MainActivity.class);
	}

}
