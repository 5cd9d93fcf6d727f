package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * MaBaas API の応答 (XML) の共通部分. stat は "ok" で成功, "ng" で失敗 (error_code / error_msg).
 * install_id はサーバーが払い出したインストールID.
 */
@Root(name = "response", strict = false)
public class MaBaasApiBaseResult {

    /**
     * Every element here is optional, so a missing one stays null instead of failing the parse.
     */
    @Element(name = "stat", required = false)
    public String stat;

    @Element(name = "error_code", required = false)
    public String errorCode;

    @Element(name = "error_msg", required = false)
    public String errorMsg;

    @Element(name = "install_id", required = false)
    public String installId;

    /**
     * Simple builds each response through this no-arg constructor.
     */
    public MaBaasApiBaseResult() {
    }
}
