/*
 * Subclasses inherit a toString that turns their fields into JSON through the shared Gson
 * instance.
 */
package com.meltezo.base.sdk.ad.model;

import androidx.annotation.NonNull;

import date.JsonUtils;

public class BaseEntity {

    @Override
    public @NonNull
    String toString() {
        return JsonUtils.getGson().toJson(this);
    }
}
