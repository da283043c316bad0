/*
 * Holds the languages available for article translation, each with the list of target languages it
 * can pair with. The list comes from a JSON config, falling back to a string-array resource. The
 * chosen language, the enabled flag and the ignore list live in the private "translation"
 * preferences, shared by all instances.
 */
package com.evsanor.pressreader.android.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.resources.ResourceUrlDownloader;
import com.evsanor.pressreader.android.core.utils.Extensions;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TranslationLanguages {

    public static class Translation {
        public String name2ISO;
        public String displayName;
        /**
         * No code here reads or writes this flag.
         */
        public boolean mIsIgnored;

        public LinkedList<Translation> mAvailableTranslations = new LinkedList<Translation>();
    }

    private LinkedList<Translation> items = new LinkedList<Translation>();
    private SharedPreferences preferences;

    public TranslationLanguages() {
        preferences = GApp.sInstance.getSharedPreferences("translation", Context.MODE_PRIVATE);
        fillCountryCodePairs(items);
    }

    /**
     * A falsy "enable" value persists enabled=false as a side effect, while a truthy value leaves
     * the stored flag unchanged. On any JSONException, entries added before the failure stay and
     * the resource list is appended after them.
     */
    public TranslationLanguages(JSONObject translationObject) {
        preferences = GApp.sInstance.getSharedPreferences("translation", Context.MODE_PRIVATE);

        try {
            if (!Extensions.tryParse(translationObject.getString("enable"), false))
                setEnabled(false);
            JSONObject languagesObject = translationObject.getJSONObject("languages");

            JSONArray isoCodes = languagesObject.names();

            for (int i = 0; i < isoCodes.length(); i++) {
                items.add(extractTranslation(languagesObject,
                        (String) isoCodes.get(i)));
            }

            sortItems(items);
        } catch (JSONException e) {
            fillCountryCodePairs(items);
        }

    }

    /**
     * Builds the language for one code and fills its targets from that code's "pairs" array,
     * sorted by display name.
     */
    public Translation extractTranslation(JSONObject languagesObject,
            String currentCode) throws JSONException {
        JSONObject langObject = languagesObject.getJSONObject(currentCode);

        Translation translation = createTranslation(currentCode);

        JSONArray pairsObject = langObject.getJSONArray("pairs");

        for (int j = 0; j < pairsObject.length(); j++)
            translation.mAvailableTranslations.add(createTranslation(pairsObject.getString(j)));
        sortItems(translation.mAvailableTranslations);

        return translation;
    }

    private Translation createTranslation(String iso2code) {
        Translation translation = new Translation();
        translation.name2ISO = iso2code;
        // The code "zt" is shown under the display name of "zh". Names are rendered in the
        // device's default locale.
        translation.displayName = new Locale(iso2code.equals("zt") ? "zh" : iso2code).getDisplayLanguage(Locale.getDefault());
        return translation;
    }

    private void sortItems(List<Translation> items) {
        final Collator collator = Collator.getInstance();
        // SECONDARY strength makes the sort ignore case differences while still distinguishing
        // accents.
        collator.setStrength(Collator.SECONDARY);
        Collections.sort(items, new Comparator<Translation>() {
            @Override
            public int compare(Translation tr1, Translation tr2) {
                return collator.compare(tr1.displayName, tr2.displayName);
            }
        });
    }

    /**
     * The resource alternates display name and code, so an array of 6 strings yields 3 entries,
     * and an odd last name is dropped. Every entry's target list is the shared list itself, so
     * each language pairs with all of them.
     */
    private void fillCountryCodePairs(LinkedList<Translation> list) {
        String[] arr = GApp.sInstance.getResources().getStringArray(
                R.array.translation_languages);
        Translation tr = null;
        for (int i = 0; i < arr.length; i++) {
            if (i % 2 == 0) {
                tr = new Translation();
                tr.displayName = arr[i];
                tr.mAvailableTranslations = list;
            } else {
                tr.name2ISO = arr[i];
                list.add(tr);

                tr = null;
            }
        }
    }

    public List<Translation> getAll() {
        return items;
    }

    public Translation get(String name2iso) {
        for (Translation tr : items) {
            if (name2iso.equalsIgnoreCase(tr.name2ISO)) {
                return tr;
            }
        }
        return null;
    }

    /**
     * The stored code defaults to "en". An empty or unknown code falls back to the first item, so
     * an empty items list makes this throw.
     */
    public Translation getCurrent() {
        String name2iso = preferences.getString("name2iso", "en");
        if (name2iso == null || name2iso.length() == 0) {
            return items.get(0);
        }
        for (Translation tr : items) {
            if (name2iso.equalsIgnoreCase(tr.name2ISO)) {
                return tr;
            }
        }
        return items.get(0);
    }

    public void setCurrent(Translation language) {
        preferences.edit().putString("name2iso", language.name2ISO).commit();
    }

    public boolean isEnabled() {
        return preferences.getBoolean("enabled", false);
    }

    public void setEnabled(boolean value) {
        preferences.edit().putBoolean("enabled", value).commit();
    }

    /**
     * An unset preference splits into a single empty string. The trailing comma written by
     * setIgnoreLanguage produces no extra element, because split drops trailing empty strings.
     */
    public List<String> getIgnoreLanguageList() {
        List<String> list = new ArrayList<String>();
        Collections.addAll(list, preferences.getString("ignore_language", "").split(","));
        return list;
    }

    public void setIgnoreLanguage(List<Translation> list) {
        StringBuilder buffer = new StringBuilder();
        for (Translation tr : list) {
            buffer.append(tr.name2ISO).append(",");
        }
        preferences.edit().putString("ignore_language", buffer.toString()).commit();
    }

    /**
     * Builds a full instance on each call, which can store enabled=false as described in the JSON
     * constructor. A missing config or translation object gives false.
     */
    public static boolean supportTranslation(String iso) {
        ResourceUrlDownloader loader = GApp.sInstance.getResourceUrlDownloader();
        JSONObject config = loader.getSettingsConfigJson();
        if (config != null) {
            try {
                TranslationLanguages tls = new TranslationLanguages(config.getJSONObject("translation"));
                if (tls.get(iso) != null) {
                    return true;
                }
            } catch (JSONException e) {
                //do nothing
            }
        }
        return false;
    }
}
