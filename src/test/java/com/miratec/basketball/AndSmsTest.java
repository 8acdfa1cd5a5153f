/*
 * Robolectric tests of AndSms driven through BasketBall_Shot_Activity check the banner, purchase
 * dialogs, toasts and the URLs sent in ACTION_VIEW intents. AndSms keeps its state in static
 * fields and in a record store that the stub holds in memory for the whole process, so that state
 * is cleared and saved before every test. Main-looper work is run with idle after each step that
 * shows or changes UI, and the helpers bundle that step with offering, clicking and starting.
 */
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
import android.view.KeyEvent;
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
  /**
   * Clears purchases, send counts, language, gold and the dialog flag, then saves, so a later
   * start or readSmsData loads a record with no purchase left over from an earlier test.
   */
  @Before
  public void nothingBought()
  {
    Arrays.fill(AndSms.isHavaBuy, false);
    Arrays.fill(AndSms.sendCount, (byte) 0);
    AndSms.B_SHOW_ADMOB = true;
    AndSms.paymoney = null;
    AndSms.isInDilog = false;
    AndSms.setLanguage(0);
    OffersWall.gold = 0;
    AndSms.saveSmsData();
  }

  /**
   * Asks AndSms to offer an item, requires it to accept, and returns the dialog it showed once
   * posted work has run.
   */
  private static AlertDialog offer(int item)
  {
    assertTrue(AndSms.into_Message(item, false));
    idle();
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  private static void click(AlertDialog dialog, int button)
  {
    dialog.getButton(button).performClick();
    idle();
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

  /**
   * Depth-first search returning the first AdView found, or null; the loop condition also stops at
   * leaves that are not ViewGroups.
   */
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
    // Takes the next started intent off the queue, so a second call sees the one after it.
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    return intent.getDataString();
  }

  @Test
  public void startShowsBannerUnlessAdsWereBought()
  {
    assertEquals(View.VISIBLE, banner(start()).getVisibility());

    // The flag is saved, then cleared in memory only, so a missing banner proves the new start
    // read it back from the store.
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
    // Closing hides the banner; 80 AdsLogic ticks keep it hidden and tick 81 shows it again.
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
    click(dialog, DialogInterface.BUTTON_POSITIVE);
    assertEquals("market://details?id=com.miratec.basketball", startedUrl(activity));

    // A second call after the rate dialog was answered shows no new dialog, so the latest one is
    // still the first.
    AndSms.showRateDialog();
    assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void showToastShowsText()
  {
    // start is needed because setup leaves paymoney null and starting the activity sets it.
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

    // The second round saves the opposite values, so reading must overwrite memory both ways: a
    // stale count of 9 becomes 0 and only index 5 of the eight flags stays set.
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
    // Nulling intCount first shows that starting the activity fills it, here with an empty table.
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

  @Test
  public void okSpendsGoldAndKeepsThePurchase()
  {
    start();
    OffersWall.gold = 200;
    AlertDialog dialog = offer(1);
    assertEquals("Open follow-up story", shadowOf(dialog).getTitle());
    // With 200 gold and a price of 160, OK leaves playerSorce at 200 - 160 = 40, marks item 1
    // bought and saves it, so a cleared flag comes back from the store.
    assertEquals("Open follow-up exciting levels need 160 Gold，Currently available for consumption Gold：200", shadowOf(dialog).getMessage());
    assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
    click(dialog, DialogInterface.BUTTON_POSITIVE);
    assertEquals(40, AndSms.playerSorce);
    assertTrue(AndSms.isHavaBuy[1]);
    assertFalse(AndSms.isInDilog);
    AndSms.isHavaBuy[1] = false;
    AndSms.readSmsData();
    assertTrue(AndSms.isHavaBuy[1]);
  }

  @Test
  public void buyingItem0RemovesBanner()
  {
    AdView banner = banner(start());
    OffersWall.gold = 100;
    // 100 gold covers removing ads; buying hides the banner and detaches it, then into_Message
    // refuses the item and the latest dialog is still the closed purchase one.
    click(offer(AndSms.TYPE_DELETE_ADS), DialogInterface.BUTTON_POSITIVE);
    assertEquals(View.INVISIBLE, banner.getVisibility());
    assertNull(banner.getParent());
    assertFalse(AndSms.into_Message(AndSms.TYPE_DELETE_ADS, true));
    idle();
    assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
  }

  @Test
  public void withoutGoldDialogOffersFreeGoldOrClosesWithNothingBought()
  {
    BasketBall_Shot_Activity activity = start();
    // With gold at 0 the positive button offers free gold and opens the same market page as the
    // offers wall.
    AlertDialog dialog = offer(2);
    assertEquals("Free Get Gold", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
    click(dialog, DialogInterface.BUTTON_POSITIVE);
    assertEquals("market://details?id=com.miratec.ninjarush.hl", startedUrl(activity));

    dialog = offer(2);
    assertEquals("CANCEL", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
    click(dialog, DialogInterface.BUTTON_NEGATIVE);
    assertFalse(dialog.isShowing());
    assertFalse(AndSms.isInDilog);

    // isInDilog is set while the dialog shows; a full back press, down then up, cancels it like
    // CANCEL and buys nothing.
    dialog = offer(2);
    assertTrue(AndSms.isInDilog);
    dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    idle();
    assertFalse(dialog.isShowing());
    assertFalse(AndSms.isInDilog);
    assertFalse(AndSms.isHavaBuy[2]);
  }

  @Test
  public void noDialogWhenAdsAreOff()
  {
    start();
    // With ads switched off, into_Message refuses before any dialog is built.
    AndSms.B_SHOW_ADMOB = false;
    assertFalse(AndSms.into_Message(1, false));
    idle();
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void chineseDialogForItem4()
  {
    start();
    // Language 1 switches the title and message texts; item 4 is priced at 60 and the balance
    // shows 0.
    AndSms.setLanguage(1);
    AlertDialog dialog = offer(4);
    assertEquals("开启关卡", shadowOf(dialog).getTitle());
    assertEquals("开启后续关卡需要 60 金币，目前可消费金币为：0", shadowOf(dialog).getMessage());
  }
}
