/*
 * Static helpers that read the query string of a menu API URL. getNextLayer maps the "act"
 * parameter menu_l1 to menu_l4 onto 1 to 4, and returns 0 for any other value, a missing parameter
 * or an empty URL. getNextId returns the first non-empty value among n_app_l1_id, n_app_l2_id and
 * n_app_l3_id, or null.
 */
package com.lv.imanara.module.gallery;

import android.net.Uri;
import android.text.TextUtils;

public class MenuApiUrlUtil {
	/**
	 * A private constructor stops instantiation, since only the static methods are meant to be
	 * used.
	 */
	private MenuApiUrlUtil() {

	}

	public static int getNextLayer(String url) {

		if (TextUtils.isEmpty(url)) {
			return 0;
		}

		Uri uri = Uri.parse(url);
		String act = uri.getQueryParameter("act");

		String nextL1Id = uri.getQueryParameter("n_app_l1_id");
		String nextL2Id = uri.getQueryParameter("n_app_l2_id");
		String nextL3Id = uri.getQueryParameter("n_app_l3_id");

		if (act == null) {
			return 0;
		}

		switch (act) {
			case "menu_l1":
				return 1;
			case "menu_l2":
				return 2;
			case "menu_l3":
				return 3;
			case "menu_l4":
				return 4;
			default:
				return 0;
		}

	}

	public static String getNextId(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}

		Uri uri = Uri.parse(url);

		String nextL1Id = uri.getQueryParameter("n_app_l1_id");
		String nextL2Id = uri.getQueryParameter("n_app_l2_id");
		String nextL3Id = uri.getQueryParameter("n_app_l3_id");

		// The checks run in order L1, L2, L3. For example, "?n_app_l2_id=7&n_app_l3_id=9" returns
		// "7".
		if (!TextUtils.isEmpty(nextL1Id)) {
			return nextL1Id;
		} else if (!TextUtils.isEmpty(nextL2Id)) {
			return nextL2Id;
		} else if (!TextUtils.isEmpty(nextL3Id)) {
			return nextL3Id;
		} else {
			return null;
		}
	}
}
