/*
 * Extension functions that show and hide the layout view custom_progress on any MAActivity. Both
 * do nothing while the activity is finishing or when the layout has no such view.
 */
package com.lv.imanara.custom.core

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.lv.imanara.core.base.logic.MAActivity
import com.dortalor.R

fun MAActivity.showProgress() {
    if (isFinishing) return
    findViewById<View>(R.id.custom_progress)?.apply {
        visibility = View.VISIBLE
        val imm = this@showProgress.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        // The focused view's token closes the keyboard. With nothing focused, a new View supplies
        // the token instead.
        imm.hideSoftInputFromWindow(
            (currentFocus ?: View(this@showProgress)).windowToken,
            0
        )
    }
}

fun MAActivity.hideProgress() {
    if (isFinishing) return
    findViewById<View>(R.id.custom_progress)?.apply {
        visibility = View.GONE
    }
}
