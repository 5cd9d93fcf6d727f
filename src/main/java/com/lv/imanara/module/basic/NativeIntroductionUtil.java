/*
 * Static helper that launches the built-in tutorial for a result.
 */
package com.lv.imanara.module.basic;

import android.app.Activity;
import android.content.Intent;

/**
 * アプリ内蔵のチュートリアル(ModuleSetting opening.showIntroduction = "native")
 */
public class NativeIntroductionUtil {

    /** 起動画面の onActivityResult で受ける要求コード(共通リソースのチュートリアルと同じ) */
    static final int REQUEST_CODE = 1000;

    private NativeIntroductionUtil() {
    }

    public static void startNativeIntroduction(Activity activity) {
        // The result returns to the given activity's onActivityResult with REQUEST_CODE, as
        // RESULT_OK when the tutorial is completed.
        activity.startActivityForResult(new Intent(activity, NativeIntroductionActivity.class), REQUEST_CODE);
    }
}
