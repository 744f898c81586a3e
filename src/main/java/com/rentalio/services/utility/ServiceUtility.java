package com.rentalio.services.utility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ServiceUtility {

	/**
	 * Copies the top-level keys of a JSON object into a HashMap, values as org.json gives them
	 * (e.g. {"userName":101} gives userName to Integer 101).
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Map jsontoMap(JSONObject object) {
		Map map = new HashMap();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, object.opt(key));
		}
		return map;
	}
}
