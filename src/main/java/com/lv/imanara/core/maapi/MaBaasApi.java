/*
 * Declares the MaBaas platform endpoints as a Retrofit 1 interface whose methods each return an
 * RxJava Observable. The RestAdapter turns each call into an HTTP request when that Observable is
 * subscribed. All form-encoded methods post to the same /platformapi path, so only the act value,
 * the trailing items and the result class set them apart; uploadReceipt fixes act in its URL and
 * sends multipart parts. Retrofit maps arguments to the annotated names by position, so a swapped
 * pair of String arguments compiles but sends each value under the other's name. A null String
 * field is left out of the body, while an empty string is still sent as name=.
 */
package com.lv.imanara.core.maapi;

import com.lv.imanara.core.maapi.result.*;

import java.util.HashMap;
import java.util.List;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.mime.TypedFile;

import rx.Observable;

/**
 * MaBaas API (Retrofit). 全メソッドが同じ先頭12項目を送る: act, User-Agent ヘッダ, n_platform, a_os_version,
 * a_imei(常に null で送られない), a_career_uid, a_shop_account_app_id, a_app_version, a_app_locale, a_check_code,
 * a_window_id, a_install_id. 以降はメソッド固有の項目(名前は呼び出し側が渡す値に合わせる).
 * 応答は XML (result パッケージのクラス).
 */
public interface MaBaasApi {

    /**
     * Posts the shared items and then the shop codes. Retrofit sends each element of the shopCd
     * list as a separate a_shop_cd field and skips null elements, so three codes give three
     * a_shop_cd pairs and an empty list gives none. The converter on the RestAdapter turns the
     * reply into MaBaasApiShopDetailResult.
     */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiShopDetailResult> shopDetail(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId,
            @Field("a_shop_cd") List<String> shopCd);

    /**
     * Adds a commercial code, one shop code and n_view_type after the shared items. Here a_shop_cd
     * is a single String, unlike the list form in shopDetail and memberInfoFavoriteShop, so at
     * most one a_shop_cd pair is sent, and any of the three left null is dropped.
     */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiViewClickCommercialResult> viewClickCommercial(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId,
            @Field("a_cm_cd") String cmCd,
            @Field("a_shop_cd") String shopCd,
            @Field("n_view_type") String viewType);

    /**
     * Sends one extra item, a_pref_cd. A null prefCd is left out entirely, so the body then holds
     * only the shared items and act. An empty string is sent as a_pref_cd with no value.
     */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiMunicipalityListResult> municipalityList(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId,
            @Field("a_pref_cd") String prefCd);

    /**
     * Combines a list of shop codes with a single member code. As in shopDetail, each list element
     * becomes its own a_shop_cd pair in list order, and null elements are skipped. a_member_cd
     * follows as one field.
     */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiMemberInfoFavoriteShopResult> memberInfoFavoriteShop(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId,
            @Field("a_shop_cd") List<String> shopCd,
            @Field("a_member_cd") String memberCd);

    /**
     * Carries a member profile after the shared items: display name, birth date and its open flag,
     * then an office block and a home block. The office block holds address, company, department,
     * phone, position and two mail items; the home block holds address, phone and two mail items.
     * Twenty-three String arguments follow installId, all positional, so office and home values
     * must be passed in exactly this order. Each null item is left out of the body.
     */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiMemberInfoResult> memberInfo(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId,
            @Field("a_member_cd") String memberCd,
            @Field("a_dispname") String dispname,
            @Field("a_birth") String birth,
            @Field("n_birth_open_flag") String birthOpenFlag,
            @Field("a_office_zipcode") String officeZipcode,
            @Field("a_office_prefcode") String officePrefcode,
            @Field("a_office_municipalitycode") String officeMunicipalitycode,
            @Field("a_office_townname") String officeTownname,
            @Field("a_office_mansionname") String officeMansionname,
            @Field("a_office_companyname") String officeCompanyname,
            @Field("a_office_departmentname") String officeDepartmentname,
            @Field("a_office_tel") String officeTel,
            @Field("a_office_position") String officePosition,
            @Field("a_office_mailaddress1") String officeMailaddress1,
            @Field("a_office_mailaddress2") String officeMailaddress2,
            @Field("a_home_zipcode") String homeZipcode,
            @Field("a_home_prefcode") String homePrefcode,
            @Field("a_home_municipalitycode") String homeMunicipalitycode,
            @Field("a_home_townname") String homeTownname,
            @Field("a_home_mansionname") String homeMansionname,
            @Field("a_home_tel") String homeTel,
            @Field("a_home_mailaddress1") String homeMailaddress1,
            @Field("a_home_mailaddress2") String homeMailaddress2);

