/*
 * Loads the narrator list for the alarm screen through ContentApi.fetchNarrators and hands it to
 * the DataLoader callback given to load. Each request carries the tag set at construction, plus
 * the context and bundle passed to that call.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.setalarm;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import m3.DataLoader;

import t3.ContentApi;

import x3.Narrator;

import y3.NarratorsResponse;

class NarratorListLoader implements DataLoader<Narrator> {

  private String requestTag;

  NarratorListLoader(String requestTag) {
    this.requestTag = requestTag;
  }

  @Override
  public void load(final Callback<Narrator> callback, Context context, Bundle bundle) {
    Response.Listener<NarratorsResponse> successListener = new Response.Listener<NarratorsResponse>() {
      @Override
      public void onResponse(NarratorsResponse response) {
        // A response whose narrator list is null yields an empty list rather than null, so the
        // callback can iterate without a check.
        callback.onLoaded((response.getData().getNarrators() != null) ? Narrator.fromItems(response.getData().getNarrators()) : (new ArrayList<Narrator>()));
      }
    };
    Response.ErrorListener errorListener = new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        // errors while loading narrators are ignored
      }
    };

    ContentApi.fetchNarrators(context, bundle, successListener, errorListener, requestTag);
  }
}
