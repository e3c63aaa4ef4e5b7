/*
 * Resolves image URIs before the base downloader fetches them. A path starting with "/" becomes a
 * full portal URL when online, or a bundled asset when offline. A bare file name always maps to
 * the asset cache, and anything else passes through unchanged.
 */
package com.telletra.navigator.web;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.telletra.navigator.util.IOUtil;
import com.telletra.navigator.util.URLUtil;

import java.io.IOException;
import java.io.InputStream;

public class StarImageDownloader extends BaseImageDownloader {
	
	final private String IMAGE_ASSET_CACHE_PATH = "assets://img/cache/%s";

	public StarImageDownloader(Context context) {
		super(context);
	}

	@Override
	public InputStream getStream(String imageUri, Object extra) throws IOException {
		InputStream res;
		if(imageUri.startsWith("/")) {
			if(IOUtil.isInternetConnected(this.context)) {
				imageUri = URLUtil.getPortalUrl().concat(imageUri);
			} else {
				if(imageUri.contains("/")) {
					imageUri = imageUri.substring(imageUri.lastIndexOf('/')+1);
				}
				imageUri = String.format(IMAGE_ASSET_CACHE_PATH, imageUri);
			}
			res = super.getStream(imageUri, extra);
		} else if(!imageUri.contains("/")) {
			imageUri = String.format(IMAGE_ASSET_CACHE_PATH, imageUri);
			res = super.getStream(imageUri, extra);
		} else {
			res = super.getStream(imageUri, extra);
		}
		return res;
	}
	
}
