// Stand-in for the VK SDK (com.vk.api.sdk): the outcome of an API call.
package com.vk.api.sdk;

public interface VKApiCallback<T> {
    void success(T result);

    void fail(Exception error);
}
