package app.widget

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.preferencesOf
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import org.json.JSONArray

/** The widget's stored state: the worker's last input. */
val Context.widgetDataStore: DataStore<Preferences> by preferencesDataStore(name = "ideas_widget")

/**
 * These names are what is on disk; renaming either one loses the values already stored.
 */
private val lastUpdatedKey = stringPreferencesKey("lastUpdated")
private val ideasKey = stringPreferencesKey("ideas")

/** The worker's input as it is stored; the ideas stay the app's JSON text until the widget is drawn. */
fun Context.toWidgetState(lastUpdated: String, ideas: String): Preferences =
    preferencesOf(lastUpdatedKey to lastUpdated, ideasKey to ideas)

class WidgetState(val ideas: List<WidgetIdea>)

/** Decodes the stored ideas, a JSON array of objects with id and title. Nothing stored gives none. */
fun DataStore<Preferences>.toWidgetState(state: Preferences): WidgetState {
    // With no ideas stored this gives an empty list. Malformed JSON, or an entry without id or
    // title, throws JSONException.
    val json = JSONArray(state[ideasKey] ?: "[]")
    return WidgetState(List(json.length()) { i ->
        json.getJSONObject(i).let { WidgetIdea(IdeaEntity(it.getString("id"), it.getString("title"))) }
    })
}
