package com.lv.imanara.core.base.device;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * アプリ専用領域(getFilesDir)に置く共通リソースファイルの読み書き。<br>
 * パスはこの領域からの相対パス(例: "ModuleSetting.xml", "html/TopActivity.html")。
 */
public class LocalStorage {

    private LocalStorage() {
    }

    private static File file(Context context, String path) {
        return new File(context.getFilesDir(), path);
    }

    /**
     * ファイルの有無
     */
    public static boolean exists(Context context, String path) {
        return file(context, path).isFile();
    }

    /**
     * ファイルを UTF-8 の文字列として読む。
     */
    public static String read(Context context, String path) throws IOException {
        return new String(Files.readAllBytes(file(context, path).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * ファイルを UTF-8 の文字列として読む。
     */
    public static String readFile(Context context, String path) throws IOException {
        return read(context, path);
    }

    /**
     * ファイルを書き込む(フォルダは作成、既存ファイルは置き換え)。
     */
    public static void write(Context context, String path, byte[] data) throws IOException {
        File target = file(context, path);
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("フォルダを作成できません: " + parent);
        }
        try (OutputStream out = new FileOutputStream(target)) {
            out.write(data);
        }
    }

    /**
     * html フォルダのURI(WebViewのベースURL)。
     */
    public static String getLocalStorageURIPathToHTML(Context context) {
        return "file://" + file(context, "html").getAbsolutePath() + "/";
    }
}
