package app.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import kotlinx.coroutines.flow.first

/** Opens the app on the tapped card's idea; an id that is no longer stored opens the app normally. */
class EditIdeaAction : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        val id = parameters[ActionParameters.Key<String>("idea_id")]
        val dataStore = context.widgetDataStore
        // An id that is missing or not among the stored ideas gives null, so launchApp opens the
        // app without an idea.
        val idea = dataStore.toWidgetState(dataStore.data.first()).ideas.firstOrNull { it.entity.id == id }
        IdeasAppWidget().launchApp(context, idea?.entity)
    }
}
