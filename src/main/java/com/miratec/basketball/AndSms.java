/*
 * Sells in-game unlocks (ad removal and extra levels) for gold held in OffersWall, and manages an
 * ad banner that the ad-removal purchase takes away. A lazily created singleton, paymoney, holds
 * the Android context and the ad views. Purchase flags, counts and dialog state are static and are
 * persisted to a record store by saveSmsData and restored by readSmsData. The expected order is
 * readSmsData (which restores B_SHOW_ADMOB), then initAndSms (which creates the singleton only
 * when that flag is set), then setupAds. into_Message opens a price dialog, and its buttons end in
 * sendSuccessLogic, which records a paid result; into_Message, initAndSms and the ad visibility
 * methods do nothing while B_SHOW_ADMOB is false.
 */
package com.miratec.basketball;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

public class AndSms
{

  private AndSms()
  {
  }
  /**
   * Row index into every per-language table below: 0 selects the English strings and 1
   * (LANGUAGE_CHINESE) the Chinese ones; those tables have only two rows, so any other value goes
   * out of range.
   */
  public static int languageType;
  private static final int LANGUAGE_CHINESE = 1;
  private static final String MES_FILE = "ms.bin";
  /**
   * Filled by readMessageInfo from the message file; names[i] is decoded from encryptedNames[i]
   * with passwords[i].
   */
  private static String[] encryptedNames;
  private static String[] names;
  private static String[] passwords;
  private static String[] strContents;
  private static String[] strTexts;
  private static String[] str_About;
  private static String[] strRecommand;
  private static String[] strGamelist;
  public static int intCount[];
  private static int intPrice[];
  private static int intMoney[];
  private static int intExp[];
  private static int intLevel[];
  private static boolean QQ_FLAG;
  private final static boolean isShowPrint = false;
  public static final byte TYPE_DELETE_ADS = 0;
  public static final byte TYPE_BUY_LEVEL = 1;
  /**
   * Size of isHavaBuy and sendCount, and the number of entries of each that are written to the
   * record store, so changing it changes the saved record layout.
   */
  private static final byte MESSAGE_TYPE_COUNT = 8;
  /**
   * Name of the record store that holds the purchase record.
   */
  private static final String STR_RMS = "rushbasketball";
  /**
   * Master switch for purchases and ads; it is saved with the purchase record and reloaded by
   * readSmsData, so a stored value replaces this default once read.
   */
  public static boolean B_SHOW_ADMOB = false;

  public static void setLanguage(int type)
  {
    languageType = type;
  }

  /**
   * Opens the purchase dialog for type iCode and returns true if it did. With isOnce set, a type
   * already marked bought is skipped and false is returned; without it the dialog opens every
   * time.
   */
  public static boolean into_Message(int iCode, boolean isOnce)
  {
    boolean isIntoMessage = false;
    if (B_SHOW_ADMOB)
    {
      if (isOnce)
      {
        if (!isHavaBuy[iCode])
        {
          messageType = iCode;
          showDialog();
          isIntoMessage = true;
        }
      } else
      {
        messageType = iCode;
        showDialog();
        isIntoMessage = true;
      }
    }
    return isIntoMessage;
  }
  /**
   * Set when a purchase dialog opens and cleared by sendSuccess, so callers can tell a dialog is
   * pending.
   */
  public static boolean isInDilog = false;
  /**
   * Type of the dialog currently open; the button handlers and sendSuccessLogic read this field
   * rather than their own arguments, so it must not change while a dialog is showing.
   */
  public static int messageType = 0;
  /**
   * Per-type purchase flags and purchase counts, indexed by message type and persisted by
   * saveSmsData.
   */
  public static boolean[] isHavaBuy = new boolean[MESSAGE_TYPE_COUNT];
  public static byte[] sendCount = new byte[MESSAGE_TYPE_COUNT];
  /**
   * Copy of OffersWall.gold taken by getPoint and spendPoints; showDialog compares it with the
   * price.
   */
  public static int playerSorce = 0;

