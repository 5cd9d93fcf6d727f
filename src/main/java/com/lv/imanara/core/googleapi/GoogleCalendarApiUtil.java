/*
 * Builds a Retrofit adapter for each call against the endpoint read once in init, then subscribes
 * the given observer to the events request. The network work runs on a new thread and results
 * arrive on the Android main thread.
 */
package com.lv.imanara.core.googleapi;

import android.content.Context;

import com.dortalor.R;
import com.lv.imanara.core.googleapi.entity.Events;

import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Google Calendar API の呼び出し。エンドポイントは文字列リソース google_calendar_api_url
 * (アプリ起動時に {@link #init(Context)} で読み込む)。null のクエリは送らない。
 */
public class GoogleCalendarApiUtil {

    /**
     * Null until init runs. Retrofit's builder rejects a null endpoint, so execGet fails if called
     * before init.
     */
    private static String sEndpoint;

    private GoogleCalendarApiUtil() {
    }

    public static void init(Context context) {
        sEndpoint = context.getString(R.string.google_calendar_api_url);
    }

    /**
     * events.list を呼ぶ。結果はメインスレッドで observer に渡る。
     */
    public static Subscription execGet(String calendarId, String apiKey, String orderBy, String singleEvents,
                                       String timeZone, String timeMin, String timeMax, String maxResults,
                                       String pageToken, Observer<Events> observer, ErrorHandler errorHandler) {
        // A fresh adapter for each call applies the caller's ErrorHandler to just this request,
        // with logging turned off.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(sEndpoint)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setErrorHandler(errorHandler)
                .build();
        // Keep the returned Subscription and unsubscribe it when the screen goes away; otherwise
        // the observer is still called later.
        return restAdapter.create(GoogleCalendarApi.class)
                .events(calendarId, apiKey, orderBy, singleEvents, timeZone, timeMin, timeMax, maxResults, pageToken)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
