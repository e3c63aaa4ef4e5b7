/*
 * Runs an identity document scan from a welcome screen to a confirmed result, and reports the
 * outcome to the host through NavDelegate. A button starts initDocScan, which prepares and
 * initializes the DocumentReader singleton and opens its camera. The camera delivers its results
 * to the completion callback. That callback validates required fields and cross-checks, and may
 * start a second chip read over NFC. Results then go to displayResults or to one of the error
 * screens. setVisibleView switches between seven overlaid screens. Scan data and the
 * per-nationality rejection lists live in companion-object fields, so every instance of the
 * fragment shares them and they survive between scans.
 */
package com.zenlabex.biometric.sdk.ui

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.nfc.NfcAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import com.zenlabex.biometric.sdk.R
import com.zenlabex.biometric.sdk.core.State
import com.zenlabex.biometric.sdk.data.DocumentDemographicBo
import com.ralnevio.documentreader.api.callbacks.CompletionCallback
import com.ralnevio.documentreader.api.callbacks.PrepareCallback
import com.ralnevio.documentreader.api.errors.DocumentReaderException
import com.ralnevio.documentreader.api.DocumentReader
import com.ralnevio.documentreader.api.parsing2.DocumentReaderResults
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * The host Activity must implement NavDelegate to hear the outcome. The themed colours come from
 * State.config, and the rejection lists from State.deviceConfiguration, which onAttach reads.
 */
class DocumentCaptureFragment : Fragment() {

    /**
     * Holds the non-cancelable progress dialog from showDialog. It is dismissed when the reader is
     * ready, when the camera result arrives, or in onDestroy.
     */
    private var loadingDialog: AlertDialog? = null
    /**
     * Set in onAttach only when the host context implements NavDelegate, and cleared in onDetach.
     * When it is null, every success or failure report is silently dropped.
     */
    private var navDelegate: NavDelegate? = null
    /**
     * Keeps the photo-scan results while the chip-not-supported screen is shown, so that its
     * Continue button can still show them through displayResults.
     */
    private var tempResults: DocumentReaderResults? = null

    // text field types checked against their sources after the photo scan
    private var fieldTypesToCrossValidate = arrayListOf(8, 9, 1, 5, 3, 2)
    // text field types checked against their sources after the chip scan
    private var fieldTypesToCrossValidateAfterChipScan = arrayListOf(51)
    /**
     * Keys into each field value's comparison map that are checked after the camera scan. A
     * comparison code of 0, 2 or 4 under any of these keys fails the scan.
     */
    private var sourcesToCrossValidateForPhotoScan = arrayListOf(3, 17)
    /**
     * The same kind of comparison keys, checked for the fields in
     * fieldTypesToCrossValidateAfterChipScan once the chip read completes.
     */
    private var sourcesToCrossValidateForChipScan = arrayListOf(3, 102)

