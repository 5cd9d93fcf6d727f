/*
 * Describes the Calendar events.list call as a Retrofit 1 interface whose Observable sends the
 * request when it is subscribed.
 */
package com.lv.imanara.core.googleapi;

import com.lv.imanara.core.googleapi.entity.Events;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;

/**
 * Google Calendar API v3 (events.list)
 */
public interface GoogleCalendarApi {

    /**
     * calendarId goes into the path and Retrofit URL-encodes it. Every query value is a String, so
     * numbers such as maxResults and flags such as singleEvents are passed as text.
     */
    @GET("/calendars/{calendarId}/events")
    Observable<Events> events(
            @Path("calendarId") String calendarId,
            @Query("key") String key,
            @Query("orderBy") String orderBy,
            @Query("singleEvents") String singleEvents,
            @Query("timeZone") String timeZone,
            @Query("timeMin") String timeMin,
            @Query("timeMax") String timeMax,
            @Query("maxResults") String maxResults,
            @Query("pageToken") String pageToken);
}
