/*
 * Must be primed by readPackageInfo, which reads the version name and keeps the default handler in
 * place at that moment, skipping this handler itself so a crash is never passed back to it in a
 * loop; until then a crash is logged with version "?" and goes nowhere else.
 */
package unnamed;

import android.content.Context;

/** Logs an uncaught exception with the app's version, then hands it to the previous handler. */
public class CrashReporter implements Thread.UncaughtExceptionHandler {

	public String version = "?";
	public Thread.UncaughtExceptionHandler previous = null;

	public void readPackageInfo(Context context) throws Exception {
		version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			previous = current;
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable error) {
		android.util.Log.e("ASCrash", "crash in version " + version + " on thread " + thread.getName(), error);
		if (previous != null) {
			previous.uncaughtException(thread, error);
		}
	}
}
