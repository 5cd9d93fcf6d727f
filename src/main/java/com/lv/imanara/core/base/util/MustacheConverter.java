/*
 * Fills an HTML template in two passes. convert2 first expands each section from the first
 * registered Map that holds a List under the section name, then replaces the remaining tags from
 * the keyword map. Keywords and list maps build up across calls until clear is called, so register
 * them before convert2.
 */
package com.lv.imanara.core.base.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTMLテンプレートの Mustache 記法を置き換える。<br>
 * {{キーワード}} はエスケープした値、{{{キーワード}}} はそのままの値に置き換える(未登録は空文字)。
 * {@link #addList(Object)} で渡した Map のうち値が List の項目は、{{#名前}}…{{/名前}} を要素ごとに繰り返す。
 */
public class MustacheConverter {
    /**
     * Non-greedy and DOTALL, so a section body may span lines and ends at the first closing tag
     * whose name matches the opening one through the back-reference.
     */
    private static final Pattern SECTION = Pattern.compile("\\{\\{#(\\w+)\\}\\}(.*?)\\{\\{/\\1\\}\\}", Pattern.DOTALL);
    /**
     * Triple braces are tried first, so {{{x}}} is read as one raw tag. Group 1 holds raw names
     * and group 2 holds escaped ones, and a dotted name is looked up as a single key.
     */
    private static final Pattern TAG = Pattern.compile("\\{\\{\\{\\s*([\\w.]+)\\s*\\}\\}\\}|\\{\\{\\s*([\\w.]+)\\s*\\}\\}");

    private final Map<String, String> keywords = new HashMap<>();
    private final List<Map<?, ?>> lists = new ArrayList<>();

    public void addKeyword(String keyword, String value) {
        keywords.put(keyword, value);
    }

    /**
     * @param list 名前 → 要素(Map)の List を持つ Map
     */
    public void addList(Object list) {
        if (list instanceof Map) {
            lists.add((Map<?, ?>) list);
        }
    }

    public void clear() {
        keywords.clear();
        lists.clear();
    }

    /**
     * テンプレートを変換する。
     */
    public String convert2(String template) {
        Matcher section = SECTION.matcher(template);
        StringBuffer sb = new StringBuffer();
        while (section.find()) {
            StringBuilder repeated = new StringBuilder();
            // Renders the body once per element. A list [{name:A},{name:B}] with body
            // <li>{{name}}</li> gives <li>A</li><li>B</li>; an unknown name gives an empty list,
            // so the section disappears.
            for (Object item : findList(section.group(1))) {
                repeated.append(replaceTags(section.group(2), item instanceof Map ? (Map<?, ?>) item : null));
            }
            // quoteReplacement keeps $ and backslashes in values from being read as group
            // references.
            section.appendReplacement(sb, Matcher.quoteReplacement(repeated.toString()));
        }
        section.appendTail(sb);
        return replaceTags(sb.toString(), null);
    }

    private List<?> findList(String name) {
        for (Map<?, ?> map : lists) {
            if (map.get(name) instanceof List) {
                return (List<?>) map.get(name);
            }
        }
        return new ArrayList<>();
    }

    private String replaceTags(String text, Map<?, ?> item) {
        Matcher tag = TAG.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (tag.find()) {
            boolean raw = tag.group(1) != null;
            String name = raw ? tag.group(1) : tag.group(2);
            // Item values shadow keywords. Because containsKey is used, an item key mapped to null
            // renders empty instead of falling back to the keyword.
            Object value = (item != null && item.containsKey(name)) ? item.get(name) : keywords.get(name);
            String str = value == null ? "" : value.toString();
            tag.appendReplacement(sb, Matcher.quoteReplacement(raw ? str : TextUtils.htmlEncode(str)));
        }
        tag.appendTail(sb);
        return sb.toString();
    }
}
