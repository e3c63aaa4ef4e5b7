// Stand-in for fr.ganfra:material-spinner (not served): the flight form's airline and cabin spinners.
// A plain Spinner; the hint row the library puts at position 0 is not drawn.
package fr.ganfra.materialspinner

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

open class MaterialSpinner @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.spinnerStyle
) : AppCompatSpinner(context, attrs, defStyleAttr)
