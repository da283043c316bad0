/*
 * Builds the launcher activity under Robolectric and advances the main looper ten seconds so the
 * start screen opens. It checks that the activity is not finishing and that its last main fragment
 * has a view on screen. It then walks the content view with describe to build a text listing
 * headed by the fragment's class, and draws the decor view into an ARGB bitmap that is compressed
 * to PNG. Both outputs go under target, whose directory is created first.
 */
package com.evsanor.pressreader.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The program's start: the manifest's application and launcher activity, under Robolectric. Writes the
 * started screen's view tree to target/start-view-tree.txt and its picture to target/start-screen.png
 * (`mvn test -Dtest=MainActivityStartTest`).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityStartTest {

    @Test
    public void startsFromTheManifest() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PressReaderApplication);
        // setup() takes the activity through create, start, resume and becoming visible, so its
        // window and decor view exist before the looper is advanced.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // offline, Branch never answers: the start screen opens when MainActivity's 10 s timeout runs
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertFalse(activity.isFinishing());
        View content = activity.findViewById(android.R.id.content);
        assertNotNull(content);
        androidx.fragment.app.Fragment screen = activity.findLastMainFragment();
        assertNotNull(screen);
        View firstScreen = screen.getView();
        assertNotNull(firstScreen);
        assertTrue(firstScreen.isShown());
        StringBuilder tree = new StringBuilder("first screen: " + screen.getClass().getName() + "\n");
        describe(content, "", tree);
        Path out = Paths.get("target", "start-view-tree.txt");
        Files.createDirectories(out.getParent());
        Files.writeString(out, tree);
        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this depends on the decor view having
        // been laid out by the time the looper has idled.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(picture));
        try (OutputStream png = Files.newOutputStream(Paths.get("target", "start-screen.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    /**
     * Appends one line per view in pre-order: the class name, the resource entry name when the
     * view has an id, and (hidden) for INVISIBLE or GONE views. Each deeper level is indented two
     * more spaces.
     */
    private static void describe(View view, String indent, StringBuilder out) {
        String id = "";
        try {
            if (view.getId() != View.NO_ID) id = " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            // An id with no resource entry, such as one generated at runtime, makes the lookup
            // throw, so the raw number is written instead.
            id = " #" + view.getId();
        }
        out.append(indent).append(view.getClass().getName()).append(id)
                .append(view.getVisibility() == View.VISIBLE ? "" : " (hidden)").append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), indent + "  ", out);
        }
    }
}
