/*
 * Shows AlertDialogs for an Activity. Every preset method ends in the ten-argument
 * showAlertDialog, which returns null for a missing or finishing Activity and adds only the
 * buttons whose labels are non-null. Button labels and preset texts come through getStr, so
 * LiteralManager must answer for those ids before a dialog is built.
 */
package com.lv.imanara.core.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lv.imanara.core.base.manager.LiteralManager;

/**
 * ダイアログ表示ユーティリティ
 */
public class DialogUtil {

    private DialogUtil() {
    }

    /**
     * 文言マスタの文言を取得する
     */
    public static String getStr(String literalId) {
        // Every preset text and button label passes through here, so all dialogs show whatever the
        // LiteralManager singleton currently holds.
        return LiteralManager.getInstance().getStr(literalId);
    }

    /**
     * 汎用アラートダイアログ。ラベルが null のボタンは出さない。
     *
     * @return 表示したダイアログ(画面が無い・終了中なら null)
     */
    public static AlertDialog showAlertDialog(Activity activity, String title, String message,
                                              String positiveLabel, DialogInterface.OnClickListener positiveListener,
                                              String negativeLabel, DialogInterface.OnClickListener negativeListener,
                                              String neutralLabel, DialogInterface.OnClickListener neutralListener,
                                              boolean cancelable) {
        // A finishing Activity can no longer host a window, so no dialog is built; callers of
        // every method here must expect null.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable);
        // A null label drops the button even when a listener is given, while a label with a null
        // listener gives a button that only closes the dialog.
        if (positiveLabel != null) {
            builder.setPositiveButton(positiveLabel, positiveListener);
        }
        if (negativeLabel != null) {
            builder.setNegativeButton(negativeLabel, negativeListener);
        }
        if (neutralLabel != null) {
            builder.setNeutralButton(neutralLabel, neutralListener);
        }
        return builder.show();
    }

    /**
     * メッセージとOKボタンだけのダイアログ
     */
    public static AlertDialog showAlertDialog(Activity activity, String message) {
        // Shares its name with the full method but shows only a message and OK, with a null
        // listener and cancelable true.
        return showOKDialog(activity, message, null, true);
    }

    public static AlertDialog showOKDialog(Activity activity, String message, DialogInterface.OnClickListener listener) {
        return showOKDialog(activity, message, listener, true);
    }

    public static AlertDialog showOKDialog(Activity activity, String message, DialogInterface.OnClickListener listener,
                                           boolean cancelable) {
        // The title and the negative and neutral labels are null, so the dialog shows only the
        // message and one OK button.
        return showAlertDialog(activity, null, message, getStr("button_ok"), listener,
                null, null, null, null, cancelable);
    }

    /**
     * 通信エラーダイアログ
     */
    public static AlertDialog showNoNetworkDialog(Activity activity) {
        // The OK listener is null, so tapping OK only closes the dialog.
        return showAlertDialog(activity, getStr("dlg_network_error_title"), getStr("dlg_network_error"),
                getStr("button_ok"), null, null, null, null, null, true);
    }

    /**
     * 新しいバージョンがあることを知らせるダイアログ(「更新する」「今は更新しない」)
     */
    public static AlertDialog showNormalVersionUpDialog(Activity activity, DialogInterface.OnClickListener updateListener,
                                                        DialogInterface.OnClickListener notNowListener) {
        // Not cancelable, so back and outside taps do nothing; the dialog ends only through one of
        // its two buttons.
        return showAlertDialog(activity, getStr("dlg_version_up_title"), getStr("dlg_version_up"),
                getStr("button_version_up"), updateListener, getStr("button_not_now"), notNowListener,
                null, null, false);
    }

    /**
     * 更新しないと使えないことを知らせるダイアログ(「更新する」「終了」)
     */
    public static AlertDialog showForceVersionUpDialog(Activity activity, DialogInterface.OnClickListener updateListener,
                                                       DialogInterface.OnClickListener finishListener) {
        // Uses the same title and update button as the normal version-up dialog, but changes the
        // message and puts an app-finish button in the negative slot.
        return showAlertDialog(activity, getStr("dlg_version_up_title"), getStr("dlg_force_version_up"),
                getStr("button_version_up"), updateListener, getStr("button_app_finish"), finishListener,
                null, null, false);
    }
}
