/*
 * Drives the setup screens under Robolectric: Main, Steps, Tutorial and AboutActivity are each
 * built through their lifecycle, then clicked and checked for the activity they start, the views
 * they show and the result they return. setUp makes another keyboard the system default input
 * method, and a test that needs this app's method as default overwrites it before building its
 * activity. The Steps test also fills the InputMethodManager shadow's enabled list and advances
 * the main looper, so the screen's polling sees the new default.
 */
package com.alvovan.writepadsip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.text.style.URLSpan;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.Arrays;

import org.robolectric.RuntimeEnvironment;

import com.alvovan.writepadsip.preference.AboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SetupWizardTest {

    private static final String OTHER_IME = "com.example.keyboard/.Keyboard";

    /**
     * Writes the id into the Settings.Secure default input method entry through the application's
     * content resolver, so every activity built later in the same test reads that value.
     */
    private void setDefaultInputMethod(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD, id);
    }

    /**
     * Runs before each test, so a test that sets nothing starts with another keyboard's id as the
     * default rather than Constants.WRITE_PAD_INPUT_METHOD.
     */
    @Before
    public void setUp() {
        setDefaultInputMethod(OTHER_IME);
    }

    @Test
    public void mainStaysUnlicensedAndNextOpensSteps() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Drains the main looper, so any work Main posted during setup has run before the licence
        // state and the finishing flag are checked.
        shadowOf(main.getMainLooper()).idle();
        assertFalse(MainSettings.isAppLicensed(main));
        assertFalse(main.isFinishing());

        // The shadow records the started intent instead of launching it, so the test reads back
        // which screen the next button opens.
        main.findViewById(R.id.next_btn).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Steps.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mainOpensTutorialWhenThisImeIsDefault() {
        // With this app's method already the default, building Main is enough to start Tutorial
        // and finish itself, with no click.
        setDefaultInputMethod(Constants.WRITE_PAD_INPUT_METHOD);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Tutorial.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void stepsEnableSelectAndDone() {
        ActivityController<Steps> controller = Robolectric.buildActivity(Steps.class).setup();
        Steps steps = controller.get();
        ViewSwitcher switcher = (ViewSwitcher) steps.findViewById(R.id.switcher);
        // Child 0 is the enabling step, and child 1 is the selecting step.
        assertEquals(0, switcher.getDisplayedChild());

        steps.findViewById(R.id.enable_btn).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS,
                shadowOf(steps).getNextStartedActivity().getAction());
        // the user enables this IME; each return to the screen shows the second step
        shadowOf(steps.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(
                Arrays.asList(new InputMethodInfo(steps.getPackageName(), InputPanel.class.getName(), "", null)));
        controller.pause().resume();
        controller.pause().resume();
        // The switcher has moved to the selecting step only after this app's InputMethodInfo is in
        // the enabled list and the screen has been resumed.
        assertEquals(1, switcher.getDisplayedChild());

        TextView select = (TextView) steps.findViewById(R.id.select_btn);
        select.performClick();
        // Select does not finish the screen while another method is the default, and the tutorial
        // button stays hidden.
        assertFalse(steps.isFinishing());
        assertEquals(View.GONE, steps.findViewById(R.id.tutorial_btn).getVisibility());

        // the user picks this IME; the polling notices it
        setDefaultInputMethod(Constants.WRITE_PAD_INPUT_METHOD);
        // Moves the main looper's clock forward by Steps.SLEEP milliseconds, so delayed work
        // posted by the screen runs and reads the new default.
        shadowOf(steps.getMainLooper()).idleFor(java.time.Duration.ofMillis(Steps.SLEEP));
        assertEquals(steps.getString(R.string.done), select.getText().toString());
        assertEquals(View.VISIBLE, steps.findViewById(R.id.tutorial_btn).getVisibility());
        assertEquals(steps.getString(R.string.step_3_of_2_desc),
                ((TextView) steps.findViewById(R.id.step_2_of_2_desc)).getText().toString());
        // The step_3_of_3_desc view is shown with its own string. The first test asserts that the
        // app stays unlicensed.
        TextView unlicensed = (TextView) steps.findViewById(R.id.step_3_of_3_desc);
        assertEquals(View.VISIBLE, unlicensed.getVisibility());
        assertEquals(steps.getString(R.string.step_3_of_3_desc), unlicensed.getText().toString());

        // The same button, now reading done, finishes Steps with RESULT_OK.
        select.performClick();
        assertTrue(steps.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(steps).getResultCode());
    }

    @Test
    public void tutorialShowsPanelPageAndDoneReturnsOk() {
        Tutorial tutorial = Robolectric.buildActivity(Tutorial.class).setup().get();
        WebView page = (WebView) tutorial.findViewById(R.id.tutorial_view);
        assertEquals("file:///android_asset/panel.html", shadowOf(page).getLastLoadedUrl());

        tutorial.findViewById(R.id.done_btn).performClick();
        assertTrue(tutorial.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tutorial).getResultCode());
    }

    @Test
    public void aboutShowsSiteAsLink() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView site = (TextView) about.findViewById(R.id.site_url);
        // Gathers every URLSpan over the whole text. Exactly one must exist, and it must point at
        // the site_url string, so the text is a tappable link.
        URLSpan[] links = ((Spanned) site.getText()).getSpans(0, site.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals(about.getString(R.string.site_url), links[0].getURL());
    }
}
