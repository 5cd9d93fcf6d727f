/*
 * Builds the two stock alert dialogs used by the custom screens, a network error and a system
 * error, on top of DialogUtil.showAlertDialog. Each has one OK button wired to the caller's
 * listener, no other buttons, and false as the last argument.
 */
package com.lv.imanara.custom.core

import android.app.Activity
import android.content.DialogInterface

import com.lv.imanara.core.base.util.DialogUtil
import com.dortalor.R

class CustomDialogUtil {

    companion object {
        fun showNoNetwork(activity: Activity, listener: DialogInterface.OnClickListener) {
            DialogUtil.showAlertDialog(
                activity,
                DialogUtil.getStr("dlg_network_error_title"),
                DialogUtil.getStr("dlg_network_error"),
                DialogUtil.getStr("button_ok"),
                listener,
                null,
                null,
                null,
                null,
                false
            )
        }

        /**
         * The dialog has no title, and a null message falls back to the custom_dialog_system_error
         * string resource.
         */
        fun showSystemError(activity: Activity, message: String?, listener: DialogInterface.OnClickListener) {
            DialogUtil.showAlertDialog(
                activity,
                null,
                message ?: activity.getString(R.string.custom_dialog_system_error),
                DialogUtil.getStr("button_ok"),
                listener,
                null,
                null,
                null,
                null,
                false
            )
        }
    }
}
