package com.evsanor.pressreader.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.nav.AppNavigator;
import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.core.downloading.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job "Order / open an issue": the router's openNewOrder shows the order screen for the title and date. */
@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {

    @Test
    public void routerOpensNewOrder() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric binds services with no binder: the download service's own messenger binder is handed to its clients.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(new Intent()));
        AppNavigator.Companion.from(activity).openNewOrderSimple(activity.getMainRouter(), "1001", null, "20240105", -1);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.findLastMainFragment();
        assertTrue(String.valueOf(shown), shown instanceof OrderFragment);
        assertEquals("1001", shown.requireArguments().getString("new_order_cid"));
        assertNotNull(shown.getView());
    }
}
