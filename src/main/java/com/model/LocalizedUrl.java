/*
 * Serializable URL with per-language variants, resolved against the default locale.
 */
package com.model;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

public class LocalizedUrl implements Serializable {
    private String title;
    private Map<String, String> titles;

    public String getLocalizedUrl() {
        // Only the language part of the locale is used as the key. titles must be non-null.
        String languageCode = Locale.getDefault().getLanguage();
        String localizedUrl = titles.get(languageCode);

        // Fall back to the default title when no translation exists.
        if (localizedUrl == null) {
            localizedUrl = title;
        }

        if (!localizedUrl.startsWith("http")) {
            localizedUrl = "https://" + localizedUrl;
        }

        return localizedUrl;
    }
}
