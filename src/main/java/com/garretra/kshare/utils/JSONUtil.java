package com.garretra.kshare.utils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class JSONUtil {
	/** The array's elements, unconverted, in a new modifiable list. */
	public static List<Object> toList(JSONArray array) {
		List<Object> list = new ArrayList<Object>(array.length());
		for (int i = 0; i < array.length(); i++) {
			list.add(array.opt(i));
		}
		return list;
	}
}
