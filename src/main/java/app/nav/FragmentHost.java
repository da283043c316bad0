/*
 * Contract for a host that exposes a main and a secondary RouterFragment and accepts forwarded
 * activity results.
 */
package app.nav;

import android.content.Intent;

import com.evsanor.pressreader.android.core.RouterFragment;

public interface FragmentHost {

    RouterFragment getMainFragment();

    RouterFragment getSecondaryFragment();

    void onActivityResult2(int requestCode, int resultCode, Intent data);
}
