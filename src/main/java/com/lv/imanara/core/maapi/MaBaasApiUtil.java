/*
 * Static request helpers for the MaBaas server, plus one helper that reports failures and one hook
 * shared by all responses. Each exec method hands its arguments to a Retrofit proxy and returns
 * the RxJava Subscription, which the caller keeps in order to unsubscribe; most exec methods
 * return null instead when the observer or error handler is null. Before any observer sees a
 * parsed result, MABaasApiCommonResponseAction runs on the main thread. For a result whose stat is
 * "ok", it stores the server's install id if none is stored yet. Observers can pass a result to
 * checkApiFailure, which shows a long toast for a null or non-"ok" result and stays silent on
 * "ok". Transport and HTTP errors reach the observer's onError in the form the per-call
 * ErrorHandler gives them.
 */
package com.lv.imanara.core.maapi;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.lv.imanara.core.base.logic.MAToast;
import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.cipher.CreateMd5;
import com.lv.imanara.core.maapi.result.MaBaasApiAppInfoResult;
import com.lv.imanara.core.maapi.result.MaBaasApiBaseResult;
import com.lv.imanara.core.maapi.result.MaBaasApiBrandListResult;
import com.lv.imanara.core.maapi.result.MaBaasApiCheckInResult;
import com.lv.imanara.core.maapi.result.MaBaasApiCommercialResult;
import com.lv.imanara.core.maapi.result.MaBaasApiCommonCouponViewIncResult;
import com.lv.imanara.core.maapi.result.MaBaasApiCouponCountResult;
import com.lv.imanara.core.maapi.result.MaBaasApiDownloadCommonCouponResult;
import com.lv.imanara.core.maapi.result.MaBaasApiExchangeCommonCouponResult;
import com.lv.imanara.core.maapi.result.MaBaasApiExchangeStampPrizeResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGeoCodingListResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetCommonResourceResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetContactCodeResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetCouponDownloadIncrementResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryListResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryTotalResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointPrizeListResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetShopAccountUserCodeResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetShopBenefitResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetStampCardResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetStampRallyCardResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetUserIndividualBenefitResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetUserIndividualCouponResult;
import com.lv.imanara.core.maapi.result.MaBaasApiLocationResult;
import com.lv.imanara.core.maapi.result.MaBaasApiMemberInfoFavoriteShopResult;
import com.lv.imanara.core.maapi.result.MaBaasApiMemberInfoMultiListResult;
import com.lv.imanara.core.maapi.result.MaBaasApiMemberInfoResult;
import com.lv.imanara.core.maapi.result.MaBaasApiMenuL1Result;
import com.lv.imanara.core.maapi.result.MaBaasApiMenuL2Result;
import com.lv.imanara.core.maapi.result.MaBaasApiMenuL3Result;
import com.lv.imanara.core.maapi.result.MaBaasApiMenuL4Result;
import com.lv.imanara.core.maapi.result.MaBaasApiMunicipalityListResult;
import com.lv.imanara.core.maapi.result.MaBaasApiOpenPushMessageResult;
import com.lv.imanara.core.maapi.result.MaBaasApiPointPrizeExchangeResult;
import com.lv.imanara.core.maapi.result.MaBaasApiPushHistoryResult;
import com.lv.imanara.core.maapi.result.MaBaasApiRewriteInstallIdResult;
import com.lv.imanara.core.maapi.result.MaBaasApiSaveLocationResult;
import com.lv.imanara.core.maapi.result.MaBaasApiShopDetailResult;
import com.lv.imanara.core.maapi.result.MaBaasApiShopListResult;
import com.lv.imanara.core.maapi.result.MaBaasApiTokenRegisterResult;
import com.lv.imanara.core.maapi.result.MaBaasApiUploadReceiptResult;
import com.lv.imanara.core.maapi.result.MaBaasApiVersionResult;
import com.lv.imanara.core.maapi.result.MaBaasApiViewClickCommercialResult;
import com.mobprofs.retrofit.converters.SimpleXmlConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.mime.TypedFile;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Static entry points for the MaBaas API calls. Each one builds a fresh RestAdapter, creates the
 * MaBaasApi proxy and subscribes the given observer. Work runs on a new thread and results arrive
 * on the Android main thread. Every call sends the same leading arguments in the same order: the
 * method name string, userAgent, "2", the OS release, null, "imei_disable_device",
 * SHOP_ACCOUNT_APP_ID, "1.1.1", the default locale string, a CreateMd5 digest of a fixed string,
 * windowId and the stored install id. Method-specific parameters follow. The argument order must
 * match the MaBaasApi interface position by position, because a swapped pair of String arguments
 * still compiles.
 */