    /**
     * Sends the coordinates as Strings, together with an API key, a region and a customer code.
     * Because latitude and longitude are Strings, the caller chooses their text form and number of
     * decimals, and that text is exactly what the form carries.
     */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiLocationResult> getLocation(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId,
            @Field("a_latitude") String latitude,
            @Field("a_longitude") String longitude,
            @Field("a_api_key") String apiKey,
            @Field("a_region") String region,
            @Field("a_customer_cd") String customerCd);

    /**
     * Takes no items beyond the shared ones, so it differs from couponCount, brandList and the
     * other bare calls only in the act value passed and the result class. A wrong act still
     * compiles and the reply is still decoded as MaBaasApiGetShopAccountUserCodeResult.
     */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiGetShopAccountUserCodeResult> getShopAccountUserCode(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId);

    /**
     * Names one coupon and one shop after the shared items. The Observable's type parameter,
     * MaBaasApiGetCouponDownloadIncrementResult, is the class the converter targets; the method
     * name has no effect on decoding.
     */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiGetCouponDownloadIncrementResult> couponViewDownloadIncrement(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId,
            @Field("a_coupon_cd") String couponCd,
            @Field("a_shop_cd") String shopCd);

    /**
     * Takes only the shared items. act still travels as a form field in the body, unlike
     * uploadReceipt, where it sits in the URL.
     */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiCouponCountResult> couponCount(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId);

    /**
     * Takes only the shared items, so act and the shared values are all the request carries.
     */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiBrandListResult> brandList(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId);

    /**
     * Sends a free-text address as a_address. Form encoding percent-encodes the text as UTF-8, so
     * spaces, Japanese characters and symbols such as & arrive intact without escaping by the
     * caller; text escaped beforehand would have its percent signs encoded a second time.
     */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiGeoCodingListResult> geoCodingList(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId,
            @Field("a_address") String address);

    /**
     * Carries a_current_app_version, a_os and a_app_id next to the shared a_app_version. The two
     * version items are separate fields filled from separate arguments, so each is sent exactly as
     * passed.
     */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiVersionResult> version(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId,
            @Field("a_current_app_version") String currentAppVersion,
            @Field("a_os") String os,
            @Field("a_app_id") String appId);

    /**
     * Sends a single a_registration_id after the shared items. If the caller passes null, the
     * field is dropped and the request carries no registration id item at all.
     */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiTokenRegisterResult> tokenRegister(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId,
            @Field("a_registration_id") String registrationId);

    /**
     * Sends a single commercial code under a_cm_cd, the same item name viewClickCommercial uses.
     * The two differ in act, in viewClickCommercial's extra shop and view-type items, and in the
     * result class.
     */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiCommercialResult> commercial(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId,
            @Field("a_cm_cd") String cmCd);

    /**
     * Takes only the shared items. The one install id it carries is the shared a_install_id, since
     * there is no separate install-id argument.
     */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiRewriteInstallIdResult> rewriteInstallId(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId);

    /**
     * Selects a resource by three Strings sent as a_rs_section, a_rs_key and a_rs_option. They are
     * positional, so passing key and section in swapped order sends each under the other's name. A
     * null option is simply left out.
     */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiGetCommonResourceResult> getCommonResource(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId,
            @Field("a_rs_section") String rsSection,
            @Field("a_rs_key") String rsKey,
            @Field("a_rs_option") String rsOption);

    /**
     * Takes only the shared items and decodes the reply as MaBaasApiMemberInfoMultiListResult. The
     * member code that memberInfo sends is not part of this request.
     */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiMemberInfoMultiListResult> memberInfoMultiList(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId);

    /**
     * Takes only the shared items. Stamp card codes appear as request items only in
     * exchangeStampPrize.
     */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiGetStampCardResult> getStampCard(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId);

    /**
     * Takes the same shared items as getStampCard. Only act and the result class,
     * MaBaasApiGetStampRallyCardResult, tell the two apart.
     */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiGetStampRallyCardResult> getStampRallyCard(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId);

    /** チェックイン. 項目名は ExplicitCheckInExecutor が渡す値 (AirStamp の認証結果, QR では aid が QR コード) に合わせている. */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiCheckInResult> checkIn(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId,
            @Field("a_aid") String aid,
            @Field("a_session_id") String sessionId,
            @Field("a_content_id") String contentId,
            @Field("a_code1") String code1,
            @Field("a_code2") String code2,
            @Field("a_code3") String code3,
            @Field("a_code4") String code4,
            @Field("a_code5") String code5,
            @Field("a_address") String address,
            @Field("a_floor") String floor,
            @Field("a_latitude") String latitude,
            @Field("a_longitude") String longitude,
            @Field("a_altitude") String altitude,
            @Field("a_manage_code") String manageCode,
            @Field("a_exception") String exception);

