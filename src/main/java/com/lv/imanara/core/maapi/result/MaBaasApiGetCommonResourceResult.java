/*
 * Maps a shared resource download into a list of file name and content pairs, plus the inherited
 * status fields.
 */
package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;

@Root(name = "response", strict = false)
public class MaBaasApiGetCommonResourceResult extends MaBaasApiBaseResult {
    /** 共通リソースのファイル(ModuleSetting.xml, Literal.xml, html/*.html) */
    @ElementList(name = "resource_list", entry = "resource", required = false)
    public ArrayList<Resource> resourceList;

    /**
     * Each resource element yields one fileName and content pair; content has data = true, so it
     * is written as CDATA when serialised and may hold markup text.
     */
    @Root(name = "resource", strict = false)
    public static class Resource {
        /** LocalStorage 内のパス(例 "html/TopActivity.html") */
        @Element(name = "file_name", required = false)
        public String fileName;

        /** ファイルの内容(UTF-8 テキスト) */
        @Element(name = "content", required = false, data = true)
        public String content;
    }
}
