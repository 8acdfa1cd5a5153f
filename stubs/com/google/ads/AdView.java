/*
 * Stand-in for AdView of the old AdMob banner SDK (com.google.ads), which no registry serves: an ad
 * service is not rebuilt here. loadAd shows a plain placeholder banner, a solid strip of the ad's
 * size with the word "Ad" on it; destroy takes it out of its layout.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdView extends TextView
{
  private final AdSize adSize;

  public AdView(Activity activity, AdSize adSize, String adUnitId)
  {
    super(activity);
    this.adSize = adSize;
  }

  public void loadAd(AdRequest request)
  {
    float density = getResources().getDisplayMetrics().density;
    setWidth(Math.round(adSize.width * density));
    setHeight(Math.round(adSize.height * density));
    setGravity(Gravity.CENTER);
    setBackgroundColor(Color.rgb(21, 101, 192));
    setTextColor(Color.WHITE);
    setText("Ad");
  }

  public void destroy()
  {
    if (getParent() != null)
    {
      ((ViewGroup) getParent()).removeView(this);
    }
  }
}
