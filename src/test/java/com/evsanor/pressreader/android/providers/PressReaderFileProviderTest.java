package com.evsanor.pressreader.android.providers;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.di4.AppContainer;
import com.evsanor.pressreader.android.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A cached file shared the way AvatarPicker shares it: a content Uri of the app's file provider under its declared cache path. */
@RunWith(RobolectricTestRunner.class)
public class PressReaderFileProviderTest {

    @Test
    public void cachedFileIsSharedThroughProvider() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "temp/avatar.jpg");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "jpeg-bytes".getBytes(StandardCharsets.UTF_8));

        Uri uri = FileProvider.getUriForFile(app, AppContainer.instance().getAppSettings().providerAuthority, file);

        assertEquals("com.evsanor.pressreader.android.fileprovider", uri.getAuthority());
        assertEquals("/cache/temp/avatar.jpg", uri.getPath());
    }
}
