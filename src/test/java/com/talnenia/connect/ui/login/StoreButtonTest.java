/*
 * Checks the log-in screen's store button in both module states. When the package lists the store
 * module among its split names, the button opens the store landing screen. Otherwise the button
 * only asks for the module to be installed, and nothing visible happens.
 */
package com.talnenia.connect.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.connect.talnenia.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The store button on the log-in screen opens the store module ("marketPlace") through Play Core. */
public class StoreButtonTest extends LoginFlowTest {

    @Test
    public void withTheStoreModuleInstalledTheButtonOpensTheStoreLanding() throws Exception {
        // Play Core reads the installed modules from the package's split names.
        PackageInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Set before the log-in screen is built, so the module check made on the tap sees the
        // module installed.
        app.splitNames = new String[] {"marketPlace"};
        LoginActivity login = openLogin();
        login.findViewById(R.id.openStore).performClick();
        // Compared by class name because the landing screen belongs to the store module and is not
        // imported here.
        assertEquals("com.talnenia.marketplace.ui.privatestore.view.PrivateStoreLandingActivity",
                className(nextStarted(login)));
    }

    @Test
    public void withoutItTheButtonOnlyAsksPlayToInstallIt() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.openStore).performClick();
        // No Play Store here: the install request goes nowhere, so nothing opens and no progress is shown.
        waitFor(() -> true);
        assertNull(shadowOf(login).getNextStartedActivity());
        // Not even an error toast is shown.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