    /** スタンプ景品の交換. 3番目は景品の prizeType. */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiExchangeStampPrizeResult> exchangeStampPrize(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId,
            @Field("a_stamp_card_cd") String stampCardCd,
            @Field("a_prize_cd") String prizeCd,
            @Field("n_prize_type") int prizeType);

    /** 個別クーポン一覧. n_list_type は固定値 "3". */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiGetUserIndividualCouponResult> getUserIndividualCoupon(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId,
            @Field("n_offset") String offset,
            @Field("n_limit") String limit,
            @Field("n_display_type") String displayType,
            @Field("a_shop_cd") String shopCd,
            @Field("a_coupon_cd") String couponCd,
            @Field("n_has_used") String hasUsed,
            @Field("n_list_type") String listType,
            @Field("a_manage_code") String manageCode);

    /** クーポン取得. 項目名は CommonCouponDetailDialog が渡す値 (クーポンID, 種別, 発行ID, 現在地) に合わせている. */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiDownloadCommonCouponResult> downloadCommonCoupon(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId,
            @Field("a_common_coupon_id") String commonCouponId,
            @Field("a_coupon_type") String couponType,
            @Field("a_exchange_id") String exchangeId,
            @Field("a_latitude") String latitude,
            @Field("a_longitude") String longitude,
            @Field("a_manage_code") String manageCode);

    /** クーポン使用. 項目名は CommonCouponDetailDialog が渡す値 (取得ID, 種別, 使用コード, 現在地) に合わせている. */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiExchangeCommonCouponResult> exchangeCommonCoupon(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId,
            @Field("a_download_id") String downloadId,
            @Field("a_coupon_type") String couponType,
            @Field("a_exchange_code") String exchangeCode,
            @Field("a_latitude") String latitude,
            @Field("a_longitude") String longitude,
            @Field("a_manage_code") String manageCode);

    /**
     * Mixes String and int items. offset and limit are int, so they are always sent as decimal
     * text: offset 40 with limit 20 puts n_offset=40 and n_limit=20 in the body. A null
     * benefitType, shopCd, distCd, favoriteFlag or favoriteShopAttribute is left out.
     */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiGetUserIndividualBenefitResult> getUserIndividualBenefit(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId,
            @Field("n_benefit_type") String benefitType,
            @Field("n_offset") int offset,
            @Field("n_limit") int limit,
            @Field("a_shop_cd") String shopCd,
            @Field("a_dist_cd") String distCd,
            @Field("n_favorite_flag") String favoriteFlag,
            @Field("a_favorite_shop_attribute") String favoriteShopAttribute);

    /**
     * Names the shop under a_benefit_shop_cd instead of the a_shop_cd name used in the other
     * calls. It is followed by the benefit type, int paging items that are always sent, and
     * a_dist_cd. The order differs from getUserIndividualBenefit, so arguments cannot be copied
     * across positionally.
     */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiGetShopBenefitResult> getShopBenefit(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId,
            @Field("a_benefit_shop_cd") String benefitShopCd,
            @Field("n_benefit_type") String benefitType,
            @Field("n_offset") int offset,
            @Field("n_limit") int limit,
            @Field("a_dist_cd") String distCd);

    /**
     * Takes only the shared items and has no paging items, unlike getPointHistoryList.
     */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiGetPointPrizeListResult> getPointPrizeList(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId);

    /**
     * Takes the same shared items as getPointHistoryList but no n_offset or n_limit, and decodes
     * into its own result class.
     */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiGetPointHistoryTotalResult> getPointHistoryTotal(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId);

    /**
     * Takes only the shared items. The reply is decoded as MaBaasApiGetContactCodeResult; only the
     * type parameter, not the method name getContactCd, affects decoding.
     */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiGetContactCodeResult> getContactCd(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId);

    /** レシート画像の送信 (multipart). act は URL に固定. */
    @Multipart
    @POST("/platformapi?act=upload_receipt")
    Observable<MaBaasApiUploadReceiptResult> uploadReceipt(
            @Header("User-Agent") String userAgent,
            @Part("n_platform") String platform,
            @Part("a_os_version") String osVersion,
            @Part("a_imei") String imei,
            @Part("a_career_uid") String careerUid,
            @Part("a_shop_account_app_id") String shopAccountAppId,
            @Part("a_app_version") String appVersion,
            @Part("a_app_locale") String appLocale,
            @Part("a_check_code") String checkCode,
            @Part("a_window_id") String windowId,
            @Part("a_install_id") String installId,
            @PartMap HashMap<String, TypedFile> fileList);

    /**
     * Pages with two int items that are always present. Offset 0 with limit 10 sends n_offset=0
     * and n_limit=10, and a limit of 0 is still sent as n_limit=0, because an int cannot be left
     * out the way a null String is.
     */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiGetPointHistoryListResult> getPointHistoryList(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId,
            @Field("n_offset") int offset,
            @Field("n_limit") int limit);

