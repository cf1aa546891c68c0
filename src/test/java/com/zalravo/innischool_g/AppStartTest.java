/*
 * Drives the app from its two entry points under Robolectric. The first test resolves the
 * manifest's launcher activity and checks that it finishes and hands over to the login screen. It
 * then prints the texts that screen shows and renders it into a PNG. The second test signs in
 * through the login form and walks to home, the online course grid and one course. Each step
 * relies on follow, which opens the next activity only if the last startActivity named the
 * expected class, so launch, click and follow must come in this order.
 */
package com.zalravo.innischool_g;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Starts the app as its host does: the manifest's launcher activity, then the screen it opens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTest {

    @Test
    public void launcherOpensLoginWithIdAndPasswordFields() throws Exception {
        // The package manager supplies the launch intent, so the test starts whatever activity the
        // manifest marks as launcher; asSubclass throws ClassCastException if that class is not an
        // Activity.
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity intro = launch(launcher, launch);
        // The launcher screen must finish itself after starting the next one; follow below
        // consumes that start request.
        assertTrue(intro.isFinishing());

        LoginActivity login = follow(LoginActivity.class);
        View id = login.findViewById(R.id.id);
        View pw = login.findViewById(R.id.pw);
        assertTrue(id instanceof EditText && id.isShown());
        assertTrue(pw instanceof EditText && pw.isShown());

        // The visible texts, or hints for empty fields, are only printed for someone reading the
        // test output; nothing asserts on them.
        StringBuilder texts = new StringBuilder();
        collectTexts(login.getWindow().getDecorView(), texts);
        System.out.println("== " + login.getClass().getSimpleName() + " shows:\n" + texts);

        // Measure and layout at an exact 1080 by 1920 make the drawing independent of the emulated
        // display; without layout the views keep zero size and draw nothing.
        View root = login.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the test JVM's working directory; if the target
        // directory does not exist, FileOutputStream throws FileNotFoundException.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
        assertEquals(1080, bitmap.getWidth());
    }

    @Test
    public void userWalksFromLoginToHomeACourseListAndACourse() {
        // These credentials must match an account in the server data, which reset restores before
        // each test.
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.id)).setText("student");
        ((EditText) login.findViewById(R.id.pw)).setText("pass1234");
        click(login, R.id.login_btn);

        MainActivity main = follow(MainActivity.class);
        assertEquals("김하늘", text(main, R.id.head_user_name));
        click(main, R.id.bottom_bar01);

        OnlineListActivity list = follow(OnlineListActivity.class);
        GridView grid = list.findViewById(R.id.gridview);
        assertTrue(grid.getCount() > 0);
        // Clicking the first cell fires the grid's item listener, and idle lets its startActivity
        // land before follow reads it.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle();

        OnlineReadActivity course = follow(OnlineReadActivity.class);
        assertEquals("스킨케어 제품 마스터 과정", text(course, R.id.read_name));
    }

    /**
     * Walks the view tree depth first and skips any view that is not VISIBLE, together with its
     * whole subtree. Each TextView adds its text, or its hint when the text is empty, on its own
     * line indented by two spaces; EditText is a TextView, so empty fields show their hints.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence shown = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (shown != null && shown.length() > 0) {
                out.append("  ").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
