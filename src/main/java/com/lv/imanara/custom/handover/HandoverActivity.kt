/*
 * Handover screen. It shows this install's manage code, mails that code with its pin, and checks
 * an entered user id and pin through HandoverManager. Input is validated on every keystroke and
 * again on confirm. A request runs only when both fields are valid, with the progress overlay
 * shown, and the result picks a dialog. On success the entered pair is stored and the app returns
 * to the top screen.
 */
package com.lv.imanara.custom.handover

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.textfield.TextInputLayout
import com.lv.imanara.core.base.logic.Logic
import com.lv.imanara.core.base.logic.MAActivity
import com.lv.imanara.core.base.util.CoreUtil
import com.lv.imanara.core.base.util.DialogUtil
import com.lv.imanara.custom.core.CustomDialogUtil
import com.lv.imanara.custom.core.hideProgress
import com.lv.imanara.custom.core.showProgress
import com.dortalor.R
import com.dortalor.databinding.CustomActivityHandoverBinding

class HandoverActivity : MAActivity() {

    private lateinit var binding: CustomActivityHandoverBinding
    private val manager = HandoverManager(this)

    override fun onCreateCalled(savedInstanceState: Bundle?) {
        binding = DataBindingUtil.setContentView(this, R.layout.custom_activity_handover)
        // The lifecycle owner lets the layout's bindings observe the model's values.
        binding.lifecycleOwner = this
        binding.model = ViewModelProvider(this).get(HandoverViewModel::class.java)

        setToolbarTitleTextColor()
        addTabBar()
        setSupportActionBar(binding.toolBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.model?.displayUserId?.value = getString(
            R.string.custom_handover_handover_user_id,
            HandoverManager(this).manageCode
        )

        binding.buttonMain.setOnClickListener {
            // The recipient is empty, and the body is formatted with the manage code and the pin
            // code.
            CoreUtil.sendMail(
                this,
                "",
                getString(R.string.custom_handover_handover_mail_title),
                getString(
                    R.string.custom_handover_handover_mail_text_message,
                    manager.manageCode,
                    manager.pinCode
                )
            )
        }

        // Validating both fields here marks a field the user never typed in, whose value is null,
        // as invalid.
        binding.buttonConfirm.setOnClickListener {
            // Plain let, not ?.let, so a null value still reaches validate, which treats null as
            // invalid.
            binding.model?.userId?.value.let {
                validate(it, binding.textInputUserId)
            }
            binding.model?.pinCode?.value.let {
                validate(it, binding.textInputPinCode)
            }
            val id = binding.model?.userId?.value ?: ""
            val pin = binding.model?.pinCode?.value ?: ""
            // When both fields are wrong, the Elvis operator makes the user id error the one
            // shown.
            val error = binding.textInputUserId.error ?: binding.textInputPinCode.error
            if (error != null) {
                DialogUtil.showOKDialog(this, error.toString(), null)
                return@setOnClickListener
            }
            // The overlay is hidden only from the two error dialogs' OK buttons or from onStop. On
            // success it stays up until the activity finishes.
            showProgress()
            manager.requestCheckUser(id, pin, object : HandoverManager.OnHandoverManagerListener {
                override fun onComplete(result: HandoverManager.Result, message: String?) {
                    when (result) {
                        HandoverManager.Result.NoNetwork -> {
                            CustomDialogUtil.showNoNetwork(this@HandoverActivity, DialogInterface.OnClickListener { _, _ ->
                                hideProgress()
                            })
                        }
                        HandoverManager.Result.Failure -> {
                            CustomDialogUtil.showSystemError(this@HandoverActivity, message, DialogInterface.OnClickListener { _, _ ->
                                hideProgress()
                            })
                        }
                        HandoverManager.Result.Success -> {
                            // The checked id and pin are stored and didShowStamp is set before the
                            // completion dialog appears. Its OK finishes this screen and calls
                            // transTop(null).
                            manager.update(id, pin)
                            manager.didShowStamp = true
                            DialogUtil.showOKDialog(
                                this@HandoverActivity,
                                getString(R.string.custom_handover_handover_message_complete),
                                DialogInterface.OnClickListener { _, _ ->
                                    finish()
                                    Logic(this@HandoverActivity).transTop(null)
                                }
                            )
                        }
                    }
                }
            })
        }

        binding.textInputUserIdEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every keystroke, so the field's error appears or clears while the user
                // types.
                validate(s, binding.textInputUserId)
            }
            override fun afterTextChanged(s: Editable?) { }
        })
        binding.textInputPinCodeEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                validate(s, binding.textInputPinCode)
            }
            override fun afterTextChanged(s: Editable?) { }
        })
    }

    override fun onStop() {
        // Cancels any pending check before the screen stops, so no result dialog is raised for a
        // stopped activity. It then removes the overlay.
        manager.cancel()
        hideProgress()
        super.onStop()
    }

    /**
     * Picks the field by comparing the layout passed in with each binding field. A field is valid
     * only at exactly the length in its integer resource: if that length were 8, 7 or 9 characters
     * would set the error and 8 would clear it.
     */
    private fun validate(s: CharSequence?, textInputLayout: TextInputLayout) {
        if (textInputLayout == binding.textInputUserId) {
            binding.textInputUserId.isErrorEnabled =
                s == null || s.length != resources.getInteger(R.integer.custom_error_input_length_user_id)
            binding.textInputUserId.error =
                if (binding.textInputUserId.isErrorEnabled)
                    getString(R.string.custom_handover_handover_message_invalid_user_id) else null
        }
        if (textInputLayout == binding.textInputPinCode) {
            binding.textInputPinCode.isErrorEnabled =
                s == null || s.length != resources.getInteger(R.integer.custom_error_input_length_pin_code)
            binding.textInputPinCode.error =
                if (binding.textInputPinCode.isErrorEnabled)
                    getString(R.string.custom_handover_handover_message_invalid_pin_code) else null
        }
    }
}
