package app.access;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.evsanor.pressreader.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resources that aapt links reach the code through R and the resource table Robolectric loads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcePipelineTest {

    @Test
    public void resolvesAppStringThroughR() {
        StringResolver resolver = new StringResolver(RuntimeEnvironment.getApplication());
        assertEquals("Reader", resolver.resolveString(R.string.app_name));
        assertEquals(com.evsanor.pressreader.android.hc.R.string.app_name, R.string.app_name);
    }
}
