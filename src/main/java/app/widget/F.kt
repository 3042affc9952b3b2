package app.widget

import androidx.compose.ui.graphics.Color

/** A placeholder for a value the source hides: IdeasAppWidget's surfaceColor, a light surface under textColor. */
object F {
    object a_2 {
        /**
         * Keep this light: textColor is drawn over it as the widget's surface.
         */
        val a = Color(0xFFE3ECF7)
    }
}
