package access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.SharedPreferences;
import android.net.Uri;

import app.di4.AppContainer;
import com.evsanor.pressreader.android.MainActivity;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.PlainJWT;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A venue link's jwt/token goes through the app's resolver: a valid token is stored, an expired one is refused. */
@RunWith(RobolectricTestRunner.class)
public class ApplyRadianAccessUseCaseTest {

    private SharedPreferences prefs;
    /**
     * Null means no token was stored before the test. restore() then removes the key instead of
     * writing a value.
     */
    private String savedToken;

    /** The stored token outlives the test: the one stored before comes back. */
    @After
    public void restore() {
        // commit() writes synchronously, so the restored value is in place before the next test's
        // start() reads it.
        if (savedToken == null) prefs.edit().remove(ApplyRadianAccessUseCase.KEY_TOKEN).commit();
        else prefs.edit().putString(ApplyRadianAccessUseCase.KEY_TOKEN, savedToken).commit();
    }

    @Before
    public void start() {
        Robolectric.buildActivity(MainActivity.class).setup();
        prefs = AppContainer.instance().userSettings().getMPrefs();
        savedToken = prefs.getString(ApplyRadianAccessUseCase.KEY_TOKEN, null);
        // apply() updates the in-memory preferences at once. Because of this, a leftover token
        // cannot make the null check in expiredTokenIsRefused pass.
        prefs.edit().remove(ApplyRadianAccessUseCase.KEY_TOKEN).apply();
    }

    /**
     * Builds an unsigned JWT whose only claim is its expiry. For example, now + 3_600_000 ms is an
     * expiry one hour ahead.
     */
    private static String token(long expiresAt) {
        return new PlainJWT(new JWTClaimsSet.Builder().expirationTime(new Date(expiresAt)).build()).serialize();
    }

    private static Object resolve(String link) {
        // Waits for the resolver's result and returns the item it resolved to.
        return AppContainer.instance().getDeepLinkResolver().get().resolveDeepLink(Uri.parse(link)).blockingGet().getValue();
    }

    @Test
    public void validTokenIsStored() {
        String jwt = token(System.currentTimeMillis() + 3_600_000L);
        Object item = resolve("pressreader://app/open?jwt=" + jwt);
        assertEquals("HotSpot", item.getClass().getSimpleName());
        assertEquals(jwt, prefs.getString(ApplyRadianAccessUseCase.KEY_TOKEN, null));
    }

    @Test
    public void expiredTokenIsRefused() {
        // The expiry is 60_000 ms, one minute, in the past. The link carries this token as
        // "token=", while the valid case uses "jwt=".
        String jwt = token(System.currentTimeMillis() - 60_000L);
        assertThrows(RuntimeException.class, () -> resolve("pressreader://app/open?token=" + jwt));
        // A refused token is not stored, even partly.
        assertNull(prefs.getString(ApplyRadianAccessUseCase.KEY_TOKEN, null));
    }
}
