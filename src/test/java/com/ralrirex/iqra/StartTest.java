/*
 * Robolectric tests of the launch path: splash screen, language choice, subscription offer, then
 * home. Each step starts the activity that the previous screen launched, using the base class's
 * next helper.
 */
package com.ralrirex.iqra;

import android.app.Activity;

import com.ralrirex.iqra.activities.MainActivity;
import com.ralrirex.iqra.activities.SelectLanguageActivity;
import com.ralrirex.iqra.activities.SplashActivity;
import com.ralrirex.iqra.activities.SubscriptionActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTestSupport {

    @Test
    public void firstStartGoesThroughLanguageAndSubscriptionToHome() throws Exception {
        // With no stored language, the splash screen leads to language selection first.
        Activity screen = next(start(SplashActivity.class));
        assertEquals(SelectLanguageActivity.class, screen.getClass());
        screen.findViewById(R.id.button_english).performClick();
        screen = next(screen);
        assertEquals(SubscriptionActivity.class, screen.getClass());
        // Choosing later skips payment and lands on the home screen.
        screen.findViewById(R.id.button_later).performClick();
        assertEquals(MainActivity.class, next(screen).getClass());
    }

    @Test
    public void laterStartOfAnUnpaidUserOffersTheSubscriptionAgain() throws Exception {
        // With a language already stored, and the unpaid state set by the base class, the splash
        // screen skips language selection and goes straight to the subscription offer.
        storeLanguage("en");
        assertEquals(SubscriptionActivity.class, next(start(SplashActivity.class)).getClass());
    }
}
