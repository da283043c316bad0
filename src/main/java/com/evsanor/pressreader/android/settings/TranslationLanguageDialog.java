/*
 * Builds the auto-translate settings dialog: a checkbox turns translation on or off, a spinner
 * picks the current language, and a list lets the user mark languages to ignore. Changes to the
 * enabled state and the current language are written to TranslationLanguages at once. Ignore
 * choices are kept as flags on the Translation objects and are saved only when the dialog is
 * dismissed, after which the public listener is told of the dismissal.
 */
package com.evsanor.pressreader.android.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.TranslationLanguages;
import com.evsanor.pressreader.android.core.TranslationLanguages.Translation;

import java.util.ArrayList;
import java.util.List;

public class TranslationLanguageDialog extends Dialog {
    /**
     * The dismiss callback for outside code; it runs after the ignore list has been saved.
     */
    public interface Listener extends DialogInterface.OnDismissListener {}

    public Listener listener;

    private CheckBox chEnabled;
    private ViewGroup translateLayout;
    private Spinner spLanguages;
    private ListView list;

    private TranslationLanguages mTranslationLanguages;
    private Context mContext;

    public TranslationLanguageDialog(Context context, TranslationLanguages languages) {
        super(context);
        mContext = context;
        mTranslationLanguages = languages;

        setTitle(R.string.autotranslate);

        View view = LayoutInflater.from(context).inflate(R.layout.translate_language, null);

        chEnabled = (CheckBox) view.findViewById(R.id.chEnabled);
        translateLayout = (ViewGroup) view.findViewById(R.id.translateLayout);

        spLanguages = (Spinner) view.findViewById(R.id.spLanguages);
        list = (ListView) view.findViewById(R.id.list);

        // Items are added in getAll order, so a spinner position is also an index into getAll.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);

        for (Translation item : mTranslationLanguages.getAll()) {
            adapter.addAll(item.displayName);
        }

        spLanguages.setAdapter(adapter);
        spLanguages.setSelection(mTranslationLanguages.getAll().indexOf(mTranslationLanguages.getCurrent()));
        spLanguages.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as an index into getAll, which relies on the two
                // lists keeping the same order.
                mTranslationLanguages.setCurrent(mTranslationLanguages.getAll().get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        chEnabled.setChecked(mTranslationLanguages.isEnabled());
        // The language controls are hidden whenever translation is disabled, both at first and
        // after each toggle.
        translateLayout.setVisibility(mTranslationLanguages.isEnabled() ? View.VISIBLE : View.GONE);
        chEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mTranslationLanguages.setEnabled(isChecked);
                translateLayout.setVisibility(mTranslationLanguages.isEnabled() ? View.VISIBLE : View.GONE);
            }
        });

        // The adapter works on the same Translation objects returned by getAll and sets their
        // ignore flags in place.
        IgnoreLanguageAdapter listAdapter = new IgnoreLanguageAdapter(mTranslationLanguages.getAll(), mTranslationLanguages.getIgnoreLanguageList());
        mTranslationLanguages.getAll();

        list.setAdapter(listAdapter);

        setContentView(view);

        // The dialog's own dismiss listener does the saving; the public listener is called from
        // inside it.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                List<Translation> translationIgnore = new ArrayList<Translation>();
                List<Translation> ignoreList = ((IgnoreLanguageAdapter) list.getAdapter()).getAllLanguages();

                for (Translation trans : ignoreList) {
                    // Flagged languages are collected in getAll order and replace the stored
                    // ignore list.
                    if (trans.mIsIgnored) {
                        translationIgnore.add(trans);
                    }
                }

                mTranslationLanguages.setIgnoreLanguage(translationIgnore);

                if (listener != null) {
                    listener.onDismiss(dialog);
                }
            }
        });
    }

    private class IgnoreLanguageAdapter extends BaseAdapter {
        private List<Translation> mAllLanguageList;
        private LayoutInflater mInflater;

        private IgnoreLanguageAdapter(List<Translation> items, List<String> ignoreLanguageList) {
            mAllLanguageList = items;

            for (Translation language : mAllLanguageList) {
                // A language starts checked when its name2ISO value appears in the stored ignore
                // list.
                language.mIsIgnored = ignoreLanguageList.contains(language.name2ISO);
            }

            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public List<Translation> getAllLanguages() {
            return mAllLanguageList;
        }

        @Override
        public int getCount() {
            return mAllLanguageList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAllLanguageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call. Each checkbox writes straight to its
            // Translation, and those changes are saved on dismiss.
            View row = mInflater.inflate(R.layout.text_check_box_row, null);
            final Translation translation = mAllLanguageList.get(position);
            TextView text = (TextView) row.findViewById(R.id.text);
            text.setText(translation.displayName);
            CheckBox checked = (CheckBox) row.findViewById(R.id.ignored);
            checked.setChecked(translation.mIsIgnored);
            checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    translation.mIsIgnored = isChecked;
                }
            });
            return row;
        }
    }
}
