/*
 * AppStart starts the app from the manifest's launch intent, then replays script calls from the
 * file named by the js.calls system property. Each non-blank line holds a static method name and
 * an optional string argument. The method is invoked on the launcher class by reflection. After
 * each call the test lets the app run, then prints the return value, any new JavaScript sent to
 * the bridge, any activities started and any newly shown dialog. Without the property it only
 * starts the app and prints the launcher class.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

// 启动命令（不在默认测试中）：从清单的启动 Intent 拉起 AppActivity，再替游戏脚本逐行调用 -Djs.calls 文件里的静态入口
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launcher class is looked up by name, so the static methods are found on whichever
		// activity the manifest launches.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("started " + launcher.getName());
		
		String calls = System.getProperty("js.calls");
		List<String> lines = calls == null ? Arrays.<String>asList() : Files.readAllLines(Paths.get(calls));
		int jsCount = 0;
		AlertDialog dialog = null;
		for (String line : lines) {
			// Splitting at the first space only, so the argument keeps its own spaces; for example
			// "share {\"a\": 1}" gives the name share and the argument {"a": 1}.
			String[] call = line.trim().split(" ", 2);
			if (call[0].isEmpty()) continue;
			System.out.println("> " + line.trim());
			// With an argument, the method must take exactly one String; without one, it must take
			// no parameters. null is passed as the target because the methods are static.
			Object ret = call.length > 1
					? launcher.getMethod(call[0], String.class).invoke(null, call[1])
					: launcher.getMethod(call[0]).invoke(null);
			// 让应用的线程和消息队列跑完
			for (int i = 0; i < 20; i++) {
				Thread.sleep(25);
				shadowOf(Looper.getMainLooper()).idle();
			}
			System.out.println("  returned: " + ret);
			List<ShadowLog.LogItem> js = ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG);
			// jsCount carries over between lines, so only entries added by this call are printed.
			for (; jsCount < js.size(); jsCount++) {
				// getJSONObjectStr is called once for each JavaScript entry, and in AppJobsTest a
				// second read gives null, so each stored result is printed with the callback that
				// announced it.
				System.out.println("  js sent: " + js.get(jsCount).msg + ", getJSONObjectStr() = " + AppActivity.getJSONObjectStr());
			}
			// Drains the queue of started activities, so each one is printed only once.
			for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
				System.out.println("  started: " + describe(started));
			}
			// Compares by identity, so a dialog is printed only when a different one has been
			// shown since the last line.
			if (ShadowAlertDialog.getLatestAlertDialog() != dialog) {
				dialog = ShadowAlertDialog.getLatestAlertDialog();
				System.out.println("  dialog: " + shadowOf(dialog).getTitle() + " " + Arrays.toString(shadowOf(dialog).getItems()));
			}
		}
	}
	
	/**
	 * Prints the action, the data and each extra; an extra that is itself an Intent (for example a
	 * chooser's EXTRA_INTENT) is described recursively inside the outer braces.
	 */
	private static String describe(Intent intent) {
		StringBuilder text = new StringBuilder(intent.getAction() + " " + intent.getData() + " {");
		Bundle extras = intent.getExtras();
		for (String key : extras == null ? Arrays.<String>asList() : extras.keySet()) {
			Object value = extras.get(key);
			text.append(" ").append(key).append("=").append(value instanceof Intent ? describe((Intent) value) : value);
		}
		return text.append(" }").toString();
	}
}