  /**
   * 展示dialog对话框
   */
  public static void showDialog()
  {
    // The gold copy is refreshed first, then the dialog is chosen by comparing it with the price
    // of messageType in the current language; for example, 90 gold against the 100 price of
    // TYPE_DELETE_ADS shows the short-of-gold dialog.
    isInDilog = true;
    paymoney.getPoint();
    if (playerSorce < SPEND_SCORE[languageType][messageType])
    {
      // Dialogs are built inside a posted Runnable so they run on the handler's looper thread, not
      // the caller's.
      handler.post(new Runnable()
      {

        public void run()
        {

          new AlertDialog.Builder(paymoney.andSmsContext).setTitle(SMS_TITLE[languageType][messageType]).setMessage(SMS_TEXT[languageType][messageType] + SPEND_SCORE[languageType][messageType] + SMS_COMMON[languageType] + playerSorce).setOnKeyListener(new DialogInterface.OnKeyListener()
          {

            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
              boolean result = false;
              // Back reports result 0, and returning false still lets the dialog handle the key
              // itself; Search is consumed so it cannot act on the dialog.
              if (keyCode == KeyEvent.KEYCODE_BACK)
              {
                sendSuccessLogic(messageType, 0);
              } else if (keyCode == KeyEvent.KEYCODE_SEARCH)
              {
                result = true;
              }
              return result;
            }
          }).setPositiveButton(STR_BUTTON[languageType][3], new DialogInterface.OnClickListener()
          {

            // The get-gold button ends the purchase as unpaid, then opens a store page through
            // showOffersWall.
            public void onClick(DialogInterface dialog, int whichButton)
            {
              sendSuccessLogic(messageType, 0);
              showOffersWall();
            }
          }).setNegativeButton(STR_BUTTON[languageType][1], new DialogInterface.OnClickListener()
          {

            public void onClick(DialogInterface dialog, int whichButton)
            {
              sendSuccessLogic(messageType, 0);

              return;
            }
          }).show();
        }
      });
    } else
    {
      handler.post(new Runnable()
      {

        public void run()
        {
          // Enough gold: this dialog is not cancelable, so Back does not close it and only the two
          // buttons do.
          new AlertDialog.Builder(paymoney.andSmsContext).setCancelable(false).setTitle(SMS_TITLE[languageType][messageType]).setMessage(SMS_TEXT[languageType][messageType] + SPEND_SCORE[languageType][messageType] + SMS_COMMON[languageType] + playerSorce).setOnKeyListener(new DialogInterface.OnKeyListener()
          {

            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
              if (keyCode == KeyEvent.KEYCODE_SEARCH)
              {
                return true;
              }
              return false;
            }
          }).setPositiveButton(STR_BUTTON[languageType][0], new DialogInterface.OnClickListener()
          {

            public void onClick(DialogInterface dialog, int whichButton)
            {
              // spendPoints completes the purchase through sendSuccessLogic, which closes the
              // dialog state.
              paymoney.spendPoints(SPEND_SCORE[languageType][messageType]);
            }
          }).setNegativeButton(STR_BUTTON[languageType][1], new DialogInterface.OnClickListener()
          {

            // Declining reports result 0, which only clears isInDilog.
            public void onClick(DialogInterface dialog, int whichButton)
            {
              sendSuccessLogic(messageType, 0);

              return;
            }
          }).show();
        }
      });
    }

  }

  /**
   * Only clears the pending-dialog flag; type and result are not read here.
   */
  public static void sendSuccess(int type, int result)
  {
    isInDilog = false;
  }

  /**
   * Result 1 marks the current messageType bought, adds one to its byte count (which wraps past
   * 127), saves the record, and removes the banner for TYPE_DELETE_ADS. Result 0 changes nothing
   * beyond sendSuccess. The type argument only reaches sendSuccess, and the bookkeeping uses the
   * messageType field.
   */
  public static void sendSuccessLogic(int type, int result)
  {
    sendSuccess(type, result);
    if (result == 1)
    {
      sendCount[messageType]++;
      isHavaBuy[messageType] = true;

      saveSmsData();

      switch (messageType)
      {
        case TYPE_DELETE_ADS:
          destroyAds();
          break;
      }
    } else if (result == 0)
    {
      switch (messageType)
      {
        default:
          break;
      }
    }
  }

  /**
   * Strips the last extension and looks up the R.drawable field of that name by reflection, so
   * "ms.bin" becomes the field "ms", then opens that int id as a raw resource. A name without a
   * dot makes substring throw, and an unknown name throws NoSuchFieldException; both reach the
   * caller.
   */
  public final static DataInputStream getFileStream(String fileName) throws
      Exception
  {
    // open file
    Class<R.drawable> cls = R.drawable.class;
    String fileNameFiltered = fileName.substring(0, fileName.lastIndexOf("."));
    Field field = cls.getDeclaredField(fileNameFiltered);
    int id_data = field.getInt(fileNameFiltered);

    InputStream is = paymoney.andSmsContext.getResources().openRawResource(id_data);

    // read file
    return new DataInputStream(is);
  }

  /**
   * Reads the message file as sections, each an int count followed by that many UTF strings or
   * ints, in the fixed order below, ending with one boolean. The password count must not exceed
   * the name count, because each password decodes the name at the same index. A read error is
   * printed and stops loading, so the arrays of later sections stay unassigned.
   */
  private void readMessageInfo()
  {
    try
    {
      DataInputStream in = getFileStream(MES_FILE);
      int length, i;

      length = in.readInt();
      encryptedNames = new String[length];
      for (i = 0; i < length; i++)
      {
        encryptedNames[i] = in.readUTF();
      }

      length = in.readInt();
      passwords = new String[length];
      names = new String[length];
      for (i = 0; i < length; i++)
      {
        passwords[i] = in.readUTF();
        names[i] = strDecrypt(encryptedNames[i], passwords[i]);
      }

      length = in.readInt();
      strContents = new String[length];
      for (i = 0; i < length; i++)
      {
        strContents[i] = in.readUTF();
      }

      length = in.readInt();
      intCount = new int[length];
      for (i = 0; i < length; i++)
      {
        intCount[i] = in.readInt();
      }


      length = in.readInt();
      intPrice = new int[length];
      for (i = 0; i < length; i++)
      {
        intPrice[i] = in.readInt();
      }

      length = in.readInt();
      intMoney = new int[length];
      for (i = 0; i < length; i++)
      {
        intMoney[i] = in.readInt();
      }

      length = in.readInt();
      intExp = new int[length];
      for (i = 0; i < length; i++)
      {
        intExp[i] = in.readInt();
      }

      length = in.readInt();
      intLevel = new int[length];
      for (i = 0; i < length; i++)
      {
        intLevel[i] = in.readInt();
      }

      length = in.readInt();
      strTexts = new String[length];
      for (i = 0; i < length; i++)
      {
        strTexts[i] = in.readUTF();
      }

      length = in.readInt();
      str_About = new String[length];
      for (i = 0; i < length; i++)
      {
        str_About[i] = in.readUTF();
      }

      length = in.readInt();
      strRecommand = new String[length];
      for (i = 0; i < length; i++)
      {
        strRecommand[i] = in.readUTF();
      }

      length = in.readInt();
      strGamelist = new String[length];
      for (i = 0; i < length; i++)
      {
        strGamelist[i] = in.readUTF();
      }

      QQ_FLAG = in.readBoolean();
    } catch (Exception e)
    {
      e.printStackTrace();
    }

  }

  /**
   * XORs every text byte with each password byte in turn, which equals one XOR with all the
   * password bytes combined; with password bytes 0x01 and 0x02, each text byte is XORed with 0x03.
   * Both strings are converted to bytes with the platform default charset.
   */
  private final static String strDecrypt(String _text, String _password)
  {
    byte[] text = _text.getBytes();
    byte[] password = _password.getBytes();
    int textLength = text.length;
    int passwordLength = password.length;

    for (int i = 0; i < textLength; ++i)
    {
      for (int j = 0; j < passwordLength; ++j)
      {
        text[i] = (byte) (text[i] ^ password[j]);
      }
    }
    return new String(text);
  }

  /**
   * Writes the purchase state as one record: 8 booleans for isHavaBuy, 8 bytes for sendCount, then
   * showRateOnce and B_SHOW_ADMOB, 18 bytes in all. readSmsData reads in the same order, so the
   * two methods must change together.
   */
  public static void saveSmsData()
  {
    RecordStore rs = null;

    try
    {
      // Opening without create fails when the store does not exist yet, which leaves rs null.
      rs = RecordStore.openRecordStore(STR_RMS, false);
    } catch (Exception error)
    {
    }

    if (rs == null)
    {
      // A new store gets a 1-byte placeholder record first, so that record id 1 exists for
      // setRecord to overwrite below.
      rs = RecordStore.openRecordStore(STR_RMS, true);
      rs.addRecord(new byte[1], 0, 1);
    }

    try

    {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);
      try
      {
        for (int i = 0; i < MESSAGE_TYPE_COUNT; i++)
        {
          dos.writeBoolean(isHavaBuy[i]);

        }
        for (int i = 0; i < MESSAGE_TYPE_COUNT; i++)
        {
          dos.writeByte(sendCount[i]);

        }
        dos.writeBoolean(showRateOnce);
        dos.writeBoolean(B_SHOW_ADMOB);

      } catch (IOException e)
      {
      }
      dos.close();
      byte sav[] = baos.toByteArray();
      rs.setRecord(1, sav, 0, sav.length);
      baos.close();

      sav = null;
    } catch (Exception ex)
    {
      ex.printStackTrace();
    } finally
    {
      rs.closeRecordStore();
    }
  }

  /**
   * Restores record 1 in the same field order that saveSmsData writes; a read failure is printed
   * and leaves the remaining fields at their current values.
   */
  public static void readSmsData()
  {
    // 先把 是否购买了 读出来
    RecordStore rs = RecordStore.openRecordStore(STR_RMS, false);
    try
    {
      if (rs != null)
      {
        byte[] load = rs.getRecord(1);
        if (load != null)
        {
          DataInputStream dis = new DataInputStream(new ByteArrayInputStream(load));
          for (int i = 0; i < MESSAGE_TYPE_COUNT; i++)
          {
            isHavaBuy[i] = dis.readBoolean();
          }
          for (int i = 0; i < MESSAGE_TYPE_COUNT; i++)
          {
            sendCount[i] = dis.readByte();
          }
          showRateOnce = dis.readBoolean();
          B_SHOW_ADMOB = dis.readBoolean();

          dis.close();
          load = null;

        }
      }
    } catch (Exception ex)
    {
      ex.printStackTrace();
    } finally
    {
      if (rs != null)
      {
        rs.closeRecordStore();
      }
    }
  }
  // price of each message type, per language
  public static final int[][] SPEND_SCORE =
      {
          {
              100, //TYPE_DELETE_ADS
              160,
              160,
              80,
              80,
          },
          {
              100, //TYPE_DELETE_ADS
              160,
              160,
              80,
              60,
          },
      };
  /**
   * Dialog titles indexed as [languageType][messageType], like SMS_TEXT and SPEND_SCORE.
   */
  static final String[][] SMS_TITLE =
      {
          {
              "Delete ads !",
              "Open follow-up story",
              "Open follow-up story",
              "Open follow-up story",
              "Open follow-up story"
          },

          {
              "关闭广告！",
              "开启关卡",
              "开启关卡",
              "开启关卡",
              "开启关卡"
          },
      };
  /**
   * Each text ends where showDialog appends the price, then SMS_COMMON and the current gold,
   * giving for example "...need 100 Gold，Currently available for consumption Gold：90".
   */
  static final String[][] SMS_TEXT =
      {
          {
              "Click on the ads on X closable advertising." +
              "Remove ads forever need ",
              "Open follow-up exciting levels need ",
              "Open follow-up exciting levels need ",
              "Open follow-up exciting levels need ",
              "Open follow-up exciting levels need "
          },

          {
              "点击广告上x号可关闭广告。永久去除广告条需要 ",
              "开启后续精彩关卡需要 ",
              "开启精彩结局关卡需要 ",
              "开启后续关卡需要 ",
              "开启后续关卡需要 "
          },
      };

  static final String[] SMS_COMMON =
      {" Gold，Currently available for consumption Gold：",
          " 金币，目前可消费金币为："};
  /**
   * Button labels by index: 0 confirms a purchase, 1 declines, and 3 opens the free-gold page.
   */
  static final String[][] STR_BUTTON =
      {
          {"OK", "CANCEL", "MORE GAME", "Free Get Gold"},
          {"是", "否", "更多应用", "免费获取金币"}
      };
  /**
   * Created when the class loads, so it is bound to the looper of the thread that first uses
   * AndSms, and every post runs on that thread.
   */
  static Handler handler = new Handler();
  /**
   * Single instance created by initAndSms; the instance methods and the ad helpers reach the
   * context and views through it.
   */
  public static AndSms paymoney = null;

  public void initMessage()
  {
    readMessageInfo();
  }

  /**
   * Takes the current gold balance from OffersWall.
   */
  public void getPoint()
  {
    playerSorce = OffersWall.gold;
  }

  /**
   * Deducts the price from OffersWall.gold, refreshes the copy and reports a paid result;
   * showDialog only offers this when the gold covers the price.
   */
  public void spendPoints(int points)
  {
    OffersWall.gold -= points;
    playerSorce = OffersWall.gold;
    sendSuccessLogic(messageType, 1);
  }

  /**
   * Opens a store page through the activity's platformRequest; gold is not changed here.
   */
  public static void showOffersWall()
  {
    BasketBall_Shot_Activity.instance.
            platformRequest(
                "market://details?id=com.miratec.ninjarush.hl");

  }

  /**
   * Posts the toast to the handler's thread, using the stored context.
   */
  public void showToast(final String s)
  {
    handler.post(new Runnable()
    {

      public void run()
      {
        Toast.makeText(andSmsContext, s, Toast.LENGTH_SHORT).show();
      }
    });
  }

  public static AndSms getInstance()
  {
    return paymoney;
  }

  /**
   * Creates the singleton and loads the message file only on the first call made while
   * B_SHOW_ADMOB is set; later calls just refresh the gold copy. While the flag is off, paymoney
   * stays null.
   */
  public static void initAndSms(Context context)
  {
    if (B_SHOW_ADMOB)
    {
      if (paymoney == null)
      {
        paymoney = new AndSms();
        paymoney.andSmsContext = context;
        paymoney.initMessage();
      }
      paymoney.getPoint();
    }
  }
  public AdView adView;
  LinearLayout layout;
  Context andSmsContext;

  /**
   * Needs paymoney from initAndSms. Adds a full-width, wrap-height layout over the activity
   * content, centers the banner in it and starts loading an ad; this is skipped once ad removal is
   * bought.
   */
  public static void setupAds(Activity context)
  {
    if (B_SHOW_ADMOB && !isHavaBuy[TYPE_DELETE_ADS])
    {
      paymoney.layout = new LinearLayout(context);
      // Add a LinearLayout and add AdView to it.
      context.addContentView(paymoney.layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      // Add AdView.
      paymoney.adView = new AdView(context, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
      paymoney.layout.addView(paymoney.adView);
      paymoney.layout.setGravity(Gravity.CENTER_HORIZONTAL);
      // Creating a Load Request.
      AdRequest adRequest = new AdRequest();
      paymoney.adView.loadAd(adRequest);
    }
  }

  public static void setVisibleAds()
  {
    if (B_SHOW_ADMOB && !isHavaBuy[TYPE_DELETE_ADS])
    {
      handler.post(new Runnable()
      {

        public void run()
        {
          if (paymoney.adView != null)
          {
            paymoney.adView.setVisibility(AdView.VISIBLE);
          }
        }
      });

    }
  }
  /**
   * adsTimer counts AdsLogic calls since the user closed the banner.
   */
  private static boolean adsClosed = false;
  private static int adsTimer = 1;

  public static void setAdsClosed()
  {
    setInvisibleAds();
    adsClosed = true;
    adsTimer = 0;
  }

  /**
   * Meant to be called periodically: after setAdsClosed resets the timer to 0, the 81st call takes
   * it to 81 and shows the banner again. Nothing happens once ad removal is bought.
   */
  public static void AdsLogic()
  {
    if (B_SHOW_ADMOB && !isHavaBuy[TYPE_DELETE_ADS] && adsClosed)
    {
      adsTimer++;
      if (adsTimer > 80)
      {
        adsClosed = false;
        setVisibleAds();
      }
    }
  }

  public static void setInvisibleAds()
  {
    if (B_SHOW_ADMOB)
    {
      handler.post(new Runnable()
      {

        public void run()
        {
          if (paymoney.adView != null)
          {
            paymoney.adView.setVisibility(AdView.INVISIBLE);
          }
        }
      });
    }
  }

  /**
   * Hides and destroys the banner on the handler's thread.
   */
  public static void destroyAds()
  {
    if (B_SHOW_ADMOB)
    {
      handler.post(new Runnable()
      {

        public void run()
        {
          if (paymoney.adView != null)
          {
            paymoney.adView.setVisibility(AdView.INVISIBLE);
            paymoney.adView.destroy();
          }
        }
      });

    }
  }
  /**
   * Persisted with the purchase record, so the rating prompt appears at most once across runs.
   */
  private static boolean showRateOnce = false;

  /**
   * The flag is set and saved before the dialog shows, so dismissing it also counts. Unlike the
   * purchase dialogs it is built directly rather than posted, so the caller must be on the
   * activity's UI thread.
   */
  public static void showRateDialog()
  {
    if (!showRateOnce)
    {
      showRateOnce = true;
      saveSmsData();
      new AlertDialog.Builder(BasketBall_Shot_Activity.instance).setTitle("Rate").setMessage(rateStr[languageType]).setNegativeButton(CancelStr[languageType], new DialogInterface.OnClickListener()
      {

        public void onClick(DialogInterface dialog, int which)
        {
        }
      }).setPositiveButton(
          OkStr[languageType],
          new DialogInterface.OnClickListener()
          {

            public void onClick(DialogInterface dialog, int whichButton)
            {
              BasketBall_Shot_Activity.instance.
                  platformRequest(
                      "market://details?id=com.miratec.basketball");

            }
          }).show();
    }
  }
  /**
   * English and Chinese entries, indexed by languageType like OkStr and CancelStr.
   */
  private static String[] rateStr =
      {
          "please rank us 5 stars!You will get different journey!",
          "请给于我们5分评价,您将获得不一样的旅程!"
      };
  private static String[] OkStr =
      {
          "Yes", "是"
      };
  private static String[] CancelStr =
      {
          "No", "否"
      };
}
