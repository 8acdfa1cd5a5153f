/*
 * Stand-in for AdRequest of the old AdMob banner SDK (com.google.ads), which no registry serves: an
 * ad service is not rebuilt here, so a request carries nothing.
 */
package com.google.ads;

public class AdRequest
{
}
