/*
 * Single-method callback that receives an activity result together with the MAActivity that
 * received it.
 */
package com.lv.imanara.core.base.logic;

import android.content.Intent;

/**
 * MAActivity の onActivityResult を受け取る(要求コードは受け取り側で判定する)
 */
public interface MAOnActivityResultCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data, MAActivity activity);
}
