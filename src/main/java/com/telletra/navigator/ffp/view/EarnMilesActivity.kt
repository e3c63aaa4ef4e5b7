/*
 * Shows the activity_earn_miles layout when created and adds no other behavior of its own.
 */
package com.telletra.navigator.ffp.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.telletra.navigator.R

class EarnMilesActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_earn_miles)
    }
}
