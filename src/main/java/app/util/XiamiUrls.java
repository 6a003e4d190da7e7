/*
 * Builds web page URLs for albums, artists, collections and songs from numeric ids. It extracts
 * those ids back out of URLs with one regex per kind. It also appends URI-escaped query strings to
 * a StringBuilder.
 */
package app.util;

import com.google.api.client.util.escape.CharEscapers;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XiamiUrls
{
	public static String API_HOST = "spark.api.selvanix.com";
	public static String HAVANA_HOST = "https://passport.alipay.com";

	public static String album(long id)
	{
		return "http://" + WEB_HOST + "/album/" + id;
	}

	public static String artist(long id)
	{
		return "http://" + WEB_HOST + "/artist/" + id;
	}

	public static String collect(long id)
	{
		return "http://" + WEB_HOST + "/song/showcollect/id/" + id;
	}

	public static String song(long id)
	{
		return "http://" + WEB_HOST + "/song/" + id;
	}

	public static long testAlbum(String url)
	{
		return parseId(url, albumPattern);
	}

	static final Pattern albumPattern = Pattern.compile("/album/(\\d+)");

	static long parseId(String url, final Pattern pattern)
	{
		Matcher matcher = pattern.matcher(url);
		if (matcher.find())
		{
			return Long.parseLong(matcher.group(1));
		}
		// -1 means no match. The first match wins, and a digit run too long for a long makes
		// parseLong throw NumberFormatException.
		return -1;
	}

	static final Pattern artistPattern = Pattern.compile("/artist/(\\d+)");

	public static long testArtist(String url)
	{
		return parseId(url, artistPattern);
	}

	static final Pattern collectPattern = Pattern.compile("/song/showcollect/id/(\\d+)");

	public static long testCollect(String url)
	{
		return parseId(url, collectPattern);
	}

	/**
	 * Needs digits right after /song/, so a collect URL such as /song/showcollect/id/5 does not
	 * match it.
	 */
	static final Pattern songPattern = Pattern.compile("/song/(\\d+)");

	public static long testSong(String url)
	{
		return parseId(url, songPattern);
	}

	public static final String COUNT_HOST = "count.selvanix.com";
	public static final String WEB_HOST = "www.selvanix.com";

	/**
	 * Returns false once anything is written; the caller passes that back in as first, so only the
	 * first parameter gets '?'.
	 */
	private static boolean appendQueryParam(boolean first, StringBuilder sb, String key, Object value)
	{
		if (first)
		{
			first = false;
			sb.append('?');
		}
		else
		{
			sb.append('&');
		}
		sb.append(key);
		try
		{
			String encoded = CharEscapers.escapeUriQuery(value.toString());
			// An empty escaped value leaves the bare key with no '='. A null value throws inside
			// the try, is printed, and also leaves the bare key.
			if (encoded.length() != 0)
			{
				sb.append('=').append(encoded);
			}
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		return first;
	}

	/**
	 * Null map values are skipped, keys are escaped once, and each collection element becomes its
	 * own pair, so {a=1, b=[x, y], c=null} appends ?a=1&b=x&b=y.
	 */
	public static void addQueryParams(Set<Map.Entry<String, Object>> params, StringBuilder sb)
	{
		boolean first = true;
		for (final Map.Entry<String, Object> entry : params)
		{
			final Object v = entry.getValue();

			if (v == null)
			{
				continue;
			}

			final String encodedName = CharEscapers.escapeUriQuery(entry.getKey());
			if (v instanceof Collection<?>)
			{
				Collection<?> collection = (Collection<?>) v;
				for (final Object value : collection)
				{
					first = appendQueryParam(first, sb, encodedName, value);
				}
			}
			else
			{
				first = appendQueryParam(first, sb, encodedName, v);
			}
		}
	}
}
