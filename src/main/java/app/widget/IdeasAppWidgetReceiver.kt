package app.widget

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

/** Hands IdeasAppWidget to Android's app-widget system (see the manifest). */
class IdeasAppWidgetReceiver : GlanceAppWidgetReceiver() {
    /**
     * Android reaches this receiver by the class the manifest names, so a rename must change both.
     */
    override val glanceAppWidget: GlanceAppWidget = IdeasAppWidget()
}
