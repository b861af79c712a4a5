package com.landaria.echatsdk.connect.model;

import com.google.gson.Gson;

/**
 * Base of the messages the SDK sends over the connection; a model travels as the JSON of its
 * fields (null fields left out).
 */
public abstract class Model {
    private static final Gson GSON = new Gson();

    public String toJSONString() {
        return GSON.toJson(this);
    }
}
