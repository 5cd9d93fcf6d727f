/*
 * Holds one push history entry as raw strings read from XML; no field is parsed or converted here.
 */
package com.lv.imanara.core.maapi.result.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * プッシュ通知の履歴 1件. send_date は yyyyMMddHHmmss (JST), trans は開くコマンド.
 */
@Root(name = "push_history", strict = false)
public class PushHistory {

    @Element(name = "push_title", required = false)
    public String pushTitle;

    @Element(name = "message", required = false)
    public String message;

    @Element(name = "send_date", required = false)
    public String sendDate;

    @Element(name = "image_url", required = false)
    public String imageUrl;

    /**
     * Kept as text, so any numeric use of the ratio needs parsing by the caller.
     */
    @Element(name = "image_aspect_ratio", required = false)
    public String imageAspectRatio;

    @Element(name = "trans", required = false)
    public String trans;
}
