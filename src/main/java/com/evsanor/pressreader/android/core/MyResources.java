/*
 * Replaces the app's packaged strings and string arrays with values from a downloaded zip of XML
 * string files, so UI text can change without a rebuild. On construction it extracts the
 * locale-specific file and the default string.xml into the cache and parses each into name-keyed
 * tables. getString, getText and getStringArray look up a resource ID's entry name in the locale
 * table, then the default table, then the packaged resources. prepareResources installs a
 * LayoutInflater factory so that text, hint, prompt and entries attributes of common widgets are
 * resolved through the application's Resources when layouts are inflated.
 */
package com.evsanor.pressreader.android.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.core.resources.ResourceUrl;
import com.evsanor.pressreader.android.view.TitleView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

public class MyResources extends Resources {

    private static final String TAG = "MyResources";

    /**
     * Locale-specific values, consulted before itemsDefault, which holds string.xml.
     */
    private MyResourceItems items = new MyResourceItems();
    private MyResourceItems itemsDefault = new MyResourceItems();

    public MyResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);

        // The locale file is resolved and parsed before the default file.
        items.file = getLanguageFile(false);
        readData(items);

        itemsDefault.file = getLanguageFile(true);

        // When both resolve to the same path, the default file is not parsed a second time.
        if (items.file != null && itemsDefault.file != null && items.file.getAbsolutePath().equals(itemsDefault.file.getAbsolutePath())) {
            // Both point to the same file, which has already been read
        } else {
            readData(itemsDefault);
        }

        // Diagnostic only; it logs mismatches and changes no state.
        debugCheckValues();
    }

    /**
     * With no file, the tables stay empty, so every lookup falls back to the packaged resources.
     */
    private static void readData(final MyResourceItems items) {
        if (items.file == null) {
            return;
        }

        // One holder carries the name attribute from an element's start listener to its text
        // listeners, which works because each element's start fires before its text ends.
        final MyResourceItem myResourceItem = new MyResourceItem();
        RootElement root = new RootElement("resources");

        Element stringElement = root.getChild("string");
        stringElement.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                myResourceItem.tag = attributes.getValue("name");
            }
        });
        stringElement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // A repeated string name overwrites the earlier value.
                items.hash.put(myResourceItem.tag, getConvertedString(body));
            }
        });

        Element hashArrayElement = root.getChild("string-array");
        hashArrayElement.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                myResourceItem.tag = attributes.getValue("name");
            }
        });
        Element arrayElementItem = hashArrayElement.getChild("item");
        arrayElementItem.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // Items are appended in document order, and a repeated array name keeps adding to
                // the same list.
                List<String> array = items.hashArrays.get(myResourceItem.tag);
                if (array == null) {
                    array = new ArrayList<String>();
                    items.hashArrays.put(myResourceItem.tag, array);
                }
                array.add(getConvertedString(body));
            }
        });

        FileInputStream fis = null;
        try {
            Log.d(TAG, "Reading " + items.file.getAbsolutePath());
            fis = new FileInputStream(items.file);
            Xml.parse(fis, Xml.Encoding.UTF_8, root.getContentHandler());
            Log.d(TAG, "Reading done. Items count=" + items.hash.size());
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeStream(fis);
        }
    }

    /**
     * Turns a backslash followed by n or t into a newline or tab and drops any other escaping
     * backslash, so "It\'s" becomes "It's".
     */
    private static String getConvertedString(String string) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < string.length(); i++) {
            char current = string.charAt(i);
            // A backslash as the last character is kept, because no character follows it.
            if (current == '\\' && (i + 1 < string.length())) {
                char next = string.charAt(i + 1);
                if (next == 'n') {
                    sb.append('\n');
                    i++;
                } else if (next == 't') {
                    sb.append('\t');
                    i++;
                }
                // Any other escaping backslash is dropped
                continue;
            }

            sb.append(current);
        }
        return sb.toString();
    }

    private static class MyResourceItem {
        public String tag;
    }

    private class MyResourceItems { //item in one string file language
        public File file;
        public Hashtable<String, String> hash = new Hashtable<String, String>();
        public Hashtable<String, List<String>> hashArrays = new Hashtable<String, List<String>>();
    }

    /**
     * Returns the extracted XML file for the current language, or string.xml when forceDefault is
     * true, or null when no usable file exists.
     */
    private File getLanguageFile(boolean forceDefault) {
        ResourceUrl.StringResourceUrl resourceUrl = new ResourceUrl.StringResourceUrl();
        File file = new File(resourceUrl.getDirectory(), resourceUrl.documentName);
        // A missing, empty or non-file bundle yields null, which leaves the tables empty.
        if (!file.exists() || file.length() == 0 || !file.isFile()) {
            return null;
        }

        // Entries at the zip's root, keyed by name, used to check for a language file before
        // extracting it.
        Hashtable<String, File> htZipRoot = FileUtil.getZipRootFiles(file.getAbsolutePath());
        
        // Both the locale file and the default file are extracted into this shared cache folder.
        File langRes = new File(DataStorageHelper.getCacheDir(), "strings");
        langRes.mkdirs();
        
        if (forceDefault) {
            // In this mode just extract default language file
            File defaultFile = htZipRoot.get("string.xml");
            if (defaultFile == null) {
                Log.e(TAG, "Unable to find default resource string.xml in file " + file.getAbsolutePath());
                return null;
            }

            return unpackStringResource(resourceUrl, langRes, defaultFile.getName());
        }

        // The locale comes from this Resources' own configuration.
        Locale locale = getConfiguration().locale;
        if (locale == null) {
            return null;
        }

        String lang = locale.getLanguage();
        Log.d(TAG, "Searching with locale " + lang);
        if (lang == null || lang.length() == 0) {
            return null;
        }

        // Tries the longest prefix first: "pt-br" tries string-pt-br.xml, then string-pt.xml.
        String[] sa = lang.split("-");
        for (int i = sa.length - 1; i >= 0; i--) {
            StringBuffer keyLang = new StringBuffer();
            for (int j = 0; j <= i; j++) {
                if (keyLang.length() != 0) {
                    keyLang.append("-");
                }

                keyLang.append(sa[j]);
            }

            String key = "string-" + keyLang.toString() + ".xml";
            // Keys are lowercased before the zip lookup.
            key = key.toLowerCase();

            File fZip = htZipRoot.get(key);
            // If extraction fails, the loop goes on to the next shorter prefix.
            if (fZip != null) {
                File langFile = unpackStringResource(resourceUrl, langRes, key);
                if (langFile != null) {
                    return langFile;
                }
            }
        }

        return null;
    }

    /**
     * Extracts one named entry and returns the file only if it ended up non-empty.
     */
    private File unpackStringResource(ResourceUrl.StringResourceUrl resourceUrl, File langRes, String key) {
        File retVal;
        List<String> filesUnpack = new ArrayList<String>();
        filesUnpack.add(key);
        File resFile = new File(langRes, key);
        // The stale copy is removed first, so the check below reflects this extraction only.
        resFile.delete();

        try {
            FileUtil.unzip(resourceUrl.getDirectory().getAbsolutePath(), langRes.getAbsolutePath(), filesUnpack);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }

        // A missing or empty result counts as failure and yields null.
        if (resFile.exists() && resFile.isFile() && resFile.length() != 0) {
            retVal = resFile;
        } else {
            retVal = null;
        }

        return retVal;
    }

    private void debugCheckValues() {
        Iterator<String> keys = items.hash.keySet().iterator();
        while (keys.hasNext()) {
            String tag = keys.next();
            int identifier = getIdentifier(tag, "string", GApp.sInstance.getPackageName());
            // An identifier of 0 means the name has no packaged string resource.
            if (identifier == 0 || identifier == -1) {
                Log.w(TAG, "Unknown translation for " + tag);
                continue;
            }

            String orig = items.hash.get(tag);
            String defval = super.getString(identifier); 

            // Logs overrides that differ from the packaged value.
            if (!orig.equals(defval)) {
                Log.d(TAG, "Key=" + tag + " Value: " + items.hash.get(tag) + " Expected: " + super.getString(identifier));
            }
        }
    }

    /**
     * The entry name is the lookup key for both tables. IDs of 0 or -1, or any lookup error, give
     * null, which makes callers fall back to the packaged resource.
     */
    private String getResourceIdentification(int id) {
        String retVal = null;

        if (id != 0 && id != -1) {
            try {
                retVal = super.getResourceEntryName(id);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        
        return retVal;
    }

    @Override
    public String getString(int id) throws NotFoundException {
        // Order: locale table, default table, then the packaged string.
        String key = getResourceIdentification(id);
        if (key != null && key.length() > 0) {
            if (items.hash.containsKey(key)) {
                return items.hash.get(key);
            }

            if (itemsDefault.hash.containsKey(key)) {
                return itemsDefault.hash.get(key);
            }
        }

        return super.getString(id);
    }

    @Override
    public CharSequence getText(int id) throws NotFoundException {
        // Overridden values are returned as plain Strings, without styled spans.
        String key = getResourceIdentification(id);
        if (key != null && key.length() > 0) {
            if (items.hash.containsKey(key)) {
                return items.hash.get(key);
            }

            if (itemsDefault.hash.containsKey(key)) {
                return itemsDefault.hash.get(key);
            }
        }

        return super.getText(id);
    }

    @Override
    public String[] getStringArray(int id) throws NotFoundException {
        String key = getResourceIdentification(id);
        if (key != null && key.length() > 0) {
            // A locale array replaces the default array whole; the two are not merged element by
            // element.
            List<String> array = items.hashArrays.get(key);
            if (array == null) {
                array = itemsDefault.hashArrays.get(key);
            }

            if (array != null) {
                // Returns a new array on each call, so callers cannot change the cached list.
                String[] retVal = new String[array.size()];
                retVal = array.toArray(retVal);
                return retVal;
            }
        }

        return super.getStringArray(id);
    }

    /**
     * Index of the first attribute with exactly this name, or -1 if there is none.
     */
    private static int getAttributeIndex(AttributeSet attrs, String sAttribute) {
        int retVal = -1;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (attrs.getAttributeName(i).equals(sAttribute)) {
                retVal = i;
                break;
            }
        }

        return retVal;
    }

    private static int getAttributeResourceValue(AttributeSet attrs, String sAttribute) {
        int textIndex = getAttributeIndex(attrs, sAttribute);
        if (textIndex != -1) {
            // Also gives -1 when the attribute is a literal value rather than a resource
            // reference.
            return attrs.getAttributeResourceValue(textIndex, -1);
        }

        return -1;
    }

    /**
     * Must run on a context before its layouts are inflated. LayoutInflater allows only one
     * factory per inflater, so a second call on the same inflater throws.
     */
    public static void prepareResources(final Context context) {
        LayoutInflater factory = LayoutInflater.from(context);
        factory.setFactory(new LayoutInflater.Factory() {
            @Override
            public View onCreateView(String tag, Context context, AttributeSet attrs) {
                View v = null;
                if (tag.equalsIgnoreCase("TextView") || tag.equalsIgnoreCase("TitleView")) {
                    if (tag.equalsIgnoreCase("TextView")) {
                        v = new TextView(context, attrs);
                    } else if (tag.equalsIgnoreCase("TitleView")) {
                        v = new TitleView(context, attrs);
                    } else {
                        return null;
                    }

                    // The text is resolved again through GApp.sInstance.getResources() and
                    // replaces whatever the constructor set from attrs.
                    int resID = getAttributeResourceValue(attrs, "text");
                    if (resID != -1) {
                        ((TextView)v).setText(GApp.sInstance.getResources().getString(resID));
                    }
                } else if (tag.equalsIgnoreCase("CheckBox")) {
                    v = new CheckBox(context, attrs);
                    int resID = getAttributeResourceValue(attrs, "text");
                    if (resID != -1) {
                        ((CheckBox)v).setText(GApp.sInstance.getResources().getString(resID));
                    }
                } else if (tag.equalsIgnoreCase("Button")) {
                    v = new Button(context, attrs);
                    int resID = getAttributeResourceValue(attrs, "text");
                    if (resID != -1) {
                        ((Button)v).setText(GApp.sInstance.getResources().getString(resID));
                    }
                } else if (tag.equalsIgnoreCase("EditText")) {
                    v = new EditText(context, attrs);
                    int resID = getAttributeResourceValue(attrs, "text");
                    if (resID != -1) {
                        ((EditText)v).setText(GApp.sInstance.getResources().getString(resID));
                    }
                    // EditText also gets its hint resolved the same way.
                    resID = getAttributeResourceValue(attrs, "hint");
                    if (resID != -1) {
                        ((EditText)v).setHint(GApp.sInstance.getResources().getString(resID));
                    }
                } else if (tag.equalsIgnoreCase("Spinner")) {
                    v = new Spinner(context, attrs);
                    int resID = getAttributeResourceValue(attrs, "prompt");
                    if (resID != -1) {
                        ((Spinner)v).setPrompt(GApp.sInstance.getResources().getString(resID));
                    }

                    // Entries go through getStringArray and are shown with the platform's simple
                    // spinner layouts.
                    resID = getAttributeResourceValue(attrs, "entries");
                    if (resID != -1) {
                        String[] saValues = GApp.sInstance.getResources().getStringArray(resID);
                        if (saValues != null) {
                            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item, saValues);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            ((Spinner)v).setAdapter(adapter);
                        }
                    }
                } else {
                    // Returning null lets the inflater create any other tag in its usual way.
                    return null;
                }
                
                return v;
            }
        });
    }
}
