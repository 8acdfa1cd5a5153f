/*
 * Stand-in for the gold account of the offers wall behind "Free Get Gold": an ad and billing
 * service is not rebuilt here. The balance starts at 0, so nothing is paid for; nothing in the
 * program adds gold, only a test's own code may set it.
 */
package com.miratec.basketball;

class OffersWall
{
  static int gold = 0;
}
