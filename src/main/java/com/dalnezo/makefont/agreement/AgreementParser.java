/*
 * Reads a text asset line by line and turns each line into an AgreementItem, chosen by regex.
 * Lines made of Chinese numerals followed by the enumeration comma become titles. Lines of digits
 * followed by that comma, optionally after <b>, become subtitles. Lines starting with image=
 * become image items whose path is resolved against the asset's directory, and every other line
 * becomes content. An open or read failure is printed, and the items gathered so far are returned.
 */
package com.dalnezo.makefont.agreement;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.util.IoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class AgreementParser {
    public static ArrayList<AgreementItem> loadAgreement(String fileAssetName) {
        ArrayList<AgreementItem> items = new ArrayList<AgreementItem>();

        if (fileAssetName == null)
            return items;

        BufferedReader reader = null;
        try {
            String dirPrefix = "";

            // For an asset named docs/terms.txt the prefix becomes docs, so image=a.png yields
            // docs/a.png. With no slash, or a slash only at index 0, the prefix stays empty and
            // the path becomes /a.png.
            int lastSlash = fileAssetName.lastIndexOf('/');
            if (lastSlash > 0)
                dirPrefix = fileAssetName.substring(0, lastSlash);

            InputStream is = MainApplication.getInstance2().getAssets().open(fileAssetName);
            // InputStreamReader without a charset decodes with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(is));

            String titlePatternString = "^[零一二三四五六七八九十]*、.*";
            Pattern titlePattern = Pattern.compile(titlePatternString);

            String subTitlePatternString = "^[0-9]*、.*|^<b>[0-9]*、.*";
            Pattern subTitlePattern = Pattern.compile(subTitlePatternString);

            String imageAssetsPathPatternString = "^image=.*";
            Pattern imageAssetsPathPattern = Pattern.compile(imageAssetsPathPatternString);

            for (String s = ""; (s = reader.readLine()) != null; ) {
                // The order of tests matters. Both the title and subtitle patterns allow zero
                // leading characters, so a line that begins with the comma itself matches both,
                // and it becomes a title. An empty line matches neither pattern and is kept as an
                // empty content item.
                if (titlePattern.matcher(s).matches()) {
                    items.add(new AgreementItem(AgreementItemType.TYPE_TITLE, s));
                    continue;
                } else if (subTitlePattern.matcher(s).matches()) {
                    items.add(new AgreementItem(AgreementItemType.TYPE_SUB_TITLE, s));
                    continue;
                } else if (imageAssetsPathPattern.matcher(s).matches()) {
                    String assetImgName = s.substring("image=".length());
                    items.add(new AgreementItem((dirPrefix + '/' + assetImgName)));
                    continue;
                }

                items.add(new AgreementItem(AgreementItemType.TYPE_CONTENT, s));
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(reader);
        }

        return items;

    }
}
