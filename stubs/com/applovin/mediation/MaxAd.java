// Stand-in for the ad SDK's loaded ad (an ad service is not rebuilt here).
package com.applovin.mediation;

public class MaxAd {
}
