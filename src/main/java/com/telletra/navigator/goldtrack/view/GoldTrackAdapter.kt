/*
 * Shows an airport's security and immigration tracks as one RecyclerView sequence, with security
 * first. Index arithmetic in onBindViewHolder maps each adapter position onto one of the two track
 * lists and picks the matching header styling. onCreateViewHolder inflates each row once and
 * attaches one shared listener to its three text fields, which toasts the full text when it is cut
 * off.
 */
package com.telletra.navigator.goldtrack.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import sdk.services.goldtrack.R
import app.sdk.model.GoldTrackAirportInfo

class GoldTrackAdapter constructor(
        private val context: Context,
        private val info: GoldTrackAirportInfo
) : RecyclerView.Adapter<GoldTrackAdapter.GoldTrackViewHolder>() {

    /**
     * One stateless listener object serves every row.
     */
    private val clickListener = TitleEllipsisClickListener

    override fun getItemCount(): Int {
        // The row count is the sum of both lists. For example, 2 security and 3 immigration tracks
        // give 5 rows: positions 0–1 are security and 2–4 are immigration.
        return info.securityGoldTrack.tracks.size + info.immigrationGoldTrack.tracks.size
    }

    override fun onBindViewHolder(holder: GoldTrackViewHolder, position: Int) {
        // Security tracks come first, followed by immigration tracks
        val track = if (position < info.securityGoldTrack.tracks.size)
            info.securityGoldTrack.tracks[position]
        else
            info.immigrationGoldTrack.tracks[position - info.securityGoldTrack.tracks.size]

        // The same boundary test chooses the styling, so the header always matches the list the
        // track came from.
        if (position < info.securityGoldTrack.tracks.size) {
            holder.title.setText(R.string.gold_track_title_security)
            holder.titleContainer.setBackgroundColor(context.resources.getColor(R.color.gold_track_title_security))
            holder.icon.setImageResource(R.drawable.security)
            holder.arrow.setImageResource(R.drawable.security_arrow)
        } else {
            holder.title.setText(R.string.gold_track_title_immigration)
            holder.titleContainer.setBackgroundColor(context.resources.getColor(R.color.gold_track_title_immigration))
            holder.icon.setImageResource(R.drawable.immigration)
            holder.arrow.setImageResource(R.drawable.immigration_arrow)
        }

        holder.terminal.text = track.terminal
        holder.availableFor.text = track.serviceTerminalLocation.replaceDirectionLabels()
        holder.lookFor.text = track.serviceName
    }

    /**
     * Replaces each case-sensitive occurrence of the literal words Departures and Arrivals with
     * localized string resources. All other text is left unchanged.
     */
    private fun String.replaceDirectionLabels(): String {
        return replace("Departures", context.getString(R.string.replace_departures))
                .replace("Arrivals", context.getString(R.string.replace_arrivals))
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): GoldTrackViewHolder {
        val view = LayoutInflater
                .from(viewGroup.context)
                .inflate(R.layout.item_gold_track, viewGroup, false)

        // Listeners are attached at creation rather than in bind, because the listener reads only
        // the clicked view and needs no position.
        return GoldTrackViewHolder(view).apply {
            terminal.setOnClickListener(clickListener)
            availableFor.setOnClickListener(clickListener)
            lookFor.setOnClickListener(clickListener)
        }
    }

    /**
     * Looks up each child view once per row. The !! makes a missing id in item_gold_track fail
     * when the holder is created.
     */
    class GoldTrackViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val title = item.findViewById<TextView>(R.id.item_gold_track_title)!!
        val titleContainer: View = item.findViewById<LinearLayout>(R.id.item_gold_track_title_container)!!

        val icon = item.findViewById<ImageView>(R.id.item_gold_track_icon)!!
        val arrow = item.findViewById<ImageView>(R.id.item_gold_track_arrow)!!

        val terminal = item.findViewById<TextView>(R.id.item_gold_track_terminal)!!
        val availableFor = item.findViewById<TextView>(R.id.item_gold_track_available_for)!!
        val lookFor = item.findViewById<TextView>(R.id.item_gold_track_look_for)!!
    }

    // Shows the full text in a toast when its last line is ellipsized
    private object TitleEllipsisClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val textView = v as TextView
            // Only the last laid-out line is checked; an ellipsis count above zero means
            // characters were cut there. The cast requires the listener to be set only on
            // TextViews.
            if (textView.layout.getEllipsisCount(textView.layout.lineCount - 1) > 0) {
                Toast.makeText(textView.context, textView.text, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
