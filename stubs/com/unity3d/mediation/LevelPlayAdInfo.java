// Stand-in for LevelPlay: what the stand-in knows of a loaded ad; the revenue is derived from the ad unit id.
package com.unity3d.mediation;

import java.util.Locale;

public final class LevelPlayAdInfo {
    private static final String NETWORK = "standin";

    private final String adUnitId;
    private final String auctionId;
    private final String placementName;
    private final double revenue;

    public LevelPlayAdInfo(String adUnitId, String auctionId, String placementName) {
        this.adUnitId = adUnitId;
        this.auctionId = auctionId;
        this.placementName = placementName;
        // A small USD amount per impression, 0.00001 to 0.001, fixed for a given ad unit.
        this.revenue = (Math.floorMod(String.valueOf(adUnitId).hashCode(), 100) + 1) / 100000.0;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAuctionId() {
        return auctionId;
    }

    /**
     * Network, instance, segment, AB and CPM values are fixed here; LevelPlay's come from the ad
     * that was served.
     */
    public String getAdNetwork() {
        return NETWORK;
    }

    public String getAb() {
        return "";
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public String getInstanceId() {
        return "0";
    }

    public String getInstanceName() {
        return NETWORK;
    }

    public String getSegmentName() {
        return "";
    }

    public Double getRevenue() {
        return revenue;
    }

    public String getPrecision() {
        return "estimated";
    }

    public String getEncryptedCPM() {
        return "";
    }

    public String getPlacementName() {
        return placementName;
    }
}
