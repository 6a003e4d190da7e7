/*
 * Gson target holding one field, url, read from the JSON key url.
 */
package com.jaltalor.platform.api.model.response.history.login;

/**
 * Answer of get_login_url: the address of the H5 login page.
 */
public class LoginToken {
    private String url;

    public String getUrl() {
        return url;
    }
}
