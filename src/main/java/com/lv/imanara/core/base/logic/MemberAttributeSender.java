/*
 * Reads each member attribute saved on the device and sends them all in one member_info call,
 * tagged with the activity's window ID and user agent. The subscription returned by the call is
 * not kept, so this class cannot cancel it. Results and errors are only logged.
 */
package com.lv.imanara.core.base.logic;

import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiMemberInfoResult;

import rx.Observer;

/**
 * 端末に保存された会員属性をサーバーへ送信する(member_info)。<br>
 */
public class MemberAttributeSender {
    private final MAActivity mMAActivity;

    public MemberAttributeSender(MAActivity activity) {
        mMAActivity = activity;
    }

    public void start() {
        // Argument order follows the member_info parameter list. Each name gets the "attribute_"
        // prefix, so "dispname" reads the key "attribute_dispname", and an unsaved key is sent as
        // an empty string. The trailing error handler returns each error unchanged to onError.
        MaBaasApiUtil.execMemberInfo(
                value("manage_code"), value("dispname"), value("birth"), value("birth_open_flag"),
                value("office_zipcode"), value("office_prefcode"), value("office_municipalitycode"),
                value("office_townname"), value("office_mansionname"), value("office_companyname"),
                value("office_departmentname"), value("office_tel"), value("office_position"),
                value("office_mailaddress1"), value("office_mailaddress2"),
                value("home_zipcode"), value("home_prefcode"), value("home_municipalitycode"),
                value("home_townname"), value("home_mansionname"), value("home_tel"),
                value("home_mailaddress1"), value("home_mailaddress2"),
                mMAActivity.getWindowId(), mMAActivity.getUserAgent(), new Observer<MaBaasApiMemberInfoResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("MemberAttributeSender onError: " + e);
                    }

                    @Override
                    public void onNext(MaBaasApiMemberInfoResult result) {
                        // A null result is logged as null instead of throwing.
                        LogUtil.d("MemberAttributeSender member_info: " + (result == null ? null : result.stat));
                    }
                }, e -> e);
    }

    /**
     * @param name member_info の項目名
     * @return 会員属性 "attribute_" + 項目名 の保存値
     */
    private static String value(String name) {
        return MemberAttributeManager.getValue("attribute_" + name);
    }
}
