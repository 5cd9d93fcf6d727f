/*
 * Built-in three-page tutorial in which one button moves through the PAGES strings and finishes
 * with RESULT_OK on the last page. The current page index survives recreation through the saved
 * state bundle.
 */
package com.lv.imanara.module.basic;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.dortalor.R;
import com.lv.imanara.core.base.logic.MAActivity;

/**
 * 内蔵チュートリアル。文言 native_introduction_1..3 を順に表示し、最後のページで RESULT_OK を返す。
 */
public class NativeIntroductionActivity extends MAActivity {

    private static final String[] PAGES = {"native_introduction_1", "native_introduction_2", "native_introduction_3"};
    private static final String STATE_PAGE = "STATE_PAGE";

    private int mPage = 0;

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_native_introduction);
        if (savedInstanceState != null) {
            // Restores the index written in onSaveInstanceState, so recreation such as rotation
            // does not restart the tutorial.
            mPage = savedInstanceState.getInt(STATE_PAGE);
        }
        findViewById(R.id.native_introduction_next).setOnClickListener(v -> {
            // With three pages, taps on pages 0 and 1 move to pages 1 and 2, and the tap on page 2
            // ends the screen.
            if (mPage + 1 < PAGES.length) {
                mPage++;
                showPage();
            } else {
                setResult(RESULT_OK);
                finish();
            }
        });
        showPage();
    }

    /**
     * Shows the text for mPage. The button reads "button_next" until mPage is the last index,
     * where it becomes "button_start".
     */
    private void showPage() {
        ((TextView) findViewById(R.id.native_introduction_text)).setText(getStr(PAGES[mPage]));
        ((Button) findViewById(R.id.native_introduction_next))
                .setText(getStr(mPage + 1 < PAGES.length ? "button_next" : "button_start"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_PAGE, mPage);
    }
}
