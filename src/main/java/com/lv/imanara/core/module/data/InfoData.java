/*
 * One news item mapped from XML by Simple XML. strict=false skips unknown elements, and
 * required=false leaves a field null when its element is absent, so any getter may return null.
 * User also stores this object as JSON for the detail screen.
 */
package com.lv.imanara.core.module.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * お知らせ 1件 (app_info の応答). created は表示用の作成日時 (一覧・詳細にそのまま表示する).
 */
@Root(name = "info_data", strict = false)
public class InfoData {

    @Element(name = "id", required = false)
    public String id;

    @Element(name = "title", required = false)
    public String title;

    @Element(name = "created", required = false)
    public String created;

    /** 本文 */
    @Element(name = "text", required = false)
    public String text;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCreated() {
        return created;
    }

    public String getText() {
        return text;
    }
}
