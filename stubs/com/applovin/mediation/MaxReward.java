// Stand-in for the ad SDK's reward (an ad service is not rebuilt here).
package com.applovin.mediation;

public class MaxReward {
}
