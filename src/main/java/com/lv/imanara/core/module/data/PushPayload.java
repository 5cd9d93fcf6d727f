package com.lv.imanara.core.module.data;

/**
 * プッシュ通知から起動された際の通知内容。<br>
 */
public class PushPayload {
    /** 起動時に実行するコマンド */
    public String command;
    /** プッシュID */
    public String pushId;
    /** プッシュIDの種別 */
    public String pushIdType;
}
