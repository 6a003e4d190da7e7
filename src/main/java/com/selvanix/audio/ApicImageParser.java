/*
 * Pulls an embedded picture out of a byte block made of a four-byte length header followed by the
 * image bytes. The constructor decodes the length once, and parse copies that many bytes after the
 * header and hands them to BitmapFactory.
 */
package com.selvanix.audio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ApicImageParser {

	private byte[] imageData;

	private int imageLength;

	public ApicImageParser(byte[] imageData) {
		this.imageData = imageData;
		imageLength = readImageLength(imageData);
	}

	// the first four bytes hold the image length, little-endian
	private int readImageLength(byte[] apicData) {
		if (apicData == null || apicData.length < 4) {
			return 0;
		}
		byte[] imageLenData = new byte[4];
		System.arraycopy(apicData, 0, imageLenData, 0, 4);

		int length = 0;
		for (int i = 0; i < 4; i++) {
			int shift = i * 8;
			// Masking with 0xFF stops sign extension. For example, header bytes 10 27 00 00 (hex)
			// give 0x10 + (0x27 << 8) = 10000.
			length += (imageLenData[i] & 0x000000FF) << shift;
		}
		return length;
	}

	public Bitmap parse(final BitmapFactory.Options decodeOptions) {
		if (imageData == null || imageData.length == 0) {
			return null;
		}
		// A header with its top bit set decodes as negative and is rejected here, as is any length
		// that runs past the end of the data.
		if (imageLength <= 0 || imageLength > imageData.length - 4) {
			return null;
		}
		byte[] imgData = new byte[imageLength];
		System.arraycopy(imageData, 4, imgData, 0, imageLength);
		return BitmapFactory.decodeByteArray(imgData, 0, imgData.length,
				decodeOptions);
	}

}
