/*
 * Runs the app under Robolectric as a launcher tap would and reports its first real screen. The
 * package's launch intent names the first activity, and the intent that activity starts names the
 * second, so neither screen class is written here. The order is fixed: the second activity exists
 * only after the first has had looper time to start it, and the home screen is read and drawn only
 * once its list shows prices.
 */
package net.norvanor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvanor.word.activity.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app (not a test): the stub server, the launcher activity, the splash handing over to
 * the home screen; prints what the home screen shows and saves target/home.png.
 * Run: mvn -B test -Dtest=Start
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Null when the manifest declares no launcher activity, and then the next line throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Gives the splash 3 s of main-looper time to start its successor; if it has not started
        // one by then, next is null and building the home screen throws.
        idleFor(3000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        idleFor(200);
        View lvWall = home.findViewById(R.id.lvWall);
        // Holds only once some visible tvPrice under lvWall has non-empty text, so the list has
        // been filled before the screen is printed and drawn.
        waitFor(() -> texts(lvWall, R.id.tvPrice, new StringBuilder()).length() > 0);
        idleFor(2000);
        System.out.println("Screen: " + home.getClass().getSimpleName());
        System.out.println(texts(home.getWindow().getDecorView(), 0, new StringBuilder()));

        View root = home.getWindow().getDecorView();
        // Needs a laid-out decor view, since a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // there or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/home.png");
    }

    /** The shown texts under a view (only of the views with the given id, unless 0), one a line. */
    static StringBuilder texts(View view, int id, StringBuilder out) {
        // A view that is not VISIBLE hides its whole subtree, so none of its children are visited.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // With id 0 every non-empty TextView counts, buttons and edit fields included, since they
        // are TextViews; otherwise only views with that id count.
        if (view instanceof TextView && (id == 0 || view.getId() == id) && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        // Children are visited depth first in their drawing order, so the lines follow the layout
        // tree and not the positions on screen.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
        return out;
    }
}
