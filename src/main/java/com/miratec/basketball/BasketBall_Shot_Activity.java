/*
 * Android entry activity: onCreate keeps itself in the static instance and starts AndSms, and
 * platformRequest opens a URL in whatever app handles ACTION_VIEW.
 */
package com.miratec.basketball;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class BasketBall_Shot_Activity extends Activity
{
  public static BasketBall_Shot_Activity instance;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    instance = this;
    AndSms.B_SHOW_ADMOB = true;
    // Saved data is read after ads are switched on, so a stored state can turn them back off.
    AndSms.readSmsData();
    AndSms.initAndSms(this);
    AndSms.setupAds(this);
  }

  public void platformRequest(String url)
  {
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }
}
