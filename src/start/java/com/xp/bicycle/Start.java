/*
 * Keeps the open activities in stack and, at the same index in requests, the intent that started
 * each one for a result, or null. After the launch and after every step, follow opens what the top
 * activity started, drops finished activities and hands their results down, then settles,
 * repeating until nothing new starts. show finally reads the top screen as text and pixels.
 */
package com.xp.bicycle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import rental.RentalServer;

/**
 * Starts the app on Robolectric, the phone here: launches StartActivity with the rental-server
 * stand-in behind the proxy settings, follows every activity the app starts, does the steps of
 * -Dsteps (see README), then prints the screen it lands on and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	private final List<Activity> stack = new ArrayList<Activity>();
	/**
	 * Must stay as long as stack; every add or remove there is mirrored here.
	 */
	private final List<Intent> requests = new ArrayList<Intent>();

	@Test
	public void start() throws Exception {
		RentalServer server = Phone.server();
		launch();
		// Steps are split on whitespace; an unset property gives one empty string, which is
		// skipped, so the run only launches and shows.
		for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
			if (!step.isEmpty()) {
				System.out.println("> " + step);
				step(top(), step);
				Phone.settle();
				follow();
			}
		}
		show(top());
		server.stop();
	}

	private void launch() throws Exception {
		stack.add(Phone.open(new Intent().setClassName("com.xp.bicycle", StartActivity.class.getName())));
		requests.add(null);
		follow();
	}

	private Activity top() {
		return stack.get(stack.size() - 1);
	}

	/** Opens what the top activity started, drops what finished and hands results back. */
	private void follow() throws Exception {
		// Takes the next start off the queue; a plain startActivity carries a negative
		// requestCode, so only starts for a result keep their intent in requests.
		ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
		if (next != null) {
			Activity opened = Phone.open(next.intent);
			stack.add(opened);
			requests.add(next.requestCode >= 0 ? next.intent : null);
		}
		// Walks from the top down, so removing index i never shifts an entry not yet visited;
		// after the removal, index i - 1 is the activity below, and it receives the result.
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity activity = stack.get(i);
			if (activity.isFinishing()) {
				stack.remove(i);
				Intent request = requests.remove(i);
				if (request != null && i > 0) {
					ShadowActivity caller = shadowOf(stack.get(i - 1));
					caller.receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
				}
			}
		}
		Phone.settle();
		if (next != null) {
			// The new activity may itself have started another, as StartActivity does; the
			// recursion stops once the top starts nothing.
			follow();
		}
	}

	private void step(Activity activity, String step) throws Exception {
		// null when the top screen has no map view; marker and map steps need one.
		BaiduMap map = activity.findViewById(R.id.mv_View) == null ? null
				: ((MapView) activity.findViewById(R.id.mv_View)).getMap();
		// Splits only at the first colon or equals sign: marker:2 gives marker and 2, and
		// et_search=路 gives et_search and 路.
		String[] parts = step.split("[:=]", 2);
		// The checks run top down, so item=3 is an item click and not text entry; only a step that
		// matches none of the keywords reaches the equals test or the click.
		if (step.equals("back")) {
			activity.onBackPressed();
		} else if (step.equals("restart")) {
			// Pushes a new StartActivity over the open ones, which stay below it.
			launch();
		} else if (parts[0].equals("fix")) {
			String[] at = parts[1].split(",");
			Phone.fix(Double.parseDouble(at[0]), Double.parseDouble(at[1]));
		} else if (parts[0].equals("marker")) {
			// The index counts markers in the order they were added, with other overlays skipped.
			map.onMarkerClickListener.onMarkerClick(markers(map).get(Integer.parseInt(parts[1])));
		} else if (step.equals("map")) {
			// Taps at the map's current centre, which is null until something has centred the map.
			map.onMapClickListener.onMapClick(map.status.target);
		} else if (parts[0].equals("item")) {
			ListView list = find(activity.getWindow().getDecorView(), ListView.class);
			int position = Integer.parseInt(parts[1]);
			// The row view comes from the adapter, and the position also serves as the id.
			list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		} else if (step.contains("=")) {
			((TextView) view(activity, parts[0])).setText(parts[1]);
		} else {
			view(activity, step).performClick();
		}
	}

	private static View view(Activity activity, String idName) {
		// getIdentifier looks the name up in the app's package; an unknown name and a view that is
		// not on this screen both end in the exception below.
		View view = activity.findViewById(activity.getResources().getIdentifier(idName, "id", "com.xp.bicycle"));
		if (view == null) {
			throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getSimpleName());
		}
		return view;
	}

	private static List<Marker> markers(BaiduMap map) {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay overlay : map.overlays) {
			if (overlay instanceof Marker) markers.add((Marker) overlay);
		}
		return markers;
	}

	private static <T extends View> T find(View view, Class<T> type) {
		// Depth first, parent before children; the first match wins, and null means none.
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static void texts(View view, StringBuilder out) {
		// isShown is false when the view or any ancestor is hidden, so a hidden branch is skipped
		// whole.
		if (!view.isShown()) return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// An empty EditText prints its hint in brackets, and a selected view gets a leading
			// star.
			if (text.length() == 0 && view instanceof EditText) text = "[" + ((EditText) view).getHint() + "]";
			if (text.length() > 0) out.append("  ").append(view.isSelected() ? "* " : "").append(text).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
		}
	}

	private void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
		texts(root, out);
		View mapView = activity.findViewById(R.id.mv_View);
		if (mapView != null) {
			BaiduMap map = ((MapView) mapView).getMap();
			// Every overlay that is not a marker counts as a route line.
			int lines = map.overlays.size() - markers(map).size();
			out.append("  map: ").append(markers(map).size()).append(" markers, ").append(lines).append(" route lines");
			if (map.status.target != null) {
				out.append(", centre ").append(map.status.target.latitude).append(',').append(map.status.target.longitude);
			}
			out.append('\n');
		}
		// Only the latest alert dialog is printed, and only while it shows; the latest toast below
		// is printed even after it has gone.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("  dialog: ").append(shadowOf(dialog).getTitle()).append(" / ").append(shadowOf(dialog).getMessage())
					.append(" [").append(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText()).append("] [")
					.append(dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText()).append("]\n");
		}
		if (ShadowToast.getLatestToast() != null) {
			out.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		System.out.print(out);
		// Uses the decor view's laid-out size; the target directory is taken relative to the
		// working directory.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("  saved target/screen.png");
	}
}
