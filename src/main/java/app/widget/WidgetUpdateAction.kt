/*
 * Runs inside IdeasWidgetWorker: it copies the worker's "lastUpdated" and "ideas" input strings
 * into the widget DataStore, replacing its state, then redraws every IdeasAppWidget.
 */
package app.widget

import androidx.glance.appwidget.updateAll
import com.appshive.idea_builder.IdeasWidgetWorker
import kotlinx.coroutines.CoroutineScope

class WidgetUpdateAction(private val worker: IdeasWidgetWorker) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val lastUpdated =
            worker.inputData.getString("lastUpdated")
        val ideas = worker.inputData.getString("ideas")

        // If either input is missing, the store keeps its old state, yet the widgets are still
        // refreshed.
        if (lastUpdated != null && ideas != null) {
            worker.applicationContext.widgetDataStore.updateData { currentState ->
                worker.applicationContext.toWidgetState(lastUpdated, ideas)
            }
        }
        IdeasAppWidget().updateAll(worker.applicationContext)
    }
}
