/*
 * Robolectric tests of PointCardActivity against the StubServer from TestSupport.server(). open()
 * starts the server and the screen and waits until the total shows 600, and exchangeButton returns
 * a prize row's exchange button once that row is laid out. The tests check the history and prize
 * lists, that a button is enabled only when the total covers the prize, that a confirmed exchange
 * lowers the total and stores a coupon through CommonCouponDao, and that an exchange the server
 * refuses shows its message and stores nothing.
 */
package com.lv.imanara.module.point;

import static com.lv.imanara.TestSupport.shows;
import static com.lv.imanara.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dortalor.R;
import com.lv.imanara.TestSupport;
import com.lv.imanara.core.base.device.db.dao.CommonCouponDao;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.core.maapi.result.entity.PrizeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The point card against the stand-in (seed: 600 points in 2 history rows, prizes of 300 and 1000). */
@RunWith(RobolectricTestRunner.class)
public class PointCardActivityTest {

    private PointCardActivity open() {
        TestSupport.server();
        PointCardActivity activity = Robolectric.buildActivity(PointCardActivity.class).setup().get();
        TextView total = activity.findViewById(R.id.point_total_text);
        // contains is a substring check, so any text around the number is allowed.
        waitFor(() -> total.getText().toString().contains("600"));
        return activity;
    }

    private static Button exchangeButton(PointCardActivity activity, int position) {
        RecyclerView prizes = activity.findViewById(R.id.recycler);
        // Prize rows are bound only after loading, so this waits for the holder before reading it.
        waitFor(() -> prizes.findViewHolderForAdapterPosition(position) != null);
        return prizes.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.prize_exchange_button);
    }

    @Test
    public void showsTotalHistoryAndPrizes() {
        PointCardActivity activity = open();
        RecyclerView history = activity.findViewById(R.id.point_history_recycler);
        waitFor(() -> history.getAdapter().getItemCount() == 2);
        RecyclerView prizes = activity.findViewById(R.id.recycler);
        waitFor(() -> prizes.getAdapter().getItemCount() == 2);
        // 300 points are covered, 1000 are not
        waitFor(() -> exchangeButton(activity, 0).isEnabled());
        assertFalse(exchangeButton(activity, 1).isEnabled());
    }

    @Test
    public void exchangeLowersTotalAndStoresCoupon() {
        PointCardActivity activity = open();
        waitFor(() -> exchangeButton(activity, 0).isEnabled());
        exchangeButton(activity, 0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TextView total = activity.findViewById(R.id.point_total_text);
        // The total drops from 600 to 300, the cost of the first prize.
        waitFor(() -> total.getText().toString().contains("300"));
        List<CommonCoupon> stored = new CommonCouponDao(activity).selectDLCommonCouponAll();
        assertEquals(1, stored.size());
        // Exactly one coupon, P001, is stored.
        assertEquals("P001", stored.get(0).commonCouponId);
        // After the exchange the latest dialog is still an AlertDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void aRotationDuringThePrizeLoadLoadsAgain() {
        RecyclerView prizes = TestSupport.recreatedDuringFirstLoad(PointCardActivity.class).findViewById(R.id.recycler);
        waitFor(() -> prizes.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aRotationAfterThePointsLoadedEndsCleanly() {
        // Recreating after the points have loaded, then waiting until no request is running, makes
        // any late response arrive within this test.
        open().recreate();
        TestSupport.untilRequestsStop();
    }

    @Test
    public void exchangeNotCoveredIsRefused() {
        PointCardActivity activity = open();
        PrizeData lunch = new PrizeData();
        lunch.prizeId = "PP02";
        lunch.prizeType = 1;
        // A hand-built PrizeData with id PP02 is exchanged directly, which skips both the disabled
        // button and the confirmation dialog.
        new PointPrizeExchanger(activity, lunch).exchange();
        // the server's message, as a snackbar on the toolbar's screen
        waitFor(() -> shows(activity.getWindow().getDecorView(), "ポイントが足りません"));
        // A refused exchange stores no coupon.
        assertTrue(new CommonCouponDao(activity).selectDLCommonCouponAll().isEmpty());
    }
}
