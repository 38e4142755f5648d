/*
 * Universal Image Loader downloader that lets the base class create each HTTP connection, then
 * sets a fixed Referer header on it before returning it.
 */
package com.dalnezo.makefont.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

public class ImageDownloader extends BaseImageDownloader {
    ImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection request = super.createConnection(url, extra);
        request.setRequestProperty("Referer", "https://image.cdn.example");
        return request;
    }
}
