// Stand-in for the VK SDK (com.vk.api.sdk.auth): the permissions a VK login asks for.
package com.vk.api.sdk.auth;

public enum VKScope {
    EMAIL, FRIENDS, WALL, PHOTOS, OFFLINE
}
