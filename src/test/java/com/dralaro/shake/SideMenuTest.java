/*
 * Checks the main screen's sliding side menu: the options button and horizontal swipes open and
 * close it, each menu entry opens its screen and that screen's back button finishes it, and logout
 * asks before quitting. The menu is found as the first child of the activity's content view. Its
 * open state is read both from isMenuShowing and from the translation of the main content.
 */
package com.dralaro.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralaro.shake.Controls.SlidingMenu.SlidingMenu;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SideMenuTest extends ScreenTestBase {

    private static SlidingMenu menuOf(Activity activity) {
        // The SlidingMenu wraps the whole layout, so it sits first in the content frame.
        return (SlidingMenu) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void optionsButtonOpensAndClosesTheMenu() throws Exception {
        Start2Activity main = launch(Start2Activity.class);
        SlidingMenu menu = menuOf(main);
        ViewGroup content = (ViewGroup) main.findViewById(R.id.btnStart).getParent();

        main.findViewById(R.id.btnOptions).performClick();
        assertTrue(menu.isMenuShowing());
        int offset = main.getResources().getDimensionPixelSize(R.dimen.slidingmenu_offset);
        // When open, the main content is shifted right by the menu width minus the offset
        // dimension.
        assertEquals(menu.getWidth() - offset, content.getTranslationX(), 0.5f);

        main.findViewById(R.id.btnOptions).performClick();
        assertFalse(menu.isMenuShowing());
        assertEquals(0, content.getTranslationX(), 0.5f);
    }

    @Test
    public void aSwipeOpensTheMenuAndAShortOneDoesNot() throws Exception {
        SlidingMenu menu = menuOf(launch(Start2Activity.class));

        // A 30-pixel drag does not open the menu, a drag to 80% of the width does, and a drag back
        // from 90% to near the edge closes it.
        swipe(menu, 10, 40);
        assertFalse(menu.isMenuShowing());
        swipe(menu, 10, menu.getWidth() * 0.8f);
        assertTrue(menu.isMenuShowing());
        swipe(menu, menu.getWidth() * 0.9f, 10);
        assertFalse(menu.isMenuShowing());
    }

    private static void swipe(SlidingMenu menu, float fromX, float toX) {
        // A down, two moves and an up, 10 ms apart at mid-height, so the menu sees a drag instead
        // of a single jump.
        long t = SystemClock.uptimeMillis();
        float y = menu.getHeight() / 2f;
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, y, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void eachEntryOpensItsScreenAndBackReturns() throws Exception {
        Start2Activity main = launch(Start2Activity.class);
        // Each pair is a menu entry and the screen it must start.
        Object[][] entries = {
                {R.id.txtScanDevice, ScanDeviceActivity.class}, {R.id.txtSetting, SettingActivity.class},
                {R.id.txtHistory, HistoryActivity.class}, {R.id.txtUpload, UploadCloudActivity.class},
                {R.id.txtAbout, AboutActivity.class}};
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            @SuppressWarnings("unchecked")
            Activity screen = follow(main, (Class<Activity>) entry[1]);
            // The about screen also shows the version text.
            if (screen instanceof AboutActivity) {
                assertEquals("版本：1.0", ((TextView) screen.findViewById(R.id.txtVersion)).getText().toString());
            }
            screen.findViewById(R.id.btnBack).performClick();
            assertTrue(entry[1] + " stays open", screen.isFinishing());
        }
        // CleanActivity has no menu entry here, so it is built directly to check its back button.
        Activity clean = Robolectric.buildActivity(CleanActivity.class).setup().get();
        clean.findViewById(R.id.btnBack).performClick();
        assertTrue(clean.isFinishing());
    }

    @Test
    public void logoutAsksAndCancelKeepsTheAppRunning() throws Exception {
        Start2Activity main = launch(Start2Activity.class);

        main.findViewById(R.id.btnLogout).performClick();
        AlertDialog dialog = question();
        assertEquals("请确认是否退出程序？", message(dialog));
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // Cancelling closes the dialog and the main screen stays open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !dialog.isShowing(), 1000);
        assertFalse(main.isFinishing());
    }
}