    /**
     * Receives every camera scan result. When the action code is 1, it chooses among the passport
     * flow (field checks, an optional chip read, then the preview), the generic-document flow and
     * the failure screen. Action 2 returns to the welcome screen, and action 3 reports failure
     * code -205 to the host.
     */
    private val completion = CompletionCallback completion@{ action, results, error ->
        if (action == 1) {
            // Hide the modal loading dialog
            loadingDialog?.run {
                // The dialog may already have been dismissed in initDocScan when the reader
                // finished initializing, so it is dismissed only if it is still showing.
                if (isShowing) {
                    dismiss()
                }
            }

            // No text fields were read
            val textResult = results.textResult
            // A missing text result and an empty field list are treated the same way: the scan
            // failed.
            if (textResult == null || textResult.fields.isEmpty()) {
                setVisibleView(RegulaUIMode.FAILED)
                return@completion
            }

            // Check for partial failure
            if (arePassportsFieldsValid(results)) {

                // The passport path goes on if the overall text status is 1 or if
                // isCrossMatchSuccess finds no field with status 0 outside its excluded types.
                // Otherwise the failure screen is shown.
                if (results.getTextResultStatus() == 1 || isCrossMatchSuccess(results)) {

                    nationality = results.getTextFieldValue(1)
                    // Copies the list so the removals below apply only to this scan. Example: if
                    // rejectedCrossMatch maps the scanned nationality to ["ft_Surname"], the copy
                    // becomes [9, 1, 5, 3, 2], while the field keeps all six types for the next
                    // scan.
                    val fieldTypesToCrossValidate = ArrayList(this@DocumentCaptureFragment.fieldTypesToCrossValidate)
                    //skip cross validation of the fields rejected for this nationality
                    rejectedCrossMatch?.forEach { entry ->
                        if (nationality == entry.key && entry.value != null) {
                            // Kotlin's remove on a MutableList<Int> removes by value, not by
                            // index. A name that the when does not list is ignored, and a value
                            // that is already gone leaves the list unchanged.
                            for (crossCheckField in entry.value) {
                                when (crossCheckField) {
                                    "ft_Document_Number" -> fieldTypesToCrossValidate.remove(2)
                                    "ft_Surname" -> fieldTypesToCrossValidate.remove(8)
                                    "ft_Given_Names" -> fieldTypesToCrossValidate.remove(9)
                                    "ft_Date_of_Birth" -> fieldTypesToCrossValidate.remove(5)
                                    "ft_Date_of_Expiry" -> fieldTypesToCrossValidate.remove(3)
                                    "ft_Issuing_State_Code" -> fieldTypesToCrossValidate.remove(1)
                                }
                            }
                        }
                    }

                    //validate the results
                    for (fieldType in fieldTypesToCrossValidate) {
                        // Every remaining field type must be present. A missing one fails the
                        // scan, even if the earlier status check passed.
                        val field = results.textResult!!.fields.firstOrNull { it.fieldType == fieldType }
                        if (field == null) {
                            setVisibleView(RegulaUIMode.FAILED)
                            return@completion
                        } else {
                            for (value in field.values) {
                                for (source in sourcesToCrossValidateForPhotoScan) {
                                    // A null lookup (no comparison for that source) and any code
                                    // other than 0, 2 or 4 let the value pass. Example: a
                                    // comparison of {3: 1, 17: 2} fails on source 17.
                                    when (value.comparison[source]) {
                                        2, 4, 0 -> {
                                            setVisibleView(RegulaUIMode.FAILED)
                                            return@completion
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // A non-zero chipPage forces a chip read even after the plain Start Scan
                    // button set doChipScan to false. The flag lives in the companion object, so
                    // it also carries over to the next scan.
                    if (results.chipPage != 0) {
                        doChipScan = true
                    }

                    //scan the chip if it's not rejected for the nationality
                    nationality = results.getTextFieldValue(11)
                    // The nationality compared against rejectedForChip is read from field type 11.
                    // displayResults later overwrites it with field type 26.
                    if (doChipScan && rejectedForChip.none { it == nationality }) {
                        //use the scanned MRZ data to scan the chip
                        val forChip = results.getTextFieldValue(51)
                        if (!forChip.isNullOrEmpty()) {
                            // The value from field type 51 is passed on with every '^' and newline
                            // removed, so "AB^C\nD" becomes "ABCD". It is then used with password
                            // type 1.
                            val mrz = results.getTextFieldValue(51)!!.replace("^", "").replace("\n", "")
                            DocumentReader.getInstance().getExtraParams().setMrz(mrz)
                            DocumentReader.getInstance().getExtraParams().setPasswordType(1)
                        } else {
                            // When field type 51 is empty, field type 159 is used as the access
                            // key with password type 2. If both are empty, no credentials are set
                            // before the reader starts.
                            val eidAccessToken = results.getTextFieldValue(159)
                            if (!eidAccessToken.isNullOrEmpty()) {
                                DocumentReader.getInstance().getExtraParams().setAccessKey(eidAccessToken)
                                DocumentReader.getInstance().getExtraParams().setPasswordType(2)
                            }
                        }

                        // The chip result goes to this separate callback instead of the fragment's
                        // completion callback. It applies its own, shorter cross-check before
                        // showing any data.
                        DocumentReader.getInstance().startRfidReader(requireContext(), object : CompletionCallback {
                            override fun onCompleted(docReaderAction: Int, docResults: DocumentReaderResults?, docError: DocumentReaderException?) {
                                if (docReaderAction == 1) {

                                    // Only the types in fieldTypesToCrossValidateAfterChipScan are
                                    // checked here, against sources 3 and 102, using the same
                                    // 0/2/4 failure rule as the photo scan. The code assumes both
                                    // docResults and its textResult are non-null.
                                    for (fieldType in fieldTypesToCrossValidateAfterChipScan) {
                                        val field = docResults!!.textResult!!.fields.firstOrNull { it.fieldType == fieldType }
                                        if (field == null) {
                                            setVisibleView(RegulaUIMode.FAILED)
                                            return
                                        } else {
                                            for (value in field.values) {
                                                for (source in sourcesToCrossValidateForChipScan) {
                                                    when (value.comparison[source]) {
                                                        2, 4, 0 -> {
                                                            setVisibleView(RegulaUIMode.FAILED)
                                                            return
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Got the passport from the chip, show it
                                    displayResults(docResults)
                                }
                                // Action 2 from the chip reader sends the user back to the welcome
                                // screen instead of showing the photo results.
                                if (docReaderAction == 2) {
                                    setVisibleView(RegulaUIMode.WELCOME)
                                }
                            }
                        })
                    } else {
                        //jump to the not supported chip UI
                        if (doChipScan && rejectedForChip.contains(nationality!!)) {
                            // The photo results are kept so the user can continue without the chip
                            // read. The chip_not_supported_button_continue handler passes them to
                            // displayResults.
                            tempResults = results
                            setVisibleView(RegulaUIMode.CHIP_NOT_SUPPORTED)
                            return@completion
                        }

                        // This is reached when no chip read is needed, and also when a chip read
                        // is needed but the nationality is not rejected. In that case the branch
                        // above has already started the reader, so this line is not reached.
                        displayResults(results)
                    }
                } else {
                    setVisibleView(RegulaUIMode.FAILED)
                }
            } else {
                // Other Document
                documentImage = results.getGraphicFieldBitmap(207)
                // In the generic-document path, the only requirement is a bitmap for graphic field
                // type 207. Its text fields are not checked.
                if (documentImage == null) {
                    setVisibleView(RegulaUIMode.FAILED)
                    return@completion
                }
                val preview = requireView().findViewById<ImageView>(R.id.document_image)
                preview.setImageBitmap(documentImage)
                //clean up the the demographic data block
                State.documentData = DocumentDemographicBo("", "", "", "", "", "")
                // State.documentData was just reset to six empty strings, so a confirmed generic
                // document carries no demographic data. It passes only the image to
                // finishDocumentCapture.
                setVisibleView(RegulaUIMode.OTHER_DOC_PREVIEW)
            }
        } else if (action == 2) {
            // Action 2 leads back to the welcome screen. Action 3 reports failure code -205, and
            // any other action code is ignored.
            setVisibleView(RegulaUIMode.WELCOME)
        } else if (action == 3) {
            onDocumentCaptureFailure(-205)
        }
    }

    /**
     * Returns true only when all six listed field types have a non-empty value. A null results
     * object counts as invalid.
     */
    private fun arePassportsFieldsValid(results: DocumentReaderResults?): Boolean{
        if (results == null) {
            return false
        }

        // Unlike displayResults, this list includes field type 26 but not field type 2.
        val requiredFieldTypes = listOf(8, 9, 26, 1, 5, 3)
        return requiredFieldTypes.all { results.getTextFieldValue(it).isNullOrEmpty().not() }
    }

    /**
     * Hides all seven screens first, so exactly one screen is visible afterwards. The button bar
     * is the only extra element, and it is shown only with the welcome screen.
     */
    private fun setVisibleView(mode: RegulaUIMode) {
        // Hide all and then show the one that matters
        requireView().findViewById<LinearLayout>(R.id.welcome_screen)?.visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.button_bar_container)?.visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.passport_preview_screen)?.visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.other_doc_preview_screen)?.visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.chip_not_supported_screen)?.visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.expired_passport_screen)?.visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.scan_failed_screen)?.visibility = View.GONE
        when (mode) {
            RegulaUIMode.WELCOME -> {
                requireView().findViewById<LinearLayout>(R.id.welcome_screen)?.visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.button_bar_container)?.visibility = View.VISIBLE
            }
            RegulaUIMode.PASSPORT_PREVIEW -> requireView().findViewById<ConstraintLayout>(R.id.passport_preview_screen)?.visibility = View.VISIBLE
            RegulaUIMode.OTHER_DOC_PREVIEW -> requireView().findViewById<FrameLayout>(R.id.other_doc_preview_screen)?.visibility = View.VISIBLE
            RegulaUIMode.CHIP_NOT_SUPPORTED -> requireView().findViewById<ConstraintLayout>(R.id.chip_not_supported_screen)?.visibility = View.VISIBLE
            RegulaUIMode.EXPIRED -> requireView().findViewById<ConstraintLayout>(R.id.expired_passport_screen)?.visibility = View.VISIBLE
            RegulaUIMode.FAILED -> requireView().findViewById<ConstraintLayout>(R.id.scan_failed_screen)?.visibility = View.VISIBLE
        }
    }

    /**
     * Fails only when a field with status 0 has a type outside matchTypes. A null results object,
     * a missing textResult or an empty field list all return true.
     */
    private fun isCrossMatchSuccess(results: DocumentReaderResults?): Boolean {
        if (results != null) {
            // field types that are not checked here
            val matchTypes = listOf(8, 9, 2, 1, 5, 185, 3, 25, 364, 38)
            // The elvis operator returns true straight away when textResult is null, so a result
            // with no text cannot fail this check.
            val fields = results.textResult?.fields ?: return true
            for (field in fields) {
                if (!matchTypes.contains(field.fieldType)) {
                    if (field.status == 0) {
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * Sends documentImage to the host. It is graphic field type 201 from displayResults or type
     * 207 from the generic-document path, and the code assumes it is non-null by the time a
     * confirm button is pressed.
     */
    private fun finishDocumentCapture() {
        navDelegate?.run {
            onDocumentCaptureSuccess(this@DocumentCaptureFragment, documentImage!!)
        }
    }

    /**
     * Copies six text fields and the portrait into the shared companion fields. It routes to the
     * failed, expired or preview screen, and stores the demographics in State only when the
     * preview is shown.
     */
    private fun displayResults(results: DocumentReaderResults?) {
        if (results != null) {
            surname = results.getTextFieldValue(8)
            givenName = results.getTextFieldValue(9)
            dateOfBirth = results.getTextFieldValue(5)
            dateOfExpiry = results.getTextFieldValue(3)
            nationality = results.getTextFieldValue(26)
            docIssuedCountryCode = results.getTextFieldValue(1)
            // This bitmap becomes both the portrait preview and the image that
            // finishDocumentCapture later passes to the host.
            documentImage = results.getGraphicFieldBitmap(201)

            // Any empty text field or a missing image sends the user to the failure screen, and
            // State.documentData is left as it was.
            if (surname.isNullOrEmpty() || givenName.isNullOrEmpty() || nationality.isNullOrEmpty() ||
                docIssuedCountryCode.isNullOrEmpty() || dateOfBirth.isNullOrEmpty() || dateOfExpiry.isNullOrEmpty() ||
                documentImage == null) {
                setVisibleView(RegulaUIMode.FAILED)
                return
            }

            // Only field type 3 is checked. If any of its values has validity 2, the expired
            // screen is shown instead of the preview.
            for (field in results.textResult!!.fields) {
                if (field.fieldType == 3) {
                    val expired = field.values.any {
                        it.validity == 2
                    }
                    if (expired) {
                        setVisibleView(RegulaUIMode.EXPIRED)
                        return
                    }
                }
            }

            val portrait = requireView().findViewById<ImageView>(R.id.portrait_image)
            portrait.setImageBitmap(documentImage)

            requireView().findViewById<TextView>(R.id.first_name).text = givenName
            requireView().findViewById<TextView>(R.id.last_name).text = surname
            requireView().findViewById<TextView>(R.id.nationality_value).text = nationality
            requireView().findViewById<TextView>(R.id.country_issued).text = docIssuedCountryCode
            // The dates are shown reformatted, but State.documentData below keeps the raw strings
            // returned by the reader.
            requireView().findViewById<TextView>(R.id.date_of_birth).text = formatDisplayDate(dateOfBirth!!)
            requireView().findViewById<TextView>(R.id.date_of_expiration).text = formatDisplayDate(dateOfExpiry!!)

            //store the data in the state
            State.documentData = (DocumentDemographicBo(dateOfBirth!!, dateOfExpiry!!, docIssuedCountryCode!!,
                givenName!!, nationality!!, surname!!))

            // Show the "confirm" screen
            setVisibleView(RegulaUIMode.PASSPORT_PREVIEW)

        }
    }

    /**
     * Applies each colour in State.config that is not null to the fragment's views, and some of
     * them also to the DocumentReader's own UI. Color.parseColor throws on a string it cannot
     * parse. Views that are missing are skipped by the safe calls.
     */
    private fun applyTheme() {
        //1, update primary background color
        State.config?.run {
            // The primary background colour is passed to the reader as a raw string, both as its
            // background colour and as its tint colour.
            primaryBackgroundColor?.let {
                requireView().findViewById<LinearLayout>(R.id.fragment_layout)?.setBackgroundColor(Color.parseColor(it))
                // pass the color to the document reader
                DocumentReader.getInstance().getColorCustomization().setBackgroundColor(it)
                DocumentReader.getInstance().getColorCustomization().setTintColor(it)

            }
        }

        //2, update primary text color
        State.config?.run {
            primaryTextColor?.let {
                requireView().findViewById<TextView>(R.id.welcome_title)?.setTextColor(Color.parseColor(it))
                requireView().findViewById<TextView>(R.id.hint_1)?.setTextColor(Color.parseColor(it))
                requireView().findViewById<TextView>(R.id.hint_2)?.setTextColor(Color.parseColor(it))
                requireView().findViewById<TextView>(R.id.chip_not_supported).setTextColor(Color.parseColor(it))
                // pass the text color to the document reader
                DocumentReader.getInstance().getColorCustomization().setTextColor(it)
            }
        }

        //3, update primary button background color
        State.config?.run {
            primaryActionButtonBackgroundColor?.let {
                val buttonColor = Color.parseColor(it)
                requireView().findViewById<Button>(R.id.button_start_scan)?.backgroundTintList = ColorStateList.valueOf(buttonColor)
                requireView().findViewById<Button>(R.id.button_start_scan_with_chip)?.backgroundTintList = ColorStateList.valueOf(buttonColor)
                requireView().findViewById<Button>(R.id.button_confirm)?.backgroundTintList = ColorStateList.valueOf(buttonColor)
                requireView().findViewById<Button>(R.id.passport_preview_button_continue)?.backgroundTintList = ColorStateList.valueOf(buttonColor)
                requireView().findViewById<Button>(R.id.passport_preview_button_retake)?.backgroundTintList = ColorStateList.valueOf(buttonColor)
            }
        }

        //4, update primary button text color
        State.config?.run {
            primaryActionButtonTextColor?.let {
                val buttonTextColor = Color.parseColor(it)
                requireView().findViewById<Button>(R.id.button_start_scan)?.setTextColor(buttonTextColor)
                requireView().findViewById<Button>(R.id.button_start_scan_with_chip)?.setTextColor(buttonTextColor)
                requireView().findViewById<Button>(R.id.button_confirm)?.setTextColor(buttonTextColor)
                requireView().findViewById<Button>(R.id.passport_preview_button_continue)?.setTextColor(buttonTextColor)
                requireView().findViewById<Button>(R.id.passport_preview_button_retake)?.setTextColor(buttonTextColor)
            }
        }

        //5, update primary button link color
        State.config?.run {
            primaryLinkColor?.let {
                val linkColor = Color.parseColor(it)
                requireView().findViewById<Button>(R.id.button_retake)?.setTextColor(linkColor)
                requireView().findViewById<TextView>(R.id.button_cancel)?.setTextColor(linkColor)
            }
        }

        //6, update icon color
        State.config?.run {
            iconColor?.let {
                requireView().findViewById<ImageView>(R.id.hint_2_image)?.backgroundTintList = ColorStateList.valueOf(Color.parseColor(it))
            }
        }

        //7, update secondary background color
        State.config?.run {
            secondaryBackgroundColor?.let {
                // tint the backdrop with a lighter or darker shade of the secondary background color
                val backgroundColor = Color.parseColor(it)
                // Example: black has luminance 0, which is below 0.5, so it counts as dark and is
                // blended 10% toward white. A white background would be blended toward black.
                val opacityColor = if (isDarkColor(backgroundColor)) {
                    blendColor(backgroundColor, Color.WHITE)
                } else {
                    blendColor(backgroundColor, Color.BLACK)
                }
                requireView().findViewById<LinearLayout>(R.id.passport_backdrop_background).backgroundTintList =
                    ColorStateList.valueOf(opacityColor)

                // apply the secondary background color to the result screens
                requireView().findViewById<FrameLayout>(R.id.other_doc_preview_screen)?.setBackgroundColor(backgroundColor)
                requireView().findViewById<ConstraintLayout>(R.id.passport_preview_screen)?.setBackgroundColor(backgroundColor)
                requireView().findViewById<ConstraintLayout>(R.id.scan_failed_screen)?.setBackgroundColor(backgroundColor)
                requireView().findViewById<ConstraintLayout>(R.id.expired_passport_screen)?.setBackgroundColor(backgroundColor)
                requireView().findViewById<ConstraintLayout>(R.id.chip_not_supported_screen)?.setBackgroundColor(backgroundColor)

            }
        }

        //8 update secondary text color
        State.config?.run {
            secondaryTextColor?.let {
                val textColor = Color.parseColor(it)
                requireView().findViewById<TextView>(R.id.passport_expired_message)?.setTextColor(textColor)
                requireView().findViewById<TextView>(R.id.chip_not_supported_message)?.setTextColor(textColor)
                requireView().findViewById<TextView>(R.id.scan_failed_message)?.setTextColor(textColor)
                requireView().findViewById<TextView>(R.id.verify_information)?.setTextColor(textColor)
                requireView().findViewById<TextView>(R.id.first_name)?.setTextColor(textColor)
                requireView().findViewById<TextView>(R.id.last_name)?.setTextColor(textColor)
                requireView().findViewById<TextView>(R.id.date_of_birth_label)?.setTextColor(textColor)
                requireView().findViewById<TextView>(R.id.date_of_birth)?.setTextColor(textColor)
                requireView().findViewById<TextView>(R.id.nationality_label)?.setTextColor(textColor)
                requireView().findViewById<TextView>(R.id.nationality_value)?.setTextColor(textColor)
                requireView().findViewById<TextView>(R.id.country_issued_label)?.setTextColor(textColor)
                requireView().findViewById<TextView>(R.id.country_issued)?.setTextColor(textColor)
                requireView().findViewById<TextView>(R.id.date_of_expiration_label)?.setTextColor(textColor)
                requireView().findViewById<TextView>(R.id.date_of_expiration)?.setTextColor(textColor)
            }
        }
        //9 update second action button background color
        State.config?.run {
            secondaryActionButtonBackgroundColor?.let {
                val buttonColor = Color.parseColor(it)
                requireView().findViewById<Button>(R.id.expired_button_retry)?.backgroundTintList = ColorStateList.valueOf(buttonColor)
                requireView().findViewById<Button>(R.id.chip_not_supported_button_continue)?.backgroundTintList = ColorStateList.valueOf(buttonColor)
                requireView().findViewById<Button>(R.id.scan_failed_button_retry)?.backgroundTintList = ColorStateList.valueOf(buttonColor)
            }
        }
        //10 update second action button text color
        State.config?.run {
            secondaryActionButtonTextColor?.let {
                val buttonTextColor = Color.parseColor(it)
                requireView().findViewById<Button>(R.id.expired_button_retry)?.setTextColor(buttonTextColor)
                requireView().findViewById<Button>(R.id.chip_not_supported_button_continue)?.setTextColor(buttonTextColor)
                requireView().findViewById<Button>(R.id.scan_failed_button_retry)?.setTextColor(buttonTextColor)
            }
        }

        //11 update second button link color
        State.config?.run {
            secondaryLinkColor?.let {
                val linkColor = Color.parseColor(it)
                requireView().findViewById<Button>(R.id.expired_button_cancel)?.setTextColor(linkColor)
                requireView().findViewById<Button>(R.id.scan_failed_button_cancel)?.setTextColor(linkColor)
            }
        }
    }

    /**
     * Example: "03-15-1990" is parsed with the MM-dd-yyyy pattern and returned as LocalDate's ISO
     * text, "1990-03-15". Text that does not match the pattern makes LocalDate.parse throw.
     */
    private fun formatDisplayDate(date: String): String {
        // Convert from MM-dd-yyyy to the ISO yyyy-MM-dd format
        val formatter = DateTimeFormatter.ofPattern("MM-dd-yyyy", Locale.ENGLISH)
        return LocalDate.parse(date, formatter).toString()
    }

    /**
     * Called when the document capture UI is to be closed without completing the capture.
     */
    private fun onDocumentCaptureFailure(failureCode: Int) {
        // Failure codes used in this fragment are -200 (cancel buttons, reader initialization
        // errors and exceptions) and -205 (camera action 3).
        navDelegate?.run {
            onDocumentCaptureFailure(this@DocumentCaptureFragment, failureCode)
        }
    }

    /**
     * Theming runs first, then NFC detection, the button wiring and the reader configuration. The
     * fragment always starts on the welcome screen.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyTheme()

        //the device has no NFC adapter, so the chip scan is not supported
        val nfcAdapter = NfcAdapter.getDefaultAdapter(context)
        // When the device has no NFC adapter, the chip button is disabled and dimmed, and the
        // chip_not_supported text is shown. The plain scan stays available.
        if(nfcAdapter == null) {
            requireView().findViewById<Button>(R.id.button_start_scan_with_chip).isEnabled = false
            requireView().findViewById<TextView>(R.id.chip_not_supported).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.button_start_scan_with_chip).alpha = 0.2f
        }

        //#region Button handlers
        requireView().findViewById<TextView>(R.id.button_cancel)?.setOnClickListener {
            onDocumentCaptureFailure(-200)
        }

        requireView().findViewById<Button>(R.id.button_start_scan)?.setOnClickListener {
            // The plain scan clears doChipScan before starting. Retry and retake buttons call
            // initDocScan without touching the flag, so they repeat the last chosen mode.
            doChipScan = false
            initDocScan()
        }

        // The chip flow sets doChipScan and starts the scan only from the instruction dialog's
        // Continue button.
        requireView().findViewById<Button>(R.id.button_start_scan_with_chip)?.setOnClickListener {
            showChipScanInstructionDialog()
        }

        requireView().findViewById<Button>(R.id.expired_button_retry)?.setOnClickListener {
            restartDocScan()
        }

        requireView().findViewById<Button>(R.id.expired_button_cancel)?.setOnClickListener {
            onDocumentCaptureFailure(-200)
        }

        // Shows the photo-scan results stored before the chip-not-supported screen appeared. No
        // chip data is used.
        requireView().findViewById<Button>(R.id.chip_not_supported_button_continue)?.setOnClickListener {
            displayResults(tempResults)
        }

        // restartDocScan simply calls initDocScan, so the reader goes through its prepare and
        // initialize steps again.
        requireView().findViewById<Button>(R.id.button_retake)?.setOnClickListener {
            restartDocScan()
        }

        // Both confirm buttons finish the capture. button_confirm is on the generic-document
        // preview, and passport_preview_button_continue is on the passport preview.
        requireView().findViewById<Button>(R.id.button_confirm)?.setOnClickListener {
            finishDocumentCapture()
        }
        requireView().findViewById<Button>(R.id.passport_preview_button_continue)?.setOnClickListener {
            finishDocumentCapture()
        }

        requireView().findViewById<Button>(R.id.passport_preview_button_retake)?.setOnClickListener {
            restartDocScan()
        }

        requireView().findViewById<Button>(R.id.scan_failed_button_retry)?.setOnClickListener {
            initDocScan()
        }

        requireView().findViewById<Button>(R.id.scan_failed_button_cancel)?.setOnClickListener {
            onDocumentCaptureFailure(-200)
        }

        //#region
        //Configuration
        DocumentReader.getInstance().getProcessParams().dateFormat = "mm-dd-yyyy"
        // These DocumentReader singleton process parameters are shared by every scan started later
        // from this fragment.
        DocumentReader.getInstance().getProcessParams().timeout = 0.0
        DocumentReader.getInstance().getProcessParams().timeoutFromFirstDetect = 0.0
        DocumentReader.getInstance().getProcessParams().timeoutFromFirstDocType = 0.0
        DocumentReader.getInstance().getProcessParams().multipageProcessing = false

        setVisibleView(RegulaUIMode.WELCOME)
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Locks the activity to portrait for as long as the fragment is attached. onDetach
        // restores an unspecified orientation.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        return inflater.inflate(R.layout.fragment_regula_document_capture, container, false)
    }

    /**
     * Dismisses the loading dialog if it is still showing, so it does not outlive the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadingDialog?.run {
            dismiss()
            loadingDialog = null
        }
    }

    /**
     * Clears the host reference and the held results. The companion fields, such as the scanned
     * values and doChipScan, are kept.
     */
    override fun onDetach() {
        super.onDetach()
        navDelegate = null
        tempResults = null
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    /**
     * Copies the identifier and both rejection lists from the device configuration into the
     * companion fields. When there is no configuration, the values from the previous attach or the
     * defaults stay in place.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val deviceConfig = State.deviceConfiguration
        deviceConfig?.regulaConfig?.run {
            DocumentCaptureFragment.identifier = this.identifier
            DocumentCaptureFragment.rejectedForChip = this.rejectedForChip
            DocumentCaptureFragment.rejectedCrossMatch = this.rejectedCrossMatch
        }
        if (context is NavDelegate) {
            navDelegate = context
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Shows the loading dialog and reads the raw resource R.raw.regula into memory. It then asks
     * DocumentReader to prepare with the identifier, and once preparation completes, initializes
     * the reader with those bytes and opens the camera, which reports back to completion.
     */
    private fun initDocScan() {
        val scannerLoadedTitle = getString(R.string.regula_dialog_title)
        // Assigning the field lets the progress callback update the title, and lets completion,
        // the init callback and onDestroy dismiss the dialog.
        loadingDialog = showDialog(scannerLoadedTitle)
        try {
            val `is` = resources.openRawResource(R.raw.regula)
            // The buffer is sized from available() and filled with a single read call.
            val rawFileBytes = ByteArray(`is`.available())
            `is`.read(rawFileBytes)
            // Preparation is asynchronous. The stream is closed right after this call returns, but
            // the byte array already holds the data the init callback needs.
            DocumentReader.getInstance().showScanner(requireContext(), identifier,
                object : PrepareCallback {
                    override fun onPrepareProgressChanged(progress: Int) {
                        // The progress percentage replaces the dialog title, for example
                        // "<message>: 40%".
                        val msg: String = getString(R.string.regula_dialog_message) + ": " + progress + "%"
                        loadingDialog?.setTitle(msg)
                    }

                    override fun onPrepareCompleted(b: Boolean, error: DocumentReaderException?) {
                        // This runs whatever the prepare result was. The initialize result alone
                        // decides between opening the camera and reporting -200.
                        DocumentReader.getInstance().initialize(requireContext(), rawFileBytes) { b, error ->
                            if (b) {
                                loadingDialog?.run {
                                    if (isShowing) { dismiss() }
                                }
                                // The scenario is set on every successful start, just before the
                                // camera opens.
                                DocumentReader.getInstance().getProcessParams().scenario = "Ocr"
                                DocumentReader.getInstance().startCamera(requireContext(), completion)
                            } else {
                                onDocumentCaptureFailure(-200)
                            }
                        }
                    }
                })
            `is`.close()
        } catch (ex: Exception) {
            // Any exception while reading the resource or calling the reader is logged and
            // reported to the host as failure -200.
            ex.printStackTrace()
            onDocumentCaptureFailure(-200)
        }

    }

    private fun restartDocScan() {
        initDocScan()
    }

    /**
     * Builds a non-cancelable dialog with a progress spinner tinted with the primary button
     * colour. show() both displays the dialog and returns it.
     */
    private fun showDialog(msg: String): AlertDialog? {
        val loadingDialogBuilder = AlertDialog.Builder(activity)
        val view = layoutInflater.inflate(R.layout.loading_dialog,
            requireView().findViewById(R.id.fragment_layout), false)
        State.config?.run {
            primaryActionButtonBackgroundColor?.let {
                val buttonColor = Color.parseColor(it)
                view.findViewById<ProgressBar>(R.id.progressBar2).indeterminateTintList = ColorStateList.valueOf(buttonColor)
            }
        }
        loadingDialogBuilder.setTitle(msg)
        loadingDialogBuilder.setView(view)
        loadingDialogBuilder.setCancelable(false)
        return loadingDialogBuilder.show()
    }

    /**
     * Uses ColorUtils' relative luminance, which ranges from 0 to 1. Anything below the midpoint
     * counts as dark.
     */
    private fun isDarkColor(color: Int): Boolean {
        return ColorUtils.calculateLuminance(color) < 0.5
    }

    /**
     * Mixes 10% of the second colour into the first. Example: black blended with white gives each
     * channel 255 × 0.1 = 25.5, which truncates to 25, so the result is #191919.
     */
    private fun blendColor(colorBg: Int, color: Int): Int {
        val ratio = 0.1f
        return ColorUtils.blendARGB(colorBg, color, ratio)
    }

    /**
     * Shows the chip scan instruction dialog, themed with the configured colors.
     */
    private fun showChipScanInstructionDialog() {
        // The dialog view is themed with the same State.config colours as the main screen before
        // it is shown.
        val builder = AlertDialog.Builder(activity, R.style.RoundedAlertDialog)
        val view = layoutInflater.inflate(
                R.layout.chip_scan_instruction,
                requireView().findViewById(R.id.fragment_layout),
                false
        )
        State.config?.run {
            primaryActionButtonBackgroundColor?.let {
                view.findViewById<Button>(R.id.button_continue_scan_with_chip)?.backgroundTintList = ColorStateList.valueOf(Color.parseColor(it))
            }
        }
        State.config?.run {
            primaryActionButtonTextColor?.let {
                view.findViewById<Button>(R.id.button_continue_scan_with_chip)?.setTextColor(Color.parseColor(it))
            }
        }
        State.config?.run {
            iconColor?.let {
                view.findViewById<ImageView>(R.id.chip_icon)?.backgroundTintList = ColorStateList.valueOf(Color.parseColor(it))
            }
        }
        State.config?.run {
            primaryBackgroundColor?.let {
                view.setBackgroundColor(Color.parseColor(it))
            }
        }
        State.config?.run {
            primaryTextColor?.let {
                view.findViewById<TextView>(R.id.chip_location_description)?.setTextColor(Color.parseColor(it))
                view.findViewById<TextView>(R.id.chip_location_outside)?.setTextColor(Color.parseColor(it))
                view.findViewById<TextView>(R.id.chip_location_inside)?.setTextColor(Color.parseColor(it))
                view.findViewById<TextView>(R.id.chip_location_middle)?.setTextColor(Color.parseColor(it))
                view.findViewById<TextView>(R.id.chip_location_having_trouble)?.setTextColor(Color.parseColor(it))
            }
        }
        builder.setView(view)
        val dialog = builder.show()

        // Sets doChipScan before starting the scan, so the completion callback can try a chip read
        // once the photo scan passes.
        view.findViewById<Button>(R.id.button_continue_scan_with_chip).setOnClickListener {
            // Perform the chip scan
            doChipScan = true
            initDocScan()
            dialog.dismiss()
        }
    }


    /**
     * Implemented by the host Activity and picked up in onAttach.
     */
    interface NavDelegate {
        /**
         * Receives the bitmap in documentImage: the portrait for passports, or graphic field type
         * 207 for other documents.
         */
        fun onDocumentCaptureSuccess(documentCaptureFragment: DocumentCaptureFragment, id: Bitmap)
        /**
         * reason is -200 or -205, as sent by onDocumentCaptureFailure in this fragment.
         */
        fun onDocumentCaptureFailure(documentCaptureFragment: DocumentCaptureFragment, reason: Int)
    }


    /**
     * These fields are static, so every instance of the fragment shares them and they keep their
     * values across scans and re-attachments.
     */
    companion object {

        /**
         * Public and written at several points during one scan: field type 1 after the status
         * check, field type 11 before the chip decision and field type 26 in displayResults.
         */
        var nationality : String? = null
        private var surname : String? = null
        private var givenName : String? = null
        private var dateOfBirth : String? = null
        private var dateOfExpiry : String? = null
        private var docIssuedCountryCode : String? = null
        private var documentImage : Bitmap? = null
        private var identifier = "Passports"
        /**
         * Set by the start buttons, by the instruction dialog and whenever a scan reports a
         * non-zero chipPage. It decides whether the completion callback tries a chip read.
         */
        var doChipScan = true
        /**
         * Replaced in onAttach from the device configuration. Nationalities listed here skip the
         * chip read and go to the chip-not-supported screen.
         */
        var rejectedForChip = ArrayList<String>()
        /**
         * Maps a nationality to field names such as "ft_Surname" whose cross-check is skipped for
         * that nationality. A null map or null list skips nothing.
         */
        private var rejectedCrossMatch: HashMap<String, ArrayList<String>>? = null
        private val where = DocumentCaptureFragment::class.java.name

        /**
         * Returns a new instance of [DocumentCaptureFragment].
         */
        fun newInstance() = DocumentCaptureFragment()
    }

}
