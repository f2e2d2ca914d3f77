/*
 * Plain data holder with public fields and no logic; callers read the fields directly.
 */
package com.belnemex.sdk.net.model;

/** The game's coin: its name and how many coins one yuan buys. */
public class CoinInfo {
    public String coin_name;
    public int ratio;
}
