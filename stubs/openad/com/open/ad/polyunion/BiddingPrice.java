package com.open.ad.polyunion;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * Floor prices that the app sets for bidding slots.
 */
public final class BiddingPrice {
    public static int biddingPrice;
    public static int ksBiddingPrice;

    private BiddingPrice() {
    }
}
