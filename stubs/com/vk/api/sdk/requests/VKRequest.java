// Stand-in for the VK SDK (com.vk.api.sdk): one VK API method call, its parameters and how to read its answer.
package com.vk.api.sdk.requests;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class VKRequest<T> {
    private final String method;
    private final Map<String, String> params = new LinkedHashMap<>();

    public VKRequest(String method) {
        this.method = method;
    }

    public VKRequest<T> addParam(String name, String value) {
        params.put(name, value);
        return this;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /** Reads the result from the API's answer, {"response": ...}. */
    public abstract T parse(JSONObject response) throws Exception;
}
