/*
 * Shows the handover confirmation screen with a toolbar and tab bar, and on each resume fetches
 * member codes through HandoverManager while no non-blank manage code is stored. The main button
 * records in the manager that the stamp was shown, opens the stamp card through Logic and closes
 * this screen. The assistance button opens the handover flow and leaves this screen open. onPause
 * cancels the pending request, and a RESULT_OK from any launched activity closes this screen as
 * well.
 */
package com.lv.imanara.custom.handover

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import com.lv.imanara.core.base.logic.Logic
import com.lv.imanara.custom.core.CustomDialogUtil
import com.lv.imanara.custom.core.CustomTabBaseActivity
import com.lv.imanara.custom.core.hideProgress
import com.lv.imanara.custom.core.showProgress
import com.dortalor.R
import com.dortalor.databinding.CustomActivityHandoverConfirmBinding

class HandoverConfirmActivity : CustomTabBaseActivity() {
    /**
     * The manager keeps this activity for its API calls; its properties live in shared
     * preferences, so their values outlast this instance.
     */
    private val manager = HandoverManager(this)

    private lateinit var binding: CustomActivityHandoverConfirmBinding

    override fun onCreateCalled(savedInstanceState: Bundle?) {
        super.onCreateCalled(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.custom_activity_handover_confirm)
        // Lets LiveData bound in the layout update with this activity's lifecycle.
        binding.lifecycleOwner = this
        setToolbarTitleTextColor()

        addTabBar()

        setSupportActionBar(binding.toolBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)


        binding.buttonMain.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Stored before finish(), so the flag persists after this screen closes.
                manager.didShowStamp = true
                val logic = Logic(this@HandoverConfirmActivity);
                logic.transStampCard(null)
                finish()
            }
        })

        binding.buttonAssistance.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val logic = Logic(this@HandoverConfirmActivity);
                logic.transHandover(null)
            }
        })
    }

    override fun onResume() {
        super.onResume()

        // Fetch member info when no manage code is stored yet
        if (true != manager.manageCode?.isNotBlank()) {
            // Reached when manageCode is null or blank: a null from the safe call is unequal to
            // true, just as false is.
            showProgress()
            manager.requestMemberInfo(object : HandoverManager.OnHandoverManagerListener {
                override fun onComplete(result: HandoverManager.Result, message: String?) {
                    when {
                        result == HandoverManager.Result.Success -> {
                            hideProgress()
                        }
                        result == HandoverManager.Result.Failure -> {
                            // Both error dialogs close the screen when their button is pressed.
                            CustomDialogUtil.showSystemError(this@HandoverConfirmActivity, message, DialogInterface.OnClickListener { dialog, which ->
                                finish()
                            })
                        }
                        result == HandoverManager.Result.NoNetwork -> {
                            CustomDialogUtil.showNoNetwork(this@HandoverConfirmActivity, DialogInterface.OnClickListener { dialog, which ->
                                finish()
                            })
                        }
                    }
                }
            });
        }
    }

    override fun onPause() {
        // onResume asks again while no manage code is stored.
        manager.cancel()
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code counts, so whatever activity returns OK ends this screen too.
        if (resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, HandoverConfirmActivity::class.java)
            // Passes the tab bar order for "MP03" so that CustomTabBaseActivity builds the tabs in
            // that order.
            intent.putExtra(CustomTabBaseActivity.INTENT_KEY_TAB_BAR_ORDER, CustomTabBaseActivity.getOrderOfTabBar("MP03"))
            // Clears the activities above an existing instance of this screen rather than stacking
            // a second one, and the zero transition below disables the animation.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            activity.startActivity(intent)
            activity.overridePendingTransition(0, 0)
        }
    }
}
