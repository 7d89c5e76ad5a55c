/*
 * Stores objects of one type as JSON strings in a SharedPreferences file named after the type's
 * simple name, keyed by id. A second file named id holds a counter per type, used to assign ids to
 * new objects.
 */
package eu.jalnenia.solus.objects;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

abstract public class PreferenceManager<T extends Identifiable<T>> {
	private static final String TAG = PreferenceManager.class.getCanonicalName();
	private String className;
	private SharedPreferences preferences;
	private SharedPreferences idPrefs;
	private Gson gson;
	private Class<T> type;

	public PreferenceManager(Context context, Class<T> type) {
		this.className = type.getSimpleName();
		this.preferences = context.getSharedPreferences(this.className, Context.MODE_PRIVATE);
		this.idPrefs = context.getSharedPreferences("id", Context.MODE_PRIVATE);
		this.gson = new Gson();
		this.type = type;
	}

	// Get all elements from the SharedPreferences
	protected List<T> getAllElements() {
		List<T> result = new ArrayList<T>();
		Map<String, ?> all = this.preferences.getAll();
		for (Map.Entry<String, ?> entry : all.entrySet()) {
			// Each value was written by putElement as a JSON string; the list is then sorted by
			// the type's compareTo, since map order is not defined.
			String json = entry.getValue().toString();
			result.add(this.gson.fromJson(json, this.type));
		}

		Collections.sort(result);
		Log.i(TAG, "All " + className + "s were retrieved");
		return result;
	}

	// Store an element in the SharedPreferences
	protected void putElement(T element) {
		// Ids below 1 mean unsaved: the type's counter, starting at 0, is raised and stored first,
		// so the first Report gets id 1, then 2 and so on; an element with an id of 1 or more
		// overwrites its entry.
		if (element.getId() < 1) {
			int nextId = this.idPrefs.getInt(className + "Id", 0) + 1;
			this.idPrefs.edit().putInt(className + "Id", nextId).commit();
			element.setId(nextId);
		}

		String json = this.gson.toJson(element, this.type);
		this.preferences.edit().putString(element.getId() + "", json).commit();
		Log.d(TAG, json);
		Log.i(TAG, className + " " + element + " was updated");
	}

	// Get an element by its ID
	protected T getElementById(long id) {
		// Stays null when no entry has this id.
		T element = null;
		String json = this.preferences.getString(id + "", null);
		if (json != null) {
			element = this.gson.fromJson(json, this.type);
			Log.i(TAG, className + " " + element + " was retrieved");
		}
		return element;
	}

	protected void deleteElement(T element) {
		this.preferences.edit().remove(element.getId() + "").commit();
		Log.i(TAG, className + " " + element + " was deleted");
	}
}
