// Stand-in for fr.ganfra:material-spinner (MaterialSpinner), which no served registry holds: a plain
// spinner, for the layouts and casts that name the class; the code calls only Spinner members on it.
package fr.ganfra.materialspinner

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

open class MaterialSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.spinnerStyle
) : AppCompatSpinner(context, attrs, defStyleAttr)
