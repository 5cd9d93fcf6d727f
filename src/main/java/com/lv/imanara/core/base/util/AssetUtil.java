/*
 * Reads a whole asset file into memory, either as raw bytes or decoded as UTF-8 text.
 */
package com.lv.imanara.core.base.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * assets フォルダのファイル読み込み
 */
public class AssetUtil {

    private AssetUtil() {
    }

    /**
     * assets 内のファイルをバイト列で読む。
     */
    public static byte[] getAssetsBytes(Context context, String path) throws IOException {
        // try-with-resources closes the stream even when reading fails. A missing path makes open
        // throw an IOException.
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int length;
            // Copies in 8 KB chunks until read returns -1, so a file of any size is read in full,
            // limited only by memory.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return out.toByteArray();
        }
    }

    /**
     * assets 内のファイルを UTF-8 の文字列で読む。
     */
    public static String getAssetsFile(Context context, String path) throws IOException {
        return new String(getAssetsBytes(context, path), StandardCharsets.UTF_8);
    }
}
