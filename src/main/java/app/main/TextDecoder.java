/*
 * Provides two static string decoders that share the same steps but split on different separators.
 * Each one Base64-decodes its input and keeps the piece between the first and second separator. It
 * then turns each backslash-quote into a quote and each backslash-n into a newline, and deletes
 * each backslash-r. If decoding or splitting throws, the input is returned unchanged, so plain
 * text passes through as it is. decodeText is the second stage after the activities' decodeLayer.
 */
package app.main;

import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

// Decodes Base64 text and keeps the part after a separator, unescaping quotes and line breaks
public class TextDecoder 
{

	public TextDecoder() {
		getFiller();
	}

    public static String decode(final String text)
    {
        String originalText = "";
        String decodedText = "";
        
        try {
			Thread.currentThread();
			byte[] data = Base64.decode(text, Base64.DEFAULT);
			decodedText = new String(data);
			getFiller();
			Thread.currentThread();
			// split takes a regular expression, but this separator holds no regex metacharacters,
			// so it matches literally.
			final String[] split  = decodedText.split("\u01d4c\u0103");
			originalText = split[1];
        } catch (Exception e) {
        	getFiller();
        	return text;
        }
		getFiller();
        SystemClock.uptimeMillis();
        getFiller();
        SystemClock.elapsedRealtime();
		// Quotes are unescaped first; the replacements touch different characters, so their order
		// only matters for the backslash-r deletion at the end.
		originalText = originalText.replace("\\'", "'");
        Calendar.getInstance();
        getFiller();
        discardPair("\\n", "\\n");
		getFiller();
         originalText = originalText.replace("\\n", "\n");
        Collections.emptySet();
        getFiller();
        SystemClock.uptimeMillis();
        getFiller();
		originalText = originalText.replace("\\r", "");
		Collections.emptySet();
		getFiller();
		return originalText;
    }

	public static String decodeText(final String text)
	{
		String originalText = "";
		String decodedText = "";

		try {
			Runtime.getRuntime();
			byte[] data = Base64.decode(text, Base64.DEFAULT);
			VelocityTracker.obtain().recycle();
			decodedText = new String(data);
			getFiller();
			discardPair("\u00fa\u01da\u0103", "\u00fa\u01da\u0103");
			// Example: decoded text P SEP b\'c SEP d splits into P, b\'c and d, and after
			// unescaping the result is b'c.
			final String[] split  = decodedText.split("\u00fa\u01da\u0103");
			originalText = split[1];
		} catch (Exception e) {
			getFiller();
			return text;
		}
		VelocityTracker.obtain().recycle();
		getFiller();
		discardPair("\\'", "\\'");
		getFiller();
		originalText = originalText.replace("\\'", "'");
		SystemClock.elapsedRealtime();
		getFiller();
		Thread.currentThread();
		getFiller();
		discardPair("\n", "\n");
		originalText = originalText.replace("\\n", "\n");
		TimeUnit.values();
		getFiller();
		discardPair("\\r", "\\r");
		getFiller();
		SystemClock.elapsedRealtime();
		// Runs last, so any backslash-r pair left in the text is dropped, never turned into a
		// carriage return.
		originalText = originalText.replace("\\r", "");
		ViewConfiguration.getLongPressTimeout();
		getFiller();
		return originalText;
	}

    public static void discardPair(String first, String second) {}

    public static String getFiller()
    {
        return "jofkg3gnllqd3ocsk39qs0hm5ueromstynq67uy7mjt2oy4e";
    }
    
}
