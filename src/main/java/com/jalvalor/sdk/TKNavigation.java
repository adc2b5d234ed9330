/*
 * Loads start-page entries for one position. getNavigation queries TKStartPage rows whose position
 * equals index, turns each row into a TKNavigation with a picture, an action and a target value,
 * and hands the list to the callback in the background.
 */
package com.jalvalor.sdk;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.jalvalor.sdk.callback.TKQueryCallback;

import java.util.ArrayList;
import java.util.List;

public class TKNavigation {

	/**
	 * Package-private so the query callback can fill them directly; there are no setters.
	 */
	TKFile picture;
	String action;
	String value;
	
	public TKFile getPicture() {
		return picture;
	}
	public String getAction() {
		return action;
	}
	public String getValue() {
		return value;
	}
	
	public static void getNavigation(int index, final TKQueryCallback<TKNavigation> callback) {

		AVQuery<AVObject> query = AVQuery.getQuery("TKStartPage");
		query.whereEqualTo("position", index);
		
		query.findInBackground(new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> list, AVException avexception) {
				List<TKNavigation> all = new ArrayList<TKNavigation>();
				
				// With no rows or a failed query, the callback still gets an empty list together
				// with the exception.
				if (list != null && list.size() > 0) {
					for (AVObject object : list) {
						TKNavigation nav = new TKNavigation();
						
						nav.action = object.getString("action");
						nav.picture = TKFile.getTKFile(object, "picture");
						// The stored key is targetValue.
						nav.value = object.getString("targetValue");
						all.add(nav);
					}
				}
				callback.internalDone0(all, avexception);
			}
		});
		
		
	}
}
