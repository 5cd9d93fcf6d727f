/*
 * Keeps an in-memory map from literal ID to text, loaded from Literal.xml in local storage and
 * read through a synchronized lookup. A reload builds a fresh map first and only then replaces the
 * contents, so a parse failure keeps the earlier texts.
 */
package com.lv.imanara.core.base.manager;

import android.content.Context;
import android.util.Xml;

import com.lv.imanara.core.base.device.LocalStorage;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 文言管理。LocalStorage の Literal.xml(&lt;literal id="..."&gt;文言&lt;/literal&gt;)を保持する。
 */
public class LiteralManager {
    private static final String FILE_NAME = "Literal.xml";
    private static final LiteralManager instance = new LiteralManager();

    private final Map<String, String> literals = new HashMap<>();

    private LiteralManager() {
    }

    public static LiteralManager getInstance() {
        return instance;
    }

    /**
     * LocalStorage の Literal.xml を読み込み直す。
     */
    public synchronized void init(Context context) throws IOException {
        Map<String, String> loaded = new HashMap<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(LocalStorage.read(context, FILE_NAME)));
            // Walks every event to the end of the document, so literal elements are found at any
            // depth. A repeated id keeps the last text, and an element without an id is stored
            // under a null key.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "literal".equals(parser.getName())) {
                    String id = parser.getAttributeValue(null, "id");
                    // nextText reads up to the matching end tag and throws a parse error if the
                    // element contains child tags.
                    loaded.put(id, parser.nextText());
                }
            }
        } catch (XmlPullParserException e) {
            // Folding the parse error into an IOException gives callers one exception type for
            // both read and parse failures.
            throw new IOException("文言ファイルの読み込みに失敗しました" + e);
        }
        literals.clear();
        literals.putAll(loaded);
    }

    /**
     * @param id 文言ID
     * @return 文言。未定義なら ""
     */
    public synchronized String getStr(String id) {
        String value = literals.get(id);
        return value != null ? value : "";
    }
}
