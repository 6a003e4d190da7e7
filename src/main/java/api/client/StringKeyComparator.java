/*
 * Orders keys with String.compareTo; getApiSig sorts parameters in this order before signing them.
 */
package api.client;

import java.util.Comparator;

final class StringKeyComparator implements Comparator<String> {

	@Override
	public int compare(String k1, String k2) {
		return k1.compareTo(k2);
	}

}
