/*
 * Extends JSONObject with a chainable put for char arrays and a reset that removes every key.
 */
package evrario;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * JSONObject that can be emptied and that takes a char array as a string.
 */
public class JsonMap extends JSONObject {

	public JsonMap put(String name, char[] value) throws JSONException {
		super.put(name, new String(value));
		return this;
	}

	public void reset() {
		// The names are collected first so that removing them does not disturb the live key
		// iterator.
		List<String> names = new ArrayList<String>();
		for (Iterator<String> it = keys(); it.hasNext();) {
			names.add(it.next());
		}
		for (String name : names) {
			remove(name);
		}
	}
}
