package com.evsanor.pressreader.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The program's start: the manifest's application and launcher activity, under Robolectric. Writes the
 * started screen's view tree to target/start-view-tree.txt (`mvn test -Dtest=MainActivityStartTest`).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void startsFromTheManifest() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PressReaderApplication);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        View content = activity.findViewById(android.R.id.content);
        assertNotNull(content);
        StringBuilder tree = new StringBuilder();
        describe(content, "", tree);
        Path out = Paths.get("target", "start-view-tree.txt");
        Files.createDirectories(out.getParent());
        Files.writeString(out, tree);
    }

    private static void describe(View view, String indent, StringBuilder out) {
        String id = "";
        try {
            if (view.getId() != View.NO_ID) id = " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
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
