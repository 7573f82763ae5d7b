/*
 * Resolves the package's launch intent to an activity class and builds that activity the way a
 * launcher would. It polls until the home page shows tabs, a filled category grid and a visible
 * banner, then gives pictures a fixed extra delay. Finally it draws the window's decor view into a
 * bitmap and writes it as a PNG file.
 */
package com.galtenix.mx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric (README): starts the replacement server, launches the app as
 * a launcher would and saves a screenshot of the home page to target/screenshots/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppCase {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // getLaunchIntentForPackage returns null when no launcher activity is declared, in which
        // case launch.getComponent() below would throw.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The cast from Class.forName is unchecked, which is what the @SuppressWarnings covers;
        // forName throws if the class is not on the test classpath.
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() moves the activity through create, start and resume, so its views exist before
        // the lookups below.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tab_category);
        ViewPager pages = activity.findViewById(R.id.vp_category);
        // The grid is looked up again on every check because the pager page holding it may not
        // exist yet on the first ones.
        await(() -> {
            RecyclerView grid = pages.findViewById(R.id.rv_category);
            return tabs.getTabCount() > 0 && grid != null && grid.getAdapter().getItemCount() > 0
                    && activity.findViewById(R.id.rl_banner).getVisibility() == View.VISIBLE;
        });
        // pictures come from the server too
        long end = System.currentTimeMillis() + 3000;
        // end is fixed once before waiting, so every check compares against the same deadline 3000
        // ms ahead.
        await(() -> System.currentTimeMillis() > end);

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; at 360dp by 640dp xhdpi (2x) that is
        // 720 by 1280 pixels if the view fills the screen.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing gives real pixels only because the class runs in GraphicsMode NATIVE.
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/start.png");
        // The path is relative to the working directory; mkdirs creates target/screenshots when it
        // is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
