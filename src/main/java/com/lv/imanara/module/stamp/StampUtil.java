/*
 * Static helpers for stamp card and stamp rally screens. The string builders take localized
 * fragments from MAActivity.getStr and parse and format dates through MADateTimeUtil in JST. They
 * throw IllegalArgumentException when the activity is null. rallyFlag picks between stamp card and
 * stamp rally wording. setFabVisibility anchors a floating action button in a CoordinatorLayout or
 * detaches it.
 */
package com.lv.imanara.module.stamp;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.dortalor.R;

import org.joda.time.DateTime;

public class StampUtil {

    /**
     * The private constructor means only the static methods are used.
     */
    private StampUtil() {}

    /**
     * Returns the prefix, a space, then the formatted deadline if it is still in the future,
     * otherwise the expired text. For example, a past date yields the prefix, a space and the
     * expired text, with no date.
     */
    @NonNull public static String toPresentationCardExpireDate(String dateTimeString, @Nullable MAActivity maActivity) {
        if (maActivity == null) {
            throw new IllegalArgumentException("toPresentationCardExpireDate maActivity null");
        }

        DateTime jstExpireDt = MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(dateTimeString);
        StringBuilder expireDateBuilder = new StringBuilder();
        expireDateBuilder.append(maActivity.getStr("prize_exchange_deadline_prefix"));
        expireDateBuilder.append(" ");
        if (MADateTimeUtil.isFutureDateTime(jstExpireDt)) {
            expireDateBuilder.append(MADateTimeUtil.convertToJSTPresentationDateTimeString(jstExpireDt));
        }
        else {
            expireDateBuilder.append(maActivity.getStr("prize_exchange_deadline_expired"));
        }

        return expireDateBuilder.toString();
    }

    @NonNull public static String toPresentationStampCollectableTerm(String startDateTimeString, String endDateTimeString, @Nullable MAActivity maActivity, boolean rallyFlag) {
        if (maActivity == null) {
            throw new IllegalArgumentException("toPresentationStampCollectableTerm maActivity null");
        }

        DateTime jstStartDt = MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(startDateTimeString);
        DateTime jstEndDt = MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(endDateTimeString);
        StringBuilder stampCollectableTermBuilder = new StringBuilder();
        // rallyFlag chooses only the prefix here and the finished text below; the date range is
        // formatted the same way for both.
        if (rallyFlag == false) {
            stampCollectableTermBuilder.append(maActivity.getStr("stamp_card_collectable_term_prefix"));
            stampCollectableTermBuilder.append(" ");
        } else {
            stampCollectableTermBuilder.append(maActivity.getStr("stamp_rally_collectable_term_prefix"));
            stampCollectableTermBuilder.append(" ");
        }

        // The end instant is extended by 999 ms before the future check. For example, an end of
        // 12:00:00 is compared as 12:00:00.999, so the term still counts as open during that whole
        // second. Only the end is checked, so a term that has not started yet still shows its
        // range.
        if (MADateTimeUtil.isFutureDateTime(jstEndDt.plusSeconds(1).minusMillis(1))) {
            stampCollectableTermBuilder.append(MADateTimeUtil.convertToJSTPresentationDateTimeString(jstStartDt));
            stampCollectableTermBuilder.append(" ～ ");
            stampCollectableTermBuilder.append(MADateTimeUtil.convertToJSTPresentationDateTimeString(jstEndDt));
        }

        else {
            // Once the end has passed, only the finished text follows the prefix and both dates
            // are dropped.
            if (rallyFlag == false) {
                stampCollectableTermBuilder.append( maActivity.getStr("stamp_card_collectable_term_finished"));
            } else {
                stampCollectableTermBuilder.append( maActivity.getStr("stamp_rally_collectable_term_finished"));
            }
        }

        return stampCollectableTermBuilder.toString();
    }

