/*
 * Dumps the activity's view tree to standard output, one line per view with class, size, position,
 * a hidden mark and any text, indented two spaces per level of depth.
 */
package com.miratec.basketball;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as Android does (create, start, resume) and prints what its window holds. */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
  @Test
  public void start()
  {
    BasketBall_Shot_Activity activity = Robolectric.buildActivity(BasketBall_Shot_Activity.class).setup().get();
    // Runs work queued on the main looper, so views added by posted tasks appear in the dump.
    shadowOf(Looper.getMainLooper()).idle();
    print(activity.getWindow().getDecorView(), "");
  }

  private static void print(View view, String indent)
  {
    String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
    // Size and position are in pixels as laid out; any visibility other than VISIBLE prints as
    // hidden.
    System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x"
        + view.getHeight() + " at " + view.getLeft() + "," + view.getTop()
        + (view.getVisibility() == View.VISIBLE ? "" : " hidden") + text);
    if (view instanceof ViewGroup)
    {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
      {
        print(((ViewGroup) view).getChildAt(i), indent + "  ");
      }
    }
  }
}
