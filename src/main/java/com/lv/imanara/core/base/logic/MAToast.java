package com.lv.imanara.core.base.logic;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

/**
 * Snackbarに対応した動的制御ができるToastクラス。<br>
 * <ul>
 * <li>親Viewが取得できる場合はSnackbar、それ以外はToastを出す。</li>
 *
 * </ul>
 */

@SuppressWarnings({"WeakerAccess", "unused", "CanBeFinal"})
public class MAToast {
    // These constants are this class's own durations, not Toast's or Snackbar's values; any value
    // other than LENGTH_SHORT is treated as long.
    public static final int LENGTH_SHORT = 1;
    public static final int LENGTH_LONG = 2;

    private final Toast mToast;
    private final Snackbar mSnackbar;

    private MAToast(Toast toast) {
        mSnackbar = null;
        mToast = toast;
    }

    private MAToast(Snackbar snackbar) {
        mSnackbar = snackbar;
        mToast = null;
    }

    /**
     * Make an MAToast.
     *
     * @param context  The context to use. Usually your {@link android.app.Application}
     *                 or {@link android.app.Activity} object.
     * @param text     The text to show.  Can be formatted text.
     * @param duration How long to display the message. Either {@link #LENGTH_SHORT} or
     *                 {@link #LENGTH_LONG}
     * @return MAToast
     */
    public static MAToast makeText(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration, null);
    }

    /**
     * Make an MAToast.
     *
     * @param context  The context to use. Usually your {@link android.app.Application}
     *                 or {@link android.app.Activity} object.
     * @param text     The text to show.  Can be formatted text.
     * @param duration How long to display the message. Either {@link #LENGTH_SHORT} or
     *                 {@link #LENGTH_LONG}
     * @param parent   SnackbarをshowするParent Viewを指定する
     * @return MAToast
     */
    public static MAToast makeText(Context context, CharSequence text, int duration, View parent) {
        // An explicit parent wins, so a Snackbar is shown even when context is null.
        if (parent != null) {
            if (LENGTH_SHORT == duration) {
                return new MAToast(Snackbar.make(parent, text, Snackbar.LENGTH_SHORT));
            } else {
                return new MAToast(Snackbar.make(parent, text, Snackbar.LENGTH_LONG));
            }
        }

        // Without a parent, a context is required; a null context throws here instead of failing
        // later inside Toast.
        if (context == null) {
            throw new RuntimeException();
        }

        // An MAActivity that supplies a Snackbar parent gets a Snackbar; every other context falls
        // back to a plain Toast.
        if (context instanceof MAActivity) {
            MAActivity maActivity = (MAActivity) context;
            if (maActivity.getSnackBarParent() != null) {
                if (LENGTH_SHORT == duration) {
                    return new MAToast(Snackbar.make(maActivity.getSnackBarParent(), text, Snackbar.LENGTH_SHORT));
                } else {
                    return new MAToast(Snackbar.make(maActivity.getSnackBarParent(), text, Snackbar.LENGTH_LONG));
                }
            }
        }

        if (LENGTH_SHORT == duration) {
            return new MAToast(Toast.makeText(context, text, Toast.LENGTH_SHORT));
        }

        return new MAToast(Toast.makeText(context, text, Toast.LENGTH_LONG));
    }

    public void show() {
        // Exactly one of the two fields is set by the constructors, so the inner null check is
        // only a guard.
        if (mSnackbar != null) {
            mSnackbar.show();
        } else {
            if (mToast != null) {
                mToast.show();
            }
        }

    }
}
