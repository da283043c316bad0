package app.factories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The language a deep link chooses is kept for the next start, and clearing it is kept too. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppConfigurationTest {

    @Test
    public void chosenLanguageSurvivesRestartAndClearing() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfiguration first = new AppConfiguration(app);
        Locale before = first.locale;
        try {
            first.locale = new Locale("fr", "CA");
            first.save();
            assertEquals(new Locale("fr", "CA"), new AppConfiguration(app).locale);

            first.locale = null;
            first.save();
            assertNull(new AppConfiguration(app).locale);
        } finally {
            // the stored language as it was
            first.locale = before;
            first.save();
        }
    }
}
