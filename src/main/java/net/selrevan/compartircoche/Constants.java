/*
 * Builds the server endpoint URLs from a base URL that a system property can override.
 */
package net.selrevan.compartircoche;

public class Constants {

	private static String baseurl = System.getProperty("compartircoche.baseurl",
			"http://server.example:8080");
	public static String urlllistaviatges = baseurl + "/api/llistaviatges";
	public static String urlafegir = baseurl + "/api/afegirentrada";
}
