// Stand-in for de.hdodenhof:circleimageview (not served): the trip list dialog's round city image.
// A plain ImageView; the picture is shown unclipped.
package de.hdodenhof.circleimageview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

open class CircleImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr)
