/*
 * Holds app credentials; APP_KEY must be set before an ApiClient is constructed.
 */
package app.api;

public class ApiConfig
{
	public static String APP_KEY;
	public static String APP_SECRET;
	public static String APP_PREFIX = "BMAMBA";
}