    /** ポイント景品の交換. 2番目は景品の prizeType. */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiPointPrizeExchangeResult> pointPrizeExchange(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId,
            @Field("a_prize_cd") String prizeCd,
            @Field("n_prize_type") int prizeType);

    /**
     * Sends only a position after the shared items, as String a_latitude and a_longitude. A null
     * coordinate drops just that one item, so the body can carry one coordinate without the other.
     */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiSaveLocationResult> saveLocation(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId,
            @Field("a_latitude") String latitude,
            @Field("a_longitude") String longitude);

    /**
     * Pages with int offset and limit and adds a_application_id. The shared block already holds
     * a_shop_account_app_id; the two are separate arguments, filled independently.
     */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiPushHistoryResult> pushHistory(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId,
            @Field("n_offset") int offset,
            @Field("n_limit") int limit,
            @Field("a_application_id") String applicationId);

    /** 店舗一覧. 先頭3項目は NearestShopFetcher が渡す現在地と検索範囲 (1/1000 度). */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiShopListResult> shopList(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId,
            @Field("a_latitude") String latitude,
            @Field("a_longitude") String longitude,
            @Field("n_span") int span,
            @Field("a_keyword") String keyword,
            @Field("a_search_key_weight") String searchKeyWeight,
            @Field("n_keyword_analyze") String keywordAnalyze,
            @Field("a_sort") String sort,
            @Field("a_order") String order,
            @Field("n_offset") int offset,
            @Field("n_limit") int limit,
            @Field("a_ar_latitude") String arLatitude,
            @Field("a_ar_longitude") String arLongitude,
            @Field("a_local_latitude") String localLatitude,
            @Field("a_local_longitude") String localLongitude,
            @Field("a_municipality_cd") String municipalityCd,
            @Field("a_search_option") String searchOption);

    /** お知らせ一覧. a_last_update_date (yyyyMMddHHmmss, JST) 以降のもの. */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiAppInfoResult> appInfo(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId,
            @Field("a_last_update_date") String lastUpdateDate);

    /**
     * First of four menu levels, taking no parent id. menuL2, menuL3 and menuL4 each take the id
     * of the level above as n_app_l1_id, n_app_l2_id or n_app_l3_id.
     */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiMenuL1Result> menuL1(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId);

    /**
     * Sends the chosen level-one id as a String under n_app_l1_id. A null id leaves the item out,
     * and the body then has the same items as menuL1.
     */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiMenuL2Result> menuL2(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId,
            @Field("n_app_l1_id") String appL1Id);

    /**
     * Same shape as menuL2, one level down: n_app_l2_id carries the parent id, and the reply is
     * decoded as MaBaasApiMenuL3Result.
     */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiMenuL3Result> menuL3(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId,
            @Field("n_app_l2_id") String appL2Id);

    /**
     * Last menu level: n_app_l3_id carries the level-three parent id, and the reply is decoded as
     * MaBaasApiMenuL4Result.
     */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiMenuL4Result> menuL4(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId,
            @Field("n_app_l3_id") String appL3Id);

    /** プッシュ通知の開封. a_push_install_id は通知を受けたインストールID. */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiOpenPushMessageResult> openPushMessage(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId,
            @Field("a_app_id") String appId,
            @Field("a_encrypted_push_id") String encryptedPushId,
            @Field("a_device_id") String deviceId,
            @Field("n_cm_type") String cmType,
            @Field("n_notification_type") String notificationType,
            @Field("a_push_install_id") String pushInstallId);

    /**
     * Sends a_manage_code, an int n_display_type and a_shop_cd. Display type here is an int and
     * always sent, whereas getUserIndividualCoupon declares n_display_type as a String that may be
     * left out. Callers of the two therefore pass different Java types for the same item name.
     */
    @FormUrlEncoded
    @POST("/platformapi")
    Observable<MaBaasApiCommonCouponViewIncResult> commonCouponViewInc(
            @Field("act") String act,
            @Header("User-Agent") String userAgent,
            @Field("n_platform") String platform,
            @Field("a_os_version") String osVersion,
            @Field("a_imei") String imei,
            @Field("a_career_uid") String careerUid,
            @Field("a_shop_account_app_id") String shopAccountAppId,
            @Field("a_app_version") String appVersion,
            @Field("a_app_locale") String appLocale,
            @Field("a_check_code") String checkCode,
            @Field("a_window_id") String windowId,
            @Field("a_install_id") String installId,
            @Field("a_manage_code") String manageCode,
            @Field("n_display_type") int displayType,
            @Field("a_shop_cd") String shopCd);
}
