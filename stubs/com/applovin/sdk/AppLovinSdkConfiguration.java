// Stand-in for the ad SDK's start-up result (an ad service is not rebuilt here).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
