/*
 * Static helpers for audio tags. Decoder supplies the raw tag or picture bytes, and
 * ApicImageParser or TagParser turns them into a Bitmap or a map. Writing goes the other way: a
 * map plus picture bytes become a TagBean for TagWriter.
 */
package com.selvanix.audio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selvanix.audio.mp3tag.TagBean;
import com.selvanix.audio.mp3tag.TagWriter;

import java.util.Map;

public class MediaTags {
	public static Bitmap readAPIC(String path, BitmapFactory.Options options) {
		byte[] ret = Decoder.getTagAPIC(path);
		ApicImageParser apicImageParser = new ApicImageParser(ret);
		return apicImageParser.parse(options);
	}

	public static Map<String, String> readFileTags(String path) {
		byte[] ret = Decoder.getTagInfo(path);
		TagParser tagParser = new TagParser(ret);
		return tagParser.parse();
	}

	public static boolean writeFileTags(String path, String newPath, Map<String, String> tags, byte[] apic, String apicType) {
		TagBean parsedData = TagParser.parseFromMap(tags, apic, apicType);
		return TagWriter.writeTag(path, newPath, parsedData);
	}
}
