/*
 * Runs the same country-code picker flow as ActivityCountryCode, shown as a panel the user can
 * drag down to dismiss. initData parses the JSON asset, adds letter headers, sorts them and pins
 * four hand-built rows plus a "★" header on top. initView binds the list to CountryCodeAdapter and
 * a SideBar. Every way out (row selection, the back button or a drag on TopToBottomFinishLayout)
 * finishes with the same bottom_silent/bottom_out transition. A selected Country goes back to the
 * caller under the "country" extra with RESULT_OK.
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
import com.dalnezo.makefont.commview.TopToBottomFinishLayout;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.SystemUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public class ActivityCountryCodePanel extends BaseActivitySupport implements View.OnClickListener {

    private ArrayList<Country> countries;
    private CountryCodeAdapter.OnCountrySelectListener itemListener = new CountryCodeAdapter.OnCountrySelectListener() {


        @Override
        public void onCountrySelected(Country country) {
            Intent data = new Intent();
            data.putExtra("country", country);
            setResult(RESULT_OK, data);
            finish();
            // overridePendingTransition runs right after finish(), so the exit uses the slide-out
            // animation instead of the default transition.
            overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initView calls setContentView, so the status bar is transparent from the
        // first frame the panel draws.
        SystemUtil.setTransparentStatusBar(this);
        initData();
        initView();
    }

    private void initData() {
        String json = FileUtils.readAssetFile(getAssets(), "country_code.json");
        // The asset must be a JSON array of Country objects; each one is marked as a country row
        // below.
        countries = new Gson().fromJson(json, new TypeToken<ArrayList<Country>>() {
        }.getType());
        // item type 1 is a country row, item type 2 is a letter header
        HashSet<Country> letters = new HashSet<>();
        for (Country country : countries) {
            country.setItemType(1);
            String pinyin = country.getPinyin();
            // Countries with an empty or null pinyin get no header. Any pinyin whose first
            // character is not an ASCII letter is grouped under '#'. Duplicates collapse only as
            // far as Country's equality allows.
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
        // Rows sort by lowercased pinyin and headers by lowercased letter. Letter keys precede
        // non-letter keys. A header sorts before its own countries because a one-letter key is a
        // prefix: "b" against "bolan" is negative. Among non-letter keys, the '#' header comes
        // first. Every key needs at least one character, because charAt(0) is read.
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
        // These rows are built after sorting, so they stay out of the alphabetical order.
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


        // Inserting each at index 0 in reverse gives the order cn, hk, mo, tw.
        countries.add(0, tw);
        countries.add(0, mo);
        countries.add(0, hk);
        countries.add(0, cn);

        // The "★" header goes in last at index 0, so it heads the whole list above the pinned
        // rows. The side bar's "★" entry can then scroll back to them.
        Country star = new Country();
        star.setItemType(2);
        star.setLetter("★");
        countries.add(0, star);
    }

    private void initView() {
        setContentView(R.layout.activity_country_code_panel);
        TopToBottomFinishLayout topToBottomFinishLayout
                = findViewById(R.id.lv_main);
        // A drag-down dismiss closes the panel with the same exit animation as the other ways out.
        topToBottomFinishLayout.setOnFinishListener(new TopToBottomFinishLayout.FinishListener() {
            @Override
            public void onFinish() {
                ActivityCountryCodePanel.this.finish();
                overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
            }
        });
        // Both offsets are read from dimension resources: width_25, and width_25 plus width_66.
        // How they are applied is up to TopToBottomFinishLayout.
        topToBottomFinishLayout.setFinishOffset((int) getResources().getDimension(R.dimen.width_25),
                (int) getResources().getDimension(R.dimen.width_25) + (int) getResources().getDimension(R.dimen.width_66));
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
        // Selects "★" at index 0 at the start, matching the header that now opens the list.
        side.selectLetter("★", 0);
        side.setOnLetterChangeListener(new SideBar.OnLetterChangeListener() {
            @Override
            public void onLetterRelease() {
                letter.setVisibility(View.GONE);
            }

            @Override
            public void onLetterChanged(String l) {
                // Shows the letter overlay and brings the matching header to the top. A result of
                // -1 means no header exists for that letter, so the list does not move.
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
            // The back button leaves with the same slide-out transition as selecting a row.
            overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
        }
    }

    /**
     * Only ASCII a–z and A–Z count as letters; everything else is grouped under '#'.
     */
    private boolean isLetter(char c) {
        return ('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z');
    }
}