    @NonNull public static String toPointString(int point, @Nullable MAActivity maActivity) {
        if (maActivity == null) {
            throw new IllegalArgumentException("toPointString maActivity null");
        }
        // Number then unit with no space; for example, 3 becomes "3" followed by the
        // units_of_stamp text.
        return point + maActivity.getStr("units_of_stamp");
    }

    @Nullable public static String toPresentationAlreadyCompletedCount(int compCnt, String prizeName, @Nullable MAActivity maActivity) {
        if (maActivity == null) {
            throw new IllegalArgumentException("toPointString maActivity null");
        }
        // Returns null for a negative count, while zero still produces text. The format is prefix,
        // prizeName, a space, count, suffix; for example, a count of 2 gives prefix + prizeName +
        // " 2" + suffix.
        String text = null;
        if (0 <= compCnt) {
            text = maActivity.getStr("stamp_card_completed_count_prefix")
                    + prizeName + " "
                    + compCnt
                    + maActivity.getStr("stamp_card_completed_count_suffix");
        }
        return text;
    }

    @NonNull public static String toPrizeExchangeString(int exchangableCount, int nextExchangable,boolean rallyFlag, @Nullable MAActivity maActivity) {
        if (maActivity == null) {
            throw new IllegalArgumentException("toPointString maActivity null");
        }

        StringBuilder prizeExchangeBuilder = new StringBuilder();
        // Only a count of exactly 0 selects the "will be able to exchange after" wording with
        // nextExchangable. Any other count, negatives included, shows the exchangeable-times
        // wording. For example, (0, 3) gives prefix, 3, suffix, while (2, 5) gives the times
        // prefix, 2 and the suffix, ignoring nextExchangable and rallyFlag.
        if (exchangableCount == 0) {
            if (rallyFlag) {
                prizeExchangeBuilder.append(maActivity.getStr("stamp_rally_will_be_able_to_exchange_after_prefix"));
                prizeExchangeBuilder.append(nextExchangable);
                prizeExchangeBuilder.append(maActivity.getStr("stamp_rally_will_be_able_to_exchange_after_suffix"));
            } else {
                prizeExchangeBuilder.append(maActivity.getStr("stamp_card_will_be_able_to_exchange_after_prefix"));
                prizeExchangeBuilder.append(nextExchangable);
                prizeExchangeBuilder.append(maActivity.getStr("stamp_card_will_be_able_to_exchange_after_suffix"));
            }
        } else {
            prizeExchangeBuilder.append(maActivity.getStr("prize_exchangable_number_of_times_prefix"));
            prizeExchangeBuilder.append(exchangableCount);
            prizeExchangeBuilder.append(maActivity.getStr("prize_exchangable_number_of_times_suffix"));
        }

        return prizeExchangeBuilder.toString();
    }

    public static void setFabVisibility(FloatingActionButton fab, boolean visibility) {
        if (visibility == true) {
            // Showing builds new WRAP_CONTENT params that replace any the button had, and anchors
            // the button to the bottom end of R.id.app_bar.
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                    CoordinatorLayout.LayoutParams.WRAP_CONTENT,
                    CoordinatorLayout.LayoutParams.WRAP_CONTENT);
            params.anchorGravity = Gravity.END | Gravity.BOTTOM;
            params.setAnchorId(R.id.app_bar);

            // fab_margin を四辺のマージンとして設定
            int margin = (int) fab.getContext().getResources().getDimension(R.dimen.fab_margin);
            params.setMargins(margin, margin, margin, margin);

            fab.setLayoutParams(params);
            fab.setVisibility(View.VISIBLE);
        } else {
            // Hiding expects the button to already hold CoordinatorLayout params, and otherwise
            // the cast throws ClassCastException. The anchor is cleared before the button is set
            // to GONE.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
            params.setAnchorId(View.NO_ID);
            fab.setLayoutParams(params);
            fab.setVisibility(View.GONE);
        }
    }

}
