/*
 * Runs before any screen. On first launch it copies the bundled settings, text and HTML from
 * assets into LocalStorage. It then initialises the preference, setting, literal and calendar
 * helpers, in that order. It also holds the launch source (a push payload, or a URL scheme command
 * and flag) for MAActivity to read and clear.
 */
package com.lv.imanara.core.base.logic;

import android.app.Application;

import com.lv.imanara.core.base.device.LocalStorage;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.AssetUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.googleapi.GoogleCalendarApiUtil;
import com.lv.imanara.core.module.data.PushPayload;

import java.io.IOException;

/**
 * アプリケーションクラス。<br>
 * 初回起動時に assets の共通リソース(ModuleSetting.xml, Literal.xml, html/*)を LocalStorage へコピーし、
 * 画面より先に設定・文言を読み込む。起動元(PUSH / URLスキーム)の情報を MAActivity のために保持する。
 */
public class MAApplication extends Application {
    private static final String MODULE_SETTING_FILE = "ModuleSetting.xml";
    private static final String LITERAL_FILE = "Literal.xml";
    private static final String HTML_DIR = "html";

    private PushPayload pushPayload;
    private String schemeCommand;
    private boolean launchedByURLScheme;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // ModuleSetting.xml is written last by the copy, so its presence means an earlier copy
            // finished. An interrupted copy is repeated on the next start.
            if (!LocalStorage.exists(this, MODULE_SETTING_FILE)) {
                copyCommonResourcesFromAssets();
            }
            SharedPreferencesUtil.init(this);
            // The copy must come before these init calls, which load the settings and literals.
            ModuleSettingManager.getInstance().init(this);
            LiteralManager.getInstance().init(this);
            GoogleCalendarApiUtil.init(this);
        } catch (IOException e) {
            // A copy or read failure stops the app at startup rather than letting it run without
            // settings.
            throw new IllegalStateException("共通リソースを読み込めません", e);
        }
    }

    /**
     * 同梱の共通リソースを LocalStorage へコピーする(ModuleSetting.xml は最後に書き、コピー完了の印とする)。
     */
    private void copyCommonResourcesFromAssets() throws IOException {
        // list returns bare names, so each is joined with html/ to form both the asset path and
        // the storage path. A null listing copies no HTML.
        String[] htmlFiles = getAssets().list(HTML_DIR);
        if (htmlFiles != null) {
            for (String name : htmlFiles) {
                String path = HTML_DIR + "/" + name;
                LocalStorage.write(this, path, AssetUtil.getAssetsBytes(this, path));
            }
        }
        LocalStorage.write(this, LITERAL_FILE, AssetUtil.getAssetsBytes(this, LITERAL_FILE));
        LocalStorage.write(this, MODULE_SETTING_FILE, AssetUtil.getAssetsBytes(this, MODULE_SETTING_FILE));
    }

    public PushPayload getPushPayload() {
        return pushPayload;
    }

    public void setPushPayload(PushPayload pushPayload) {
        this.pushPayload = pushPayload;
    }

    public String getSchemeCommand() {
        return schemeCommand;
    }

    /**
     * @param schemeCommand null を渡すとURLスキーム起動フラグも下ろす(起動元情報の初期化)
     */
    public void setSchemeCommand(String schemeCommand) {
        this.schemeCommand = schemeCommand;
        // Only clearing the command resets the flag; setting a non-null command leaves
        // launchedByURLScheme unchanged.
        if (schemeCommand == null) {
            launchedByURLScheme = false;
        }
    }

    public boolean isLaunchedByURLScheme() {
        return launchedByURLScheme;
    }

    public void setLaunchedByURLScheme(boolean launchedByURLScheme) {
        this.launchedByURLScheme = launchedByURLScheme;
    }
}
