/*
 * Builds a phone country-code picker. initData parses a JSON asset into Country rows, adds letter
 * header rows, sorts them into an alphabetical index and pins four hand-built rows on top.
 * initView then hands that list to CountryCodeAdapter and links a SideBar, so touching a letter
 * scrolls the list to that letter's header. Tapping a row returns the chosen Country to the caller
 * as an activity result and closes the screen. initData must run before initView, because the
 * adapter is given the countries list that initData fills.
 */
package com.dalnezo.makefont.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commbean.Country;
import com.dalnezo.makefont.commview.SideBar;
import com.dalnezo.makefont.util.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public class ActivityCountryCode extends BaseActivitySupport implements View.OnClickListener {

    private ArrayList<Country> countries;
    /**
     * Puts the selected Country under the "country" extra with RESULT_OK, so the launching
     * activity gets it in its result callback, then closes this screen.
     */
    private CountryCodeAdapter.OnCountrySelectListener itemListener = new CountryCodeAdapter.OnCountrySelectListener() {


        @Override
        public void onCountrySelected(Country country) {
            Intent data = new Intent();
            data.putExtra("country", country);
            setResult(RESULT_OK, data);
            finish();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    private void initData() {
        String json = FileUtils.readAssetFile(getAssets(), "country_code.json");
        // The asset must hold a JSON array of Country objects; every parsed entry is then marked
        // as a country row.
        countries = new Gson().fromJson(json, new TypeToken<ArrayList<Country>>() {
        }.getType());
        // item type 1 is a country row, item type 2 is a letter header
        HashSet<Country> letters = new HashSet<>();
        for (Country country : countries) {
            country.setItemType(1);
            String pinyin = country.getPinyin();
            // A country with a null or empty pinyin gets no header. A pinyin that starts with
            // anything other than an ASCII letter goes under '#'. One header object is made per
            // country, and the set keeps only the headers that Country's equality treats as
            // distinct.
            if (!TextUtils.isEmpty(pinyin)) {
                char first = pinyin.charAt(0);
                char letter;
                if (isLetter(first)) {
                    letter = first;
                } else {
                    letter = '#';
                }
                Country l = new Country();
                l.setItemType(2);
                l.setLetter(String.valueOf(letter));
                letters.add(l);
            }
        }
        countries.addAll(letters);
        // The sort key is the pinyin for rows and the letter for headers, lowercased. Keys that
        // start with a letter come before all others. Among letter keys, plain string order puts a
        // header ahead of its countries: "a" against "afuhan" is negative because "a" is a prefix.
        // Among non-letter keys, the '#' header goes first. Every key must be non-empty, because
        // charAt(0) is read.
        Collections.sort(countries, new Comparator<Country>() {
            @Override
            public int compare(Country o1, Country o2) {
                String t1 = o1.getItemType() == 1 ? o1.getPinyin() : o1.getLetter();
                String t2 = o2.getItemType() == 1 ? o2.getPinyin() : o2.getLetter();
                t1 = t1.toLowerCase();
                t2 = t2.toLowerCase();
                char l1 = t1.charAt(0);
                char l2 = t2.charAt(0);
                if (isLetter(l1) && isLetter(l2)) {
                    return t1.compareTo(t2);//a-z
                } else if (isLetter(l1) && !isLetter(l2)) {
                    return -1;
                } else if (!isLetter(l1) && isLetter(l2)) {
                    return 1;
                }
                if (l1 == '#' && o1.getItemType() == 2) {
                    return -1;
                }
                if (l2 == '#' && o2.getItemType() == 2) {
                    return 1;
                }
                return t1.compareTo(t2);
            }
        });
        // These rows are built by hand and added after sorting, so the comparator never places
        // them.
        Country cn = new Country();
        cn.setItemType(1);
        cn.setCode(86);
        cn.setName("中国");
        cn.getPinyin();

        Country hk = new Country();
        hk.setItemType(1);
        hk.setCode(852);
        hk.setName("中国香港");
        hk.getPinyin();

        Country mo = new Country();
        mo.setItemType(1);
        mo.setCode(853);
        mo.setName("中国澳门");
        mo.getPinyin();

        Country tw = new Country();
        tw.setItemType(1);
        tw.setCode(886);
        tw.setName("中国台湾");
        tw.getPinyin();


        // Each insert goes to index 0, so the final order is cn, hk, mo, tw, all above the first
        // letter header.
        countries.add(0, tw);
        countries.add(0, mo);
        countries.add(0, hk);
        countries.add(0, cn);
    }

    private void initView() {
        setContentView(R.layout.activity_country_code);
        findViewById(R.id.activity_country_code_back).setOnClickListener(this);
        RecyclerView rv = findViewById(R.id.activity_country_code_rv);
        final LinearLayoutManager lm = new LinearLayoutManager(this);
        rv.setLayoutManager(lm);
        final CountryCodeAdapter adapter = new CountryCodeAdapter();
        adapter.setCountries(countries);
        adapter.setOnCountrySelectListener(itemListener);
        rv.setAdapter(adapter);

        final TextView letter = findViewById(R.id.activity_country_code_letter);
        SideBar side = findViewById(R.id.activity_country_code_side);
        // Selects '#' on the side bar before any touch happens.
        side.selectLetter("#", side.letters.size());
        side.setOnLetterChangeListener(new SideBar.OnLetterChangeListener() {
            @Override
            public void onLetterRelease() {
                letter.setVisibility(View.GONE);
            }

            @Override
            public void onLetterChanged(String l) {
                letter.setVisibility(View.VISIBLE);
                letter.setText(l);
                int position = adapter.findLetterPosition(l);
                if (position != -1) {
                    lm.scrollToPositionWithOffset(position, 0);
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_country_code_back) {
            finish();
        }
    }

    /**
     * ASCII-only test: any other character, including non-Latin letters, counts as not a letter
     * and sorts under '#'.
     */
    private boolean isLetter(char c) {
        return ('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z');
    }
}
