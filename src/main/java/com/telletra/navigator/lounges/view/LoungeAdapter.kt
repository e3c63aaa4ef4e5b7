/*
 * Binds a list of lounges into cards for a RecyclerView, picking a vertical or horizontal item
 * layout from the orientation. Each card gets a header and photo, a two-column facilities grid, a
 * buy-pass row, location and opening-hours text, comments and up to six member-airline logos.
 * Which cards are expanded is kept as a list of adapter positions. That list is cleared whenever
 * the data is replaced, and each toggle rebinds every card. Opening-hours text is rewritten by
 * finding time tokens with a regex, parsing each with parseTime and formatting it with formatHour.
 */
package com.telletra.navigator.lounges.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telletra.navigator.R
import com.telletra.navigator.ViewIds
import com.telletra.navigator.data.model.Lounge
import com.telletra.navigator.orientation.Orientation
import com.telletra.navigator.util.formatHour
import com.telletra.navigator.util.join
import com.telletra.navigator.util.load
import com.telletra.navigator.util.toDayStart
import java.util.Calendar
import java.util.Date

/**
 * callback receives the lounge whose card was tapped, buyPass receives that lounge's paid-access
 * URL, and orientation decides which item layout is inflated.
 */
class LoungeAdapter (
    private val callback: (lounge: Lounge) -> Unit,
    private val buyPass: (url: String) -> Unit,
    private val orientation: Orientation
) : RecyclerView.Adapter<LoungeAdapter.LoungeViewHolder>() {

    /**
     * Can be read from outside but is replaced only through setLounges, so the expansion state is
     * reset together with it.
     */
    var lounges = emptyList<Lounge>()
        private set
    /**
     * Holds the positions of expanded cards, not the lounges themselves, so an entry stays valid
     * only while the same list is shown.
     */
    private val expandedPositions = arrayListOf<Int>()

    /**
     * The list is cleared first because the stored positions point into the old list and would
     * expand unrelated cards in the new one.
     */
    fun setLounges(value: List<Lounge>) {
        expandedPositions.clear()
        this.lounges = value
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): LoungeAdapter.LoungeViewHolder {
        val layoutId = if (orientation == Orientation.VERTICAL) {
            R.layout.item_lounge_vertical
        } else {
            R.layout.item_lounge_horizontal
        }
        val view = LayoutInflater.from(viewGroup.context).inflate(layoutId, viewGroup, false)
        val viewHolder = LoungeViewHolder(view)
        // Facilities are laid out two per row inside each card.
        viewHolder.facilitiesRecycler.layoutManager = GridLayoutManager(viewGroup.context, 2)
        // View type 0 keeps no spare views in this nested list's pool, so facility item views are
        // not held for reuse.
        viewHolder.facilitiesRecycler.recycledViewPool.setMaxRecycledViews(0, 0)
        return viewHolder
    }

    override fun getItemCount(): Int {
        return lounges.size
    }

    override fun onBindViewHolder(holder: LoungeViewHolder, position: Int) {
        // Keeps this holder out of the RecyclerView's reuse pool, so its views are not handed to
        // another position.
        holder.setIsRecyclable(false)

        val context = holder.itemView.context
        val lounge = lounges[position]

        val imageUrl = getLoungeImageUrl(
            context,
            lounge.airportCode,
            lounge.number,
            lounge.isContracted
        )

        // Header.
        holder.typeText.text = lounge.type
        holder.nameText.text = lounge.name
        holder.photo.load(imageUrl)

        // Facilities.
        holder.facilitiesRecycler.adapter = FacilityAdapter(lounge.facilities)

        // Buy pass and location.
        with(lounge) {
            // The row is shown only when paid access is flagged and a URL exists; the click
            // listener is attached either way but cannot be reached while the row is gone.
            if (paidLoungeAccess && !paidLoungeUrl.isNullOrEmpty()) {
                holder.buyPassLayout.visibility = View.VISIBLE
            } else {
                holder.buyPassLayout.visibility = View.GONE
            }
            holder.buyPassButton.setOnClickListener {
                buyPass(paidLoungeUrl)
            }
            // Terminal, floor and gate are combined with ", " through the join helper, and the row
            // is hidden when the combined text is empty.
            var locationInfo = ""
            locationInfo = locationInfo.join(suffix = terminal)
            locationInfo = locationInfo.join(", ", floor)
            locationInfo = locationInfo.join(", ", gate)
            if (locationInfo.isNotEmpty()) {
                holder.locationText.visibility = View.VISIBLE
                holder.locationText.text = locationInfo
            } else {
                holder.locationText.visibility = View.GONE
            }
        }

        // Open time.
        val openTimeInfo = formatOpeningTime(context, lounge.openingTimes)
        // An empty result from formatOpeningTime, such as for "N/A", hides the row instead of
        // showing a bare label.
        if (openTimeInfo.isNotEmpty()) {
            holder.timingsText.visibility = View.VISIBLE
            holder.timingsText.text = String.format(context.getString(R.string.lounge_timings, openTimeInfo))
        } else {
            holder.timingsText.visibility = View.GONE
        }

        // Comments.
        holder.commentsText.text = lounge.comments

        // Details.
        if (lounge.facilities.isEmpty() && !lounge.hasComments()) {
            holder.showDetailsButton.visibility = View.GONE
            holder.noDetailsText.visibility = View.VISIBLE
            holder.facilitiesRecycler.visibility = View.GONE
            holder.commentsContainer.visibility = View.GONE
        } else {
            holder.showDetailsButton.visibility = View.VISIBLE
            holder.noDetailsText.visibility = View.GONE
            // When a card is expanded, the comments section is shown only if the lounge actually
            // has comments; collapsing hides both sections.
            if (expandedPositions.contains(position)) {
                showDetails(holder)
                setCommentsVisible(holder, lounge.hasComments())
            } else {
                hideDetails(holder)
            }

            // The listener captures the position from this bind; notifyDataSetChanged then rebinds
            // every card, which reapplies showDetails or hideDetails from the updated list.
            holder.showDetailsButton.setOnClickListener {
                if (expandedPositions.contains(position)) {
                    expandedPositions.remove(position)
                } else {
                    expandedPositions.add(position)
                }
                notifyDataSetChanged()
            }
        }

        holder.itemView.setOnClickListener {
            callback(lounge)
        }

        // Contracted partners.
        if (lounge.isContracted && lounge.memberAirlines.isNotEmpty()) {
            holder.airlinesContainer.visibility = View.VISIBLE
            // The logo path is the airline code used as both folder and file name, for example
            // airline_icons/XY/XY.png for code XY.
            val airlineLogoViews = listOf(
                holder.airlineLogo1,
                holder.airlineLogo2,
                holder.airlineLogo3,
                holder.airlineLogo4,
                holder.airlineLogo5,
                holder.airlineLogo6,
            )
            val maxAirlines = 6
            // take caps the codes at the six logo views, so with 8 member airlines only the first
            // 6 are loaded and index stays within airlineLogoViews.
            val airlineCodes = lounge.memberAirlines.take(maxAirlines)
            airlineCodes.forEachIndexed { index, code ->
                airlineLogoViews[index].load("file:///android_asset/airline_icons/$code/$code.png")
            }
        } else {
            holder.airlinesContainer.visibility = View.GONE
        }
    }

    /**
     * Switches the button to its hide label with the collapse arrow at the end, and shows the
     * facilities; comment visibility is set separately by setCommentsVisible.
     */
    private fun showDetails(holder: LoungeViewHolder) {
        holder.showDetailsButton.text = holder.itemView.context.getString(R.string.hide_details)
        holder.showDetailsButton.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.ic_expand_less,
            0
        )
        holder.facilitiesRecycler.visibility = View.VISIBLE
    }

    private fun setCommentsVisible(holder: LoungeViewHolder, visible: Boolean) {
        holder.commentsContainer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Restores the show label and expand arrow, and hides both the facilities and the comments.
     */
    private fun hideDetails(holder: LoungeViewHolder) {
        holder.showDetailsButton.text = holder.itemView.context.getString(R.string.show_details)
        holder.showDetailsButton.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.ic_expand_more,
            0
        )
        holder.facilitiesRecycler.visibility = View.GONE
        holder.commentsContainer.visibility = View.GONE
    }

    /**
     * Returns empty text for blank or placeholder values, and otherwise returns the input with
     * each recognised time re-formatted; text that matches neither pattern is returned unchanged
     * apart from the "hrs" expansion.
     */
    private fun formatOpeningTime(context: Context, openingTimes: String): String {
        // Do nothing if there is no opening hours or if the hours are unknown.
        if (openingTimes.isEmpty()) return ""
        if (openingTimes.lowercase() == "null") return ""
        if (openingTimes.uppercase() == "N/A") return ""
        if (openingTimes.uppercase() == "-") return ""
        // Regex for 24 hours and also 12 hours.
        val patterns = listOf(
            Regex("\\d{3,4}\\s*(am|pm)*", RegexOption.IGNORE_CASE),
            Regex("\\d{1,2}:\\d{2}\\s*(am|pm)*", RegexOption.IGNORE_CASE)
        )
        // Get supported pattern.
        var pattern: Regex? = null
        // Only the first pattern that matches anywhere is used. In "0700 - 2300 hrs" the
        // digit-only pattern wins; "7:30am - 11pm" has no run of three or more digits, so the
        // colon pattern is used.
        for (p in patterns) {
            if (p.containsMatchIn(openingTimes.lowercase())) {
                pattern = p
                break
            }
        }
        // Format hours if possible.
        var result = openingTimes
        if (pattern != null) {
            // Each match is replaced where it stands, so a time inside a longer one or a repeated
            // time is formatted once.
            result = pattern.replace(result) {
                // The match is lowercased so that parseTime's checks for "am" and "pm" succeed on
                // "PM" as well.
                val date = parseTime(it.value.lowercase())
                val hourString = date.formatHour(context)
                // The match may end in whitespace from \s*, so only its trimmed part is replaced.
                it.value.replace(it.value.trim(), hourString)
            }
        }
        // Expand "hrs" to "hours".
        result = result.replace("hrs", "hours")
        return result
    }

    // Convert a time string, with or without am/pm, into a date on the current day.
    private fun parseTime(time: String): Date {
        // Only HOUR_OF_DAY and MINUTE are set below; every other field comes from the calendar as
        // toDayStart leaves it.
        val calendar = Calendar.getInstance()
        calendar.toDayStart()
        // Check if time contains special characters.
        val containsColon = time.contains(":")
        val containsAm = time.contains("am")
        val containsPm = time.contains("pm")
        // Remove am/pm.
        val originalTime = time.replace("\\s*am|pm".toRegex(), "").trim()
        // Get hours.
        val hoursString = originalTime.substring(0, originalTime.length - if (containsColon) 3 else 2)
        // On the 12-hour clock twelve am is hour 0 and twelve pm hour 12.
        val hours = if (containsAm || containsPm) hoursString.toInt() % 12 else hoursString.toInt()
        // Tracing "7:30 pm": 7 % 12 is 7, and adding 12 gives 19. For "1230am": 12 % 12 is 0, so
        // the time is 00:30.
        calendar.set(Calendar.HOUR_OF_DAY, hours + (if (containsPm) 12 else 0))
        // Get minutes.
        val minutesString = originalTime.substring(originalTime.length - 2, originalTime.length)
        calendar.set(Calendar.MINUTE, minutesString.toInt())

        return calendar.time
    }

    /**
     * Contracted lounges always get a placeholder image. Other lounges use
     * lounge_images/<airport>/<number>.jpg when that file is listed in the assets.
     */
    private fun getLoungeImageUrl(context: Context, airportCode: String, loungeNumber: String, isContracted: Boolean): String {
        val assetManager = context.resources.assets
        val airportCodes = assetManager.list("lounge_images")
        // Check if we have a photo.
        if (!isContracted && airportCodes != null && airportCodes.contains(airportCode)) {
            // Check airport photos.
            val airportPhotoList = assetManager.list("lounge_images/$airportCode")
            if (airportPhotoList != null && airportPhotoList.contains("$loungeNumber.jpg")) {
                return "file:///android_asset/lounge_images/$airportCode/$loungeNumber.jpg"
            }
        }
        // Use any of the placeholder photos.
        val placeholderPhotos = assetManager.list("lounge_images/placeholder")
        // The placeholder is chosen by lounge number modulo the placeholder count, so the number
        // must parse as an integer. For example, number 7 with 3 placeholders picks index 1.
        return "file:///android_asset/lounge_images/placeholder/${placeholderPhotos?.get(loungeNumber.toInt() % placeholderPhotos.size)}"
    }

    /**
     * Looks up every view once per holder. Because each result is stored as a non-null type, both
     * item layouts must contain all of these ids.
     */
    class LoungeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val typeText: TextView = itemView.findViewById(ViewIds.textType)
        val nameText: TextView = itemView.findViewById(ViewIds.textName)
        val locationText: TextView = itemView.findViewById(ViewIds.textLocation)
        val timingsText: TextView = itemView.findViewById(ViewIds.textTimings)
        val photo: ImageView = itemView.findViewById(ViewIds.imagePhoto)
        val buyPassLayout: LinearLayout = itemView.findViewById(ViewIds.layoutBuyPass)
        val buyPassButton: Button = itemView.findViewById(ViewIds.btnBuyPass)
        val showDetailsButton: Button = itemView.findViewById(ViewIds.btnShowDetails)
        val noDetailsText: TextView = itemView.findViewById(ViewIds.textNoDetails)
        val facilitiesRecycler: RecyclerView = itemView.findViewById(ViewIds.recyclerViewFacilities)
        val commentsContainer: LinearLayout = itemView.findViewById(ViewIds.commentsContainer)
        val commentsText: TextView = itemView.findViewById(ViewIds.textLoungeComments)
        val airlinesContainer: LinearLayout = itemView.findViewById(ViewIds.memberAirlinesContainer)
        val airlineLogo1: ImageView = itemView.findViewById(ViewIds.memberAirline1)
        val airlineLogo2: ImageView = itemView.findViewById(ViewIds.memberAirline2)
        val airlineLogo3: ImageView = itemView.findViewById(ViewIds.memberAirline3)
        val airlineLogo4: ImageView = itemView.findViewById(ViewIds.memberAirline4)
        val airlineLogo5: ImageView = itemView.findViewById(ViewIds.memberAirline5)
        val airlineLogo6: ImageView = itemView.findViewById(ViewIds.memberAirline6)
    }
}
