package app.widget

/** An idea as the app stores it. */
data class IdeaEntity(val id: String, val title: String)

/** One card of the widget's list. */
data class WidgetIdea(val entity: IdeaEntity)
