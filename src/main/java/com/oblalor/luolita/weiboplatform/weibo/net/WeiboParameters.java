package com.oblalor.luolita.weiboplatform.weibo.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The parameters of an API call, kept in the order they were added.
 */
public class WeiboParameters {

	private ArrayList<String> mKeys = new ArrayList<String>();
	private ArrayList<String> mValues = new ArrayList<String>();

	public void add(String key, String value) {
		mKeys.add(key);
		mValues.add(value);
	}

	int size() {
		return mKeys.size();
	}

	String getKey(int i) {
		return mKeys.get(i);
	}

	String getValue(int i) {
		return mValues.get(i);
	}

	String getValue(String key) {
		int i = mKeys.indexOf(key);
		return i < 0 ? null : mValues.get(i);
	}

	/** The parameters as key=value&..., URL-encoded in UTF-8. */
	String encodeUrl() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mKeys.size(); i++) {
			if (i > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(mKeys.get(i), "UTF-8")).append('=')
					.append(URLEncoder.encode(mValues.get(i), "UTF-8"));
		}
		return sb.toString();
	}
}
