package com.zenralio.follow.gadisr.JustifiedTextView;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * Turns the HTML that admins type into news, article and program descriptions into styled text
 * for a TextView.
 */
public class StringHtmlUtils {

    /**
     * A null description gives empty text. From API 24 on, the legacy mode keeps the old
     * Html.fromHtml(String) layout of paragraphs.
     */
    public static Spanned fromHtml(String html) {
        if (html == null) {
            html = "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }
}
