/*
 * Immutable, package-private holder for one message string bound for the WebView.
 */
package com.lv.imanara.core.base.logic;

/**
 * WebView(JavaScript側)へ送るメッセージ(JSON文字列)
 */
class MessageForWebView {
    final String message;

    MessageForWebView(String message) {
        this.message = message;
    }
}
