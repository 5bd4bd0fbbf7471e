/* Stand-in for the push SDK's page of a rich media. */
package com.pushwoosh.inapp.html;

public class HtmlData {
    private final String html;

    public HtmlData(String html) {
        this.html = html;
    }
}
