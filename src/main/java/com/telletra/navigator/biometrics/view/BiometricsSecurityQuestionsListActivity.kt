/*
 * Lists security questions fetched through a presenter and returns the one the user taps to the
 * calling activity. A caller launches it with start, passing the texts of questions already
 * selected. onCreate forwards that list to the presenter, which calls back into the
 * SecurityQuestionView methods to show or dismiss a progress dialog, toast an error, or supply the
 * questions to display. Tapping a row sets RESULT_OK with the question's index, code and
 * description, then closes the screen.
 */
package com.telletra.navigator.biometrics.view

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zenlabex.biometric.sdk.data.SecurityQuestion
import com.telletra.navigator.R
import com.telletra.navigator.biometrics.model.sdk.BiometricsSdkProvider
import com.telletra.navigator.biometrics.presenter.BiometricsSecurityQuestionsListPresenter
import com.telletra.navigator.biometrics.view.enrollment.SecurityQuestionView
import com.telletra.navigator.util.TapThrottle
import com.telletra.navigator.util.getProgressDialog
import com.telletra.navigator.util.showToast

/**
 * Shows the available security questions and returns the one the user picks to the caller.
 */

class BiometricsSecurityQuestionsListActivity : AppCompatActivity(), SecurityQuestionView {

    /**
     * Lazy, so the presenter and the SDK object built from this activity are created on first use,
     * which is the loadSecurityQuestions call in onCreate.
     */
    private val presenterLazy = lazy {
        BiometricsSecurityQuestionsListPresenter(this, BiometricsSdkProvider.createSdk(this))
    }
    /**
     * The progress dialog is also created on first use, so a dismiss that comes before any show
     * still builds it.
     */
    private val dialogLazy = lazy {
        getProgressDialog()
    }

    private val presenter: BiometricsSecurityQuestionsListPresenter by presenterLazy
    private val dialog: Dialog by dialogLazy

    companion object {
        /**
         * The result must be read in the caller's onActivityResult under this requestCode. The
         * extra keys used here and in the result intent are what the caller depends on.
         */
        fun start(activity: Activity, selectedQuestions: ArrayList<String>, requestCode: Int) {
            val intent  = Intent(activity, BiometricsSecurityQuestionsListActivity::class.java)
            intent.putStringArrayListExtra("extra_selected_questions", selectedQuestions)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Shows the load-error string as a short toast.
     */
    override fun showLoadingQuestions() {
        val msg = getString(R.string.biometric_security_questions_error_loading)
        showToast(this, msg)
    }

    /**
     * Shows the shared progress dialog; hideAnswerField dismisses that same instance.
     */
    override fun showAnswerField() {
        dialog.show()
    }

    override fun hideAnswerField() {
        dialog.dismiss()
    }

    override fun showQuestions(questions: List<SecurityQuestion>) {

        // Each row inflates item_security_question, whose root must be a TextView for the cast
        // below to succeed. The row text is set to questionDescription rather than ArrayAdapter's
        // default toString of the item.
        val adapter = object : ArrayAdapter<SecurityQuestion>(this, R.layout.item_security_question, questions) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent).also {
                    val textView = it as TextView
                    val sq = getItem(position)
                    textView.text = sq?.questionDescription
                }
                return view
            }
        }

        findViewById<ListView>(R.id.lstQuestions).also { lv ->
            lv.adapter = adapter
            val dividerColor = this.getColor(R.color.whiteAlpha12)
            lv.divider = ColorDrawable(dividerColor)
            lv.dividerHeight = TapThrottle.dpToPx(1)

            // The tapped position indexes the same questions list the adapter was built from, so
            // the returned question matches the row. The three extras go on a fresh intent, and
            // finish then delivers it to the caller.
            lv.setOnItemClickListener { _, _, position, _ ->
                questions[position].also { question ->
                    setResult(
                        Activity.RESULT_OK,
                        Intent().also {
                            it.putExtra("extra_question_index", question.index)
                            it.putExtra("extra_question_code", question.questionCode)
                            it.putExtra("extra_question_description", question.questionDescription)
                        })
                    finish()
                }

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_biometrics_security_questions_list)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }

        // A missing intent or extra falls back to an empty list, so the presenter always receives
        // a non-null list.
        val listOfQuestTxt = intent?.getStringArrayListExtra("extra_selected_questions") ?: ArrayList()
        presenter.loadSecurityQuestions(listOfQuestTxt)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Up closes the screen without calling setResult, so the caller receives
            // RESULT_CANCELED with no data.
            android.R.id.home -> {
                this.finish()
                return super.onOptionsItemSelected(item)
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }
}
