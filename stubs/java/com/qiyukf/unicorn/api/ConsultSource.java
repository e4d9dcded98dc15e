/*
 * Stand-in for the qiyukf (Qiyu) customer-service SDK (not served by any registry): where a
 * consultation was started from. The custom user information is for the service's user profile,
 * which this stand-in does not have.
 */
package com.qiyukf.unicorn.api;

public class ConsultSource {

    final String uri;
    final String title;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
    }
}
