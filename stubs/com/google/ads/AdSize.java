/*
 * Stand-in for AdSize of the old AdMob banner SDK (com.google.ads), which no registry serves: an ad
 * service is not rebuilt here. Only the size that AndSms asks for, in dp.
 */
package com.google.ads;

public class AdSize
{
  public static final AdSize BANNER = new AdSize(320, 50);

  final int width;
  final int height;

  private AdSize(int width, int height)
  {
    this.width = width;
    this.height = height;
  }
}
