/*
 * Gson fills the fields by name. items starts as an empty list, so a reply without items gives an
 * empty list, not null.
 */
package com.lv.imanara.core.googleapi.entity;

import java.util.ArrayList;

/**
 * events.list の応答 (Gson)
 */
public class Events {
    public String summary;
    public ArrayList<Item> items = new ArrayList<>();
    public String nextPageToken;
}
