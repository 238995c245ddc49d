/*
 * Saves a push alias and a set of tags as strings in SessionStore under "alias" and "tags". A null
 * or empty input is ignored, so the value saved earlier stays in place.
 */
package com.ixbevan.push.app;

import android.content.Context;
import android.text.TextUtils;

import com.ixbevan.stat.session.SessionStore;

import java.util.Iterator;
import java.util.Set;

public class PushAliasTags {
	
	public static void setAlias(Context context, String alias) {
		if (!TextUtils.isEmpty(alias)) {
			SessionStore.saveString(context, "alias", alias);
		}
	}
	
	public static void setTags(Context context, Set<String> tags) {
		if (null != tags && tags.size() > 0) {
			Iterator<String> iter = tags.iterator();
			
			boolean isFirst = true;
			String tmpTags = "";
			
			while (iter.hasNext()) {
				if (isFirst) {
					isFirst = false;
					// Commas inside a tag become full-width commas, so the ASCII comma only
					// separates tags; {"a,b","c"} is saved as "a，b,c", in the order the set's
					// iterator returns.
					tmpTags += iter.next().replace(",", "，");
					continue;
				}
				tmpTags += "," + iter.next().replace(",", "，");
			}
			
			SessionStore.saveString(context, "tags", tmpTags);
		}
	}
	
}
