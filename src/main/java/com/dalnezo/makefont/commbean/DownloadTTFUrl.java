/*
 * Holds the details returned for a font's TTF download: name, date, two separate URL fields ttfurl
 * and ttf_url, description and picture URLs, ids, state, pay and display flags, price, size and
 * counters. Only toString has logic.
 */
package com.dalnezo.makefont.commbean;

public class DownloadTTFUrl {
    public String ziku_name;
    public String date;
    public String ttfurl;
    public String ttf_url;
    public String des_url;
    public String tmpic;
    public int parent_id;
    public int feed_state;
    public String doc_id;
    public int complete_count;
    public int commodity_type;
    public String price;
    public int is_pay;
    public String size;
    public int is_showchannel;
    public int is_ttf;
    public int is_delete;
    public int good_count;
    public int is_good;

    @Override
    public String toString() {
        // Prints all nineteen fields, quoting the string ones, so any field added to the class
        // must also be added here to appear in logs.
        return "DownloadTTFUrl{" +
                "ziku_name='" + ziku_name + '\'' +
                ", date='" + date + '\'' +
                ", ttfurl='" + ttfurl + '\'' +
                ", ttf_url='" + ttf_url + '\'' +
                ", des_url='" + des_url + '\'' +
                ", tmpic='" + tmpic + '\'' +
                ", parent_id=" + parent_id +
                ", feed_state=" + feed_state +
                ", doc_id='" + doc_id + '\'' +
                ", complete_count=" + complete_count +
                ", commodity_type=" + commodity_type +
                ", price='" + price + '\'' +
                ", is_pay=" + is_pay +
                ", size='" + size + '\'' +
                ", is_showchannel=" + is_showchannel +
                ", is_ttf=" + is_ttf +
                ", is_delete=" + is_delete +
                ", good_count=" + good_count +
                ", is_good=" + is_good +
                '}';
    }
}