public class MaBaasApiUtil {

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // private methods
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private static RestAdapter getRestAdapter(ErrorHandler errorHandler) {
        // At NONE, Retrofit logs nothing for any request built here. BASIC would log each request
        // line and response status, and FULL would add headers and bodies, because every exec
        // method goes through this one builder.
        RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;
        // A fresh adapter per call ties the caller's errorHandler to that one request, since a
        // Retrofit 1 adapter fixes its error handler when it is built. The endpoint comes from
        // ModuleSettingManager, and SimpleXmlConverter parses each XML response into the result
        // class named by the MaBaasApi method's return type.
        return new RestAdapter.Builder()
                .setEndpoint(ModuleSettingManager.MA_BAAS_API_DOMAIN)
                .setConverter(new SimpleXmlConverter())
                .setLogLevel(logLevel)
                .setErrorHandler(errorHandler)
                .build();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // public methods
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * shop_detail
     */
    public static Subscription execShopDetail(
            List<String> shopCode,
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiShopDetailResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // Sends shop_detail for the codes in shopCode. The List goes to the proxy unchanged, so an
        // empty or null list is forwarded as given. The parsed MaBaasApiShopDetailResult reaches
        // observer.onNext only after the common response action has run on it.
        if (observer == null) {
            // A null return means no adapter was built and no request was sent. A caller that
            // keeps the Subscription so it can unsubscribe later must test it for null first.
            return null;
        }
        // Checked separately because getRestAdapter would otherwise pass a null handler into
        // RestAdapter.Builder.setErrorHandler.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.shopDetail(
                "shop_detail",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId(),
                shopCode)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * view_click_cm
     */
    public static Subscription execViewClickCommercial(
            String commercialCode,
            String shopCode,
            String viewType,
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiViewClickCommercialResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // Reports one view or click of a commercial. commercialCode, shopCode and viewType follow
        // the shared block in that order. All three are Strings, so swapping two of them compiles
        // and sends the wrong field without any local error.
        if (observer == null) {
            return null;
        }
        // Nothing has been built yet at this point, so returning null leaves no thread started and
        // no request in flight.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.viewClickCommercial(
                "view_click_cm",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId(),
                commercialCode,
                shopCode,
                viewType)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * municipality_list
     */
    public static Subscription execMunicipalityList(
            String prefectureCode,
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiMunicipalityListResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // Fetches municipalities for one prefectureCode, the single value sent after the shared
        // block. It is not validated here, so a null or empty code goes through as is.
        if (observer == null) {
            // The observer is the only place the result can be delivered, so without one the whole
            // call is skipped and the caller receives null instead of a Subscription.
            return null;
        }
        // A null handler stops the call before getRestAdapter; no adapter or worker thread is
        // created.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.municipalityList(
                "municipality_list",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId(),
                prefectureCode)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * member_info_favorite_shop
     */
    public static Subscription execMemberInfoFavoriteShop(
            List<String> shopCode,
            String memberCode,
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiMemberInfoFavoriteShopResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // Sends a list of shop codes together with one memberCode, list first and member code
        // second, matching the parameter order. Neither is checked, so an empty list or a null
        // memberCode reaches the proxy unchanged.
        if (observer == null) {
            return null;
        }
        // Returning before getRestAdapter means no adapter is built and no thread is started.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.memberInfoFavoriteShop(
                "member_info_favorite_shop",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId(),
                shopCode,
                memberCode)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     *  member_info
     */
    public static Subscription execMemberInfo(
            String memberCode,
            String dispname,
            String birth,
            String birthOpenFlag,
            String officeZipcode,
            String officePrefcode,
            String officeMunicipalitycode,
            String officeTownname,
            String officeMansionname,
            String officeCompanyname,
            String officeDepartmentname,
            String officeTel,
            String officePosition,
            String officeMailaddress1,
            String officeMailaddress2,
            String homeZipcode,
            String homePrefcode,
            String homeMunicipalitycode,
            String homeTownname,
            String homeMansionname,
            String homeTel,
            String homeMailaddress1,
            String homeMailaddress2,
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiMemberInfoResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // Sends twenty-three member fields after the shared block, in the same order as the
        // parameters: memberCode, dispname, birth and birthOpenFlag, then eleven office fields,
        // then eight home fields. The office group has company, department and position fields
        // that the home group lacks. The two groups therefore do not line up as pairs and cannot
        // be reordered as pairs.
        if (observer == null) {
            // Returning null here sends none of the fields.
            return null;
        }
        // Each of the twenty-five String parameters would compile in any position. When a field is
        // added, its place must be checked against both this call and the MaBaasApi declaration.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.memberInfo(
                "member_info",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId(),
                memberCode,
                dispname,
                birth,
                birthOpenFlag,
                officeZipcode,
                officePrefcode,
                officeMunicipalitycode,
                officeTownname,
                officeMansionname,
                officeCompanyname,
                officeDepartmentname,
                officeTel,
                officePosition,
                officeMailaddress1,
                officeMailaddress2,
                homeZipcode,
                homePrefcode,
                homeMunicipalitycode,
                homeTownname,
                homeMansionname,
                homeTel,
                homeMailaddress1,
                homeMailaddress2)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     *  location
     */
    public static Subscription execGetLocation(
            String latitude,
            String longitude,
            String apiKey,
            String region,
            String customerCode,
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiLocationResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // Latitude and longitude arrive as Strings and are forwarded without parsing, so a value
        // such as "35.68" is sent exactly as the caller formatted it. apiKey, region and
        // customerCode follow in that order.
        if (observer == null) {
            return null;
        }
        // A null handler ends the call here, before any coordinate is handed to the proxy.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.getLocation(
                "location",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId(),
                latitude,
                longitude,
                apiKey,
                region,
                customerCode)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     *  get_shop_account_user_cd
     */
    public static Subscription execGetShopAccountUserCode(
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiGetShopAccountUserCodeResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // Has no request-specific input; only the shared block is sent. The request therefore
        // varies only with windowId, userAgent and the install id that PreferencesManager returns
        // when this method runs.
        if (observer == null) {
            return null;
        }
        // Without this guard, the null handler would reach the adapter builder in getRestAdapter.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.getShopAccountUserCode(
                "get_shop_account_user_cd",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     *  coupon_view_dl_inc
     */
    public static Subscription execCouponViewDownloadIncrement(
            String couponCode,
            String shopCode,
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiGetCouponDownloadIncrementResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // Sends couponCode and then shopCode. Both are unchecked Strings, so a null shopCode is
        // forwarded as null.
        if (observer == null) {
            return null;
        }
        // Like the observer check, this returns null before any adapter is created.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.couponViewDownloadIncrement(
                "coupon_view_dl_inc",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId(),
                couponCode,
                shopCode)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * coupon_count
     */
    public static Subscription execCouponCountApi(
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiCouponCountResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // Sends the shared block only. The install id is read while the arguments are built, so a
        // count requested before the first "ok" response has stored an id carries whatever
        // PreferencesManager returned at that moment.
        if (observer == null) {
            return null;
        }
        // A null handler produces a null Subscription rather than a request with no error route.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.couponCount(
                "coupon_count",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * brand_list
     */
    public static Subscription execBrandListApi(
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiBrandListResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // Sends the shared block only. The brand list is parsed into MaBaasApiBrandListResult and
        // passes through the common response action before it reaches observer.onNext on the main
        // thread.
        if (observer == null) {
            return null;
        }
        // Returns before getRestAdapter, so no adapter exists for a call that has no handler.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.brandList(
                "brand_list",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * geocoding_list
     */
    public static Subscription execGeoCodingListApi(
            String address,
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiGeoCodingListResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // Sends one free-text address after the shared block. No trimming or checking happens
        // here, so the string reaches the proxy exactly as given.
        if (observer == null) {
            return null;
        }
        // As with a null observer, the caller gets null and nothing is sent.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.geoCodingList(
                "geocoding_list",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId(),
                address)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * version
     */
    public static Subscription execVersionApi(
            String appVersion,
            String os,
            String appId,
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiVersionResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // appVersion, os and appId are caller values sent after the shared block. The shared block
        // already carries the fixed "1.1.1", Build.VERSION.RELEASE and SHOP_ACCOUNT_APP_ID, so the
        // request holds both sets, and changing one set leaves the other as it was.
        if (observer == null) {
            return null;
        }
        // Stops before the adapter is built when no handler is given.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.version(
                "version",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId(),
                appVersion,
                os,
                appId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     *  token_regist
     */
    public static Subscription execTokenRegisterApi(
            String registrationId,
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiTokenRegisterResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // Registers the push registrationId, the only request-specific value. It is forwarded
        // unchecked, so a null id is sent as null rather than rejected here.
        if (observer == null) {
            return null;
        }
        // Returns null before any request exists, so no token is sent without an error route.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.tokenRegister(
                "token_regist",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId(),
                registrationId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * commercial
     */
    public static Subscription execCommercial(
            String commercialCode,
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiCommercialResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // Fetches one commercial by commercialCode, the single value after the shared block.
        if (observer == null) {
            return null;
        }
        // The guard runs before getRestAdapter, so a null handler never reaches the builder.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.commercial(
                "commercial",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId(),
                commercialCode)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * rewrite_install_id
     */
    public static Subscription execRewriteInstallId(
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiRewriteInstallIdResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // Sends only the shared block, whose last element is the install id stored at call time.
        // If this call returns a new id, MABaasApiCommonResponseAction does not write it when an
        // id is already stored, because that action only fills an empty slot.
        if (observer == null) {
            return null;
        }
        // No adapter or thread is created once this returns.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.rewriteInstallId(
                "rewrite_install_id",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null, "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * get_common_resource
     */
    public static Subscription execGetCommonResource(
            String rsSection,
            String rsKey,
            String rsOption,
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiGetCommonResourceResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // Looks up a resource by rsSection, rsKey and rsOption, sent in that order. All three are
        // Strings, so swapping section and key compiles and asks for a different entry.
        if (observer == null) {
            return null;
        }
        // A null handler stops the lookup before the adapter is built.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.getCommonResource(
                "get_common_resource",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId(),
                rsSection,
                rsKey,
                rsOption)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * member_info_multi_list
     */
    public static Subscription execMemberInfoMulti(
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiMemberInfoMultiListResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // Sends the shared block only. The response is delivered as
        // MaBaasApiMemberInfoMultiListResult, a different type from the single-member
        // MaBaasApiMemberInfoResult.
        if (observer == null) {
            return null;
        }
        // Returns null so the caller can tell that no request was started.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.memberInfoMultiList(
                "member_info_multi_list",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * get_stamp_card
     */
    public static Subscription execGetStampCard(
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiGetStampCardResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // Sends the shared block only. The stamp card comes back as MaBaasApiGetStampCardResult on
        // the main thread.
        if (observer == null) {
            return null;
        }
        // Same early exit as the observer check: no adapter and no worker thread.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.getStampCard(
                "get_stamp_card",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * get_stamp_rally_card
     */
    public static Subscription execGetStampRallyCard(
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiGetStampRallyCardResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // Identical in shape to execGetStampCard apart from the method name and result type. The
        // typed Observer parameter is what keeps a caller from wiring one card type to the other.
        if (observer == null) {
            return null;
        }
        // Stops here, before getRestAdapter, when no handler is given.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.getStampRallyCard(
                "get_stamp_rally_card",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * check_in
     */
    public static Subscription execCheckIn(
            String aid,
            String sessionId,
            String contentId,
            String code1,
            String code2,
            String code3,
            String code4,
            String code5,
            String address,
            String floor,
            String latitude,
            String longitude,
            String altitude,
            String exception,
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiCheckInResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // Returns null without a request when observer or errorHandler is null. After altitude
        // the call inserts MemberAttributeManager's "attribute_manage_code" value, read at call
        // time, and then exception. That extra argument sits between two caller parameters, which
        // matters when editing the order.
        if (observer == null) {
            // Fourteen caller values are sent, plus the value the call inserts. code1 to code5,
            // and latitude, longitude and altitude, are all Strings, so only their position keeps
            // them in order.
            return null;
        }
        // This check runs before MemberAttributeManager.getValue is reached, so a null handler
        // leaves the attribute unread as well as the request unsent.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.checkIn(
                "check_in",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId(),
                aid,
                sessionId,
                contentId,
                code1,
                code2,
                code3,
                code4,
                code5,
                address,
                floor,
                latitude,
                longitude,
                altitude,
                MemberAttributeManager.getValue("attribute_manage_code"),
                exception)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * stamp_prize_exchange
     */
    public static Subscription execExchangeStampPrize(
            String stampCardCode,
            String prizeCode,
            int prizeType,
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiExchangeStampPrizeResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // Returns null and sends nothing if observer or errorHandler is null. prizeType is an
        // int sent without any range check, so zero or negative values reach the server unchanged.
        if (observer == null) {
            // stampCardCode is sent before prizeCode. Both are Strings, so only position holds
            // their order, while prizeType, as an int, cannot be confused with them.
            return null;
        }
        // No attribute value is appended here, unlike the coupon download and exchange calls.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.exchangeStampPrize(
                "stamp_prize_exchange",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId(),
                stampCardCode,
                prizeCode,
                prizeType)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     *  get_user_individual_coupon
     */
    public static Subscription execGetUserIndividualCoupon(
            String offset,
            String limit,
            String displayType,
            String shopCode,
            String couponCode,
            String hasUsed,
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiGetUserIndividualCouponResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // offset and limit are Strings here, unlike the int paging arguments of the benefit,
        // point-history and push-history calls, so a value like "20" goes out as the caller
        // formatted it. After hasUsed, the call appends the fixed "3" and then the current
        // "attribute_manage_code" value. That makes eight values after the shared block for six
        // caller parameters.
        if (observer == null) {
            // Returning null here also skips the MemberAttributeManager read.
            return null;
        }
        // displayType, shopCode, couponCode and hasUsed are adjacent Strings, with no type to tell
        // them apart if their order changes.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.getUserIndividualCoupon(
                "get_user_individual_coupon",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId(),
                offset,
                limit,
                displayType,
                shopCode,
                couponCode,
                hasUsed,
                "3",
                MemberAttributeManager.getValue("attribute_manage_code"))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     *  download_common_coupon
     */
    public static Subscription execDownloadCommonCoupon(
            String commonCouponId,
            String couponType,
            String exchangeId,
            String latitude,
            String longitude,
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiDownloadCommonCouponResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // A null observer or errorHandler returns null. The current "attribute_manage_code"
        // attribute is appended after longitude on every call.
        if (observer == null) {
            // commonCouponId, couponType and exchangeId come first, then latitude and longitude as
            // unparsed Strings.
            return null;
        }
        // execExchangeCommonCoupon uses the same shape, five values plus the attribute, with
        // downloadId and exchangeCode in place of commonCouponId and exchangeId.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.downloadCommonCoupon(
                "download_common_coupon",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId(),
                commonCouponId,
                couponType,
                exchangeId,
                latitude,
                longitude,
                MemberAttributeManager.getValue("attribute_manage_code"))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     *  exchange_common_coupon
     */
    public static Subscription execExchangeCommonCoupon(
            String downloadId,
            String couponType,
            String exchangeCode,
            String latitude,
            String longitude,
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiExchangeCommonCouponResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // Redeems a downloaded coupon. downloadId, couponType, exchangeCode, latitude and
        // longitude are sent in that order. They are followed by the current
        // "attribute_manage_code" value from MemberAttributeManager, read while the arguments are
        // built rather than when the request runs.
        if (observer == null) {
            return null;
        }
        // No attribute is read and nothing is sent once this returns null.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.exchangeCommonCoupon(
                "exchange_common_coupon",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId(),
                downloadId,
                couponType,
                exchangeCode,
                latitude,
                longitude,
                MemberAttributeManager.getValue("attribute_manage_code"))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     *  get_user_individual_benefit
     */
    public static Subscription execGetUserIndividualBenefit(
            String benefitType,
            int offset,
            int limit,
            String shopCode,
            String distCode,
            String favoriteFlag,
            String favoriteShopAttribute,
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiGetUserIndividualBenefitResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // Returns null without a request when observer or errorHandler is null. offset and limit
        // are ints passed unchecked.
        if (observer == null) {
            // benefitType comes first, then offset and limit, then shopCode, distCode,
            // favoriteFlag and favoriteShopAttribute.
            return null;
        }
        // Unlike the coupon calls, no attribute value is appended; the seven caller values are the
        // whole request-specific part.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.getUserIndividualBenefit(
                "get_user_individual_benefit",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId(),
                benefitType,
                offset,
                limit,
                shopCode,
                distCode,
                favoriteFlag,
                favoriteShopAttribute)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     *  get_shop_benefit
     */
    public static Subscription execGetShopBenefit(
            String benefitShopCode,
            String benefitType,
            int offset,
            int limit,
            String distCode,
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiGetShopBenefitResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // Null observer or errorHandler yields null and no call. benefitShopCode precedes
        // benefitType, then the int offset and limit, then distCode.
        if (observer == null) {
            // The shop code here is named benefitShopCode and is sent first, whereas
            // execGetUserIndividualBenefit sends its shopCode after limit. The two orders must be
            // kept apart when code is copied between them.
            return null;
        }
        // A null handler stops the request before any adapter exists.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.getShopBenefit(
                "get_shop_benefit",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId(),
                benefitShopCode,
                benefitType,
                offset,
                limit,
                distCode)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * get_point_prize_list
     */
    public static Subscription execGetPointPrizeList(
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiGetPointPrizeListResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // Sends the shared block only. The prize list arrives as MaBaasApiGetPointPrizeListResult
        // after the common response action.
        if (observer == null) {
            return null;
        }
        // Returns null before getRestAdapter when no handler is given.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.getPointPrizeList(
                "get_point_prize_list",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * get_point_history_total
     */
    public static Subscription execGetPointHistoryTotal(
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiGetPointHistoryTotalResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // Sends the shared block only. The totals come back as
        // MaBaasApiGetPointHistoryTotalResult, separate from the paged list that
        // execGetPointHistoryList fetches.
        if (observer == null) {
            return null;
        }
        // Nothing is sent when this returns null.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.getPointHistoryTotal(
                "get_point_history_total",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     *  get_contact_cd
     */
    public static Subscription execGetContactCd(
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiGetContactCodeResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // Sends the shared block only, and the response is parsed into
        // MaBaasApiGetContactCodeResult.
        if (observer == null) {
            return null;
        }
        // The same null guard as the other calls; no adapter is built.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.getContactCd(
                "get_contact_cd",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     *  upload_receipt
     */
    public static Subscription execUploadReceipt(
            HashMap<String, TypedFile> fileList,
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiUploadReceiptResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // Returns null without uploading when observer or errorHandler is null. Unlike every other
        // call, no method-name string is passed first, so the argument list starts with
        // userAgent. The fileList map is passed as is.
        if (observer == null) {
            // The map's keys and TypedFile values go to the proxy unchanged, and an empty map is
            // still sent.
            return null;
        }
        // TypedFile contents are read when Retrofit writes the request body on the worker thread,
        // not here. Each file must still exist and be readable after this method returns.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.uploadReceipt(
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId(),
                fileList)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * get_point_history_list
     */
    public static Subscription execGetPointHistoryList(
            int offset,
            int limit,
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiGetPointHistoryListResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // offset and limit are ints and are not range-checked. Because they are adjacent ints,
        // swapping them with each other compiles without error.
        if (observer == null) {
            return null;
        }
        // Returning null here means no paging request is made.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.getPointHistoryList(
                "get_point_history_list",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId(),
                offset,
                limit)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * point_prize_exchange
     */
    public static Subscription execPointPrizeExchange(
            String prizeCode,
            int prizeType,
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiPointPrizeExchangeResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // Returns null and sends nothing when observer or errorHandler is null. prizeType is
        // an unchecked int.
        if (observer == null) {
            // Only prizeCode and prizeType follow the shared block; unlike execExchangeStampPrize,
            // there is no card code.
            return null;
        }
        // A null handler ends the call before the adapter is built.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.pointPrizeExchange(
                "point_prize_exchange",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId(),
                prizeCode,
                prizeType)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     *  save_location
     */
    public static Subscription execSaveLocation(
            String latitude,
            String longitude,
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiSaveLocationResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // Sends latitude and then longitude as caller-formatted Strings. Reversing them compiles
        // and sends a different position.
        if (observer == null) {
            return null;
        }
        // Nothing is sent and null is returned when no handler is given.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.saveLocation(
                "save_location",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId(),
                latitude,
                longitude)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     *  push_history
     */
    public static Subscription execPushHistory(
            int offset,
            int limit,
            String applicationId,
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiPushHistoryResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // offset and limit are ints and are followed by applicationId. applicationId is a caller
        // String, separate from the SHOP_ACCOUNT_APP_ID already sent in the shared block.
        if (observer == null) {
            return null;
        }
        // Stops before getRestAdapter, so no history request is started without an error route.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.pushHistory(
                "push_history",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId(),
                offset,
                limit,
                applicationId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     *  shop_list
     */
    public static Subscription execShopList(
            String latitude,
            String longitude,
            int span,
            String keyword,
            String searchKeyWeight,
            String keywordAnalyze,
            String sort,
            String order,
            int offset,
            int limit,
            String arLatitude,
            String arLongitude,
            String localLatitude,
            String localLongitude,
            String municipalityCodes,
            String searchOption,
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiShopListResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // Returns null and sends nothing when observer or errorHandler is null. Eighteen
        // method-specific values are passed positionally, and span, offset and limit are
        // the only ints among them. Adjacent Strings such as sort/order or the three
        // latitude/longitude pairs can be swapped without a compile error.
        if (observer == null) {
            // span sits between the first coordinate pair and keyword, while offset and limit come
            // after order. The int values are therefore spread across the list rather than
            // grouped.
            return null;
        }
        // The eighteen arguments are built only after both guards pass, so a null handler costs no
        // adapter and no thread.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.shopList(
                "shop_list",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId(),
                latitude,
                longitude,
                span,
                keyword,
                searchKeyWeight,
                keywordAnalyze,
                sort,
                order,
                offset,
                limit,
                arLatitude,
                arLongitude,
                localLatitude,
                localLongitude,
                municipalityCodes,
                searchOption)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     *  app_info
     */
    public static Subscription execAppInfo(
            String lastUpdateDate,
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiAppInfoResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // Returns null without a request when observer or errorHandler is null. lastUpdateDate is the
        // only method-specific argument.
        if (observer == null) {
            // lastUpdateDate is forwarded as a String without parsing, so its format is whatever
            // the caller supplies.
            return null;
        }
        // No adapter is created when this returns null.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.appInfo(
                "app_info",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId(),
                lastUpdateDate)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     *  menu_l1
     */
    public static Subscription execMenuL1(
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiMenuL1Result> observer,
            @NonNull ErrorHandler errorHandler) {
        // The first of four menu levels, and the only one without a menuCode; only the shared
        // block is sent.
        if (observer == null) {
            return null;
        }
        // Returns null before getRestAdapter when no handler is given.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.menuL1(
                "menu_l1",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     *  menu_l2
     */
    public static Subscription execMenuL2(
            String menuCode,
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiMenuL2Result> observer,
            @NonNull ErrorHandler errorHandler) {
        // menuCode is the single value after the shared block. execMenuL3 and execMenuL4 take the
        // same parameters and differ only in method name and result type.
        if (observer == null) {
            return null;
        }
        // A null handler stops this level before any request exists.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.menuL2(
                "menu_l2",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId(),
                menuCode)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     *  menu_l3
     */
    public static Subscription execMenuL3(
            String menuCode,
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiMenuL3Result> observer,
            @NonNull ErrorHandler errorHandler) {
        // menuCode is the only request-specific value. Each menu level has its own result type, so
        // an Observer typed for one level does not compile against another.
        if (observer == null) {
            return null;
        }
        // Nothing is sent once this returns null.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.menuL3(
                "menu_l3",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId(),
                menuCode)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     *  menu_l4
     */
    public static Subscription execMenuL4(
            String menuCode,
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiMenuL4Result> observer,
            @NonNull ErrorHandler errorHandler) {
        // The last menu level. menuCode is forwarded unchecked, so a null code is sent as null.
        if (observer == null) {
            return null;
        }
        // Stops before the adapter is built when no handler is given.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.menuL4(
                "menu_l4",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId(),
                menuCode)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     *  open_push_message
     */
    public static Subscription execOpenPushMessage(
            String appId,
            String encryptedPushId,
            String deviceId,
            String cmType,
            String notificationType,
            String installId,
            String windowId,
            String userAgent,
            @NonNull Observer<MaBaasApiOpenPushMessageResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.openPushMessage(
                "open_push_message",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId(),
                appId,
                encryptedPushId,
                deviceId,
                cmType,
                notificationType,
                installId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     *  common_coupon_view_inc
     */
    public static Subscription execCommonCouponViewInc(
            String windowId,
            String userAgent,
            String manageCode,
            int displayType,
            String shopCode,
            @NonNull Observer<MaBaasApiCommonCouponViewIncResult> observer,
            @NonNull ErrorHandler errorHandler) {
        // Returns null without a request if observer or errorHandler is null. The declared
        // parameters begin with windowId and userAgent, unlike the other methods, while the
        // call still sends them in the shared positions. manageCode, the int displayType and
        // shopCode follow.
        if (observer == null) {
            // displayType is an int here, while the display type of execGetUserIndividualCoupon is
            // a String.
            return null;
        }
        // Returning null here leaves manageCode, displayType and shopCode unsent.
        if (errorHandler == null) {
            return null;
        }

        // RestAdapter
        RestAdapter restAdapter = getRestAdapter(errorHandler);

        // create MaBaasApi instance.
        MaBaasApi maBaasApi = restAdapter.create(MaBaasApi.class);

        // execute & subscribe
        return maBaasApi.commonCouponViewInc(
                "common_coupon_view_inc",
                userAgent,
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.1.1",
                Locale.getDefault().toString(),
                CreateMd5.createDigest("imanaraimei_disable_device"),
                windowId,
                PreferencesManager.getInstallId(),
                manageCode,
                displayType,
                shopCode)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new MABaasApiCommonResponseAction())
                .subscribe(observer);
    }

    /**
     * Turns one API result into a message for the user. A null result gives one fixed message, a
     * result whose stat is "ok" gives none, and any other stat gives the server's errorMsg, or a
     * second fixed message when errorMsg is empty. The message is logged and, if not empty, shown
     * as a long MAToast using activity and rootLayout. For example, stat "ng" with errorMsg ""
     * passes the null check, fails the "ok" test, finds errorMsg empty and shows the second fixed
     * string.
     */
    public static void checkApiFailure(MaBaasApiBaseResult result, Activity activity, final CoordinatorLayout rootLayout) {
        // The builder stays empty on success, and that emptiness is the signal checked below to
        // skip the toast.
        StringBuilder builder = new StringBuilder();
        // Null is checked first so result.stat below is never read from a null reference.
        if (result == null) {
            // HTTP failed.
            builder.append("\u901a\u4fe1\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f");
        } else {
            // The literal "ok" is the receiver, so a null stat falls through to the failure branch
            // instead of throwing.
            if ("ok".equals(result.stat)) {
                // Success only logs and appends nothing, so the method returns at the empty check
                // below.
                LogUtil.d("MaBaasApiUtil#checkApiFailure: stat ok");
                // Stat success.
            } else {
                // Stat failed.

                if (!TextUtils.isEmpty(result.errorMsg)) {
                    // Reached only when errorMsg is neither null nor "". TextUtils.isEmpty treats
                    // both alike, so either form of a missing message falls back to the fixed
                    // text.
                    builder.append(result.errorMsg);
                } else {
                    // A fixed message distinct from the one used for a null result, so the two
                    // failure kinds show different text.
                    builder.append("\u901a\u4fe1\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002");
                }
            }
        }

        // Logged in every case, including success, where the message part of the log line is
        // empty.
        LogUtil.d("MaBaasApiUtil#checkApiFailure: " + builder.toString());

        // check.
        if (TextUtils.isEmpty(builder.toString())) {
            // Returning here is what keeps an "ok" result silent.
            return;
        }

        // Runs on whatever thread calls this method. Observers receive results and errors on the
        // main thread through observeOn, so a call from onNext or onError is already on that
        // thread.
        MAToast.makeText(activity, builder.toString(),
                Toast.LENGTH_LONG, rootLayout).show();
    }

    /**
     * 共通のレスポンスハンドラ。
     */
    static class MABaasApiCommonResponseAction implements Action1<MaBaasApiBaseResult> {

        /**
         * Runs for each parsed result before the caller's observer, on the main thread because
         * doOnNext is chained after observeOn. It stores the server's installId only when the
         * result is non-null, its stat is "ok", nothing is stored yet and the result carries a
         * non-empty id. For example, a first "ok" response carrying an id stores it, and a later
         * one carrying a different id changes nothing. If this method threw, the observer would
         * get onError instead of the result.
         */
        @Override
        public void call(MaBaasApiBaseResult maBaasApiBaseResult) {
            // stat ok check.
            if (maBaasApiBaseResult == null) {
                // A null result is ignored here and passed on to the observer untouched.
                return;
            }
            // Calling equals on the literal also handles a null stat; any non-"ok" result leaves
            // the stored state unchanged.
            if (!"ok".equals(maBaasApiBaseResult.stat)) {
                return;
            }

            // Logs the concrete result class, which identifies the endpoint that answered, since
            // each exec method declares a different result type.
            LogUtil.d("MABaasApiCommonResponseAction call: " + maBaasApiBaseResult.getClass().getName());

            // installId 書き込み
            if (TextUtils.isEmpty(PreferencesManager.getInstallId())) {
                // Only an empty stored id is filled, so this action never replaces an id once it
                // is stored.
                if (!TextUtils.isEmpty(maBaasApiBaseResult.installId)) {
                    // Persisted through PreferencesManager, so the next exec call reads it as the
                    // last shared argument.
                    PreferencesManager.setInstallId(maBaasApiBaseResult.installId);
                }
            }
        }
    }
}
