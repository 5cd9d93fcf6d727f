package com.lv.imanara.module.basic;

import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;

/**
 * 多目的画面の基底クラス。<br>
 * ローカルストレージの html/&lt;クラス名&gt;.html を表示する(onCreateCalled は public のまま継承する)。
 */
public abstract class MultipurposeActivity extends MACommonResourceHtmlActivity {
}
