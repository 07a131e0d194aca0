/*
 * Contract for a downloader that writes a URL's data to an OutputStream, with start and finish
 * hooks.
 */
package com.galleza.soulmatch;

import com.huawei.appmarket.component.buoycircle.impl.update.http.CanceledException;

import java.io.IOException;
import java.io.OutputStream;

public interface Downloader {

	void onStart();

	
	int download(String url, OutputStream outputStream, int pos, int size)
			throws IOException, CanceledException;

	void onFinish();

}
