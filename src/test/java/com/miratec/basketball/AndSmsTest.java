package com.miratec.basketball;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdView;

import java.io.DataInputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AndSmsTest
{
  @Before
  public void nothingBought()
  {
    Arrays.fill(AndSms.isHavaBuy, false);
    Arrays.fill(AndSms.sendCount, (byte) 0);
    AndSms.B_SHOW_ADMOB = true;
    AndSms.paymoney = null;
    AndSms.saveSmsData();
  }

  private static BasketBall_Shot_Activity start()
  {
    BasketBall_Shot_Activity activity = Robolectric.buildActivity(BasketBall_Shot_Activity.class).setup().get();
    idle();
    return activity;
  }

  private static void idle()
  {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static AdView banner(BasketBall_Shot_Activity activity)
  {
    return findAdView(activity.getWindow().getDecorView());
  }

  private static AdView findAdView(View view)
  {
    if (view instanceof AdView)
    {
      return (AdView) view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
    {
      AdView found = findAdView(((ViewGroup) view).getChildAt(i));
      if (found != null)
      {
        return found;
      }
    }
    return null;
  }

  private static String startedUrl(BasketBall_Shot_Activity activity)
  {
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    return intent.getDataString();
  }

  @Test
  public void startShowsBannerUnlessAdsWereBought()
  {
    assertEquals(View.VISIBLE, banner(start()).getVisibility());

    AndSms.isHavaBuy[AndSms.TYPE_DELETE_ADS] = true;
    AndSms.saveSmsData();
    AndSms.isHavaBuy[AndSms.TYPE_DELETE_ADS] = false;
    assertNull(banner(start()));
  }

  @Test
  public void offersWallOpensMarket()
  {
    BasketBall_Shot_Activity activity = start();
    AndSms.showOffersWall();
    assertEquals("market://details?id=com.miratec.ninjarush.hl", startedUrl(activity));
  }

  @Test
  public void closedBannerComesBackOnThe81stTick()
  {
    AdView banner = banner(start());
    AndSms.setAdsClosed();
    idle();
    assertEquals(View.INVISIBLE, banner.getVisibility());
    for (int i = 0; i < 80; i++)
    {
      AndSms.AdsLogic();
    }
    idle();
    assertEquals(View.INVISIBLE, banner.getVisibility());
    AndSms.AdsLogic();
    idle();
    assertEquals(View.VISIBLE, banner.getVisibility());
  }

  @Test
  public void rateDialogShowsOnceAndOpensMarket()
  {
    BasketBall_Shot_Activity activity = start();
    AndSms.showRateDialog();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Rate", shadowOf(dialog).getTitle());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals("market://details?id=com.miratec.basketball", startedUrl(activity));

    AndSms.showRateDialog();
    assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void showToastShowsText()
  {
    start();
    AndSms.paymoney.showToast("Saved");
    idle();
    assertEquals("Saved", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void savedPurchasesAreReadBack()
  {
    AndSms.isHavaBuy[2] = true;
    AndSms.sendCount[2] = 3;
    AndSms.B_SHOW_ADMOB = false;
    AndSms.saveSmsData();
    Arrays.fill(AndSms.isHavaBuy, false);
    Arrays.fill(AndSms.sendCount, (byte) 0);
    AndSms.B_SHOW_ADMOB = true;
    AndSms.readSmsData();
    assertTrue(AndSms.isHavaBuy[2]);
    assertEquals(3, AndSms.sendCount[2]);
    assertFalse(AndSms.B_SHOW_ADMOB);

    AndSms.isHavaBuy[2] = false;
    AndSms.isHavaBuy[5] = true;
    AndSms.sendCount[2] = 0;
    AndSms.B_SHOW_ADMOB = true;
    AndSms.saveSmsData();
    Arrays.fill(AndSms.isHavaBuy, false);
    AndSms.sendCount[2] = 9;
    AndSms.readSmsData();
    assertArrayEquals(new boolean[] {false, false, false, false, false, true, false, false}, AndSms.isHavaBuy);
    assertEquals(0, AndSms.sendCount[2]);
    assertTrue(AndSms.B_SHOW_ADMOB);
  }

  @Test
  public void startReadsMessageTables() throws Exception
  {
    AndSms.intCount = null;
    start();
    assertArrayEquals(new int[0], AndSms.intCount);

    DataInputStream in = AndSms.getFileStream("ms.bin");
    assertEquals(0, in.readInt());
    in.close();
    try
    {
      AndSms.getFileStream("none.bin");
      fail();
    } catch (NoSuchFieldException expected)
    {
    }
  }
}
