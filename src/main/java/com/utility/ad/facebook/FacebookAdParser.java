/*
 * Turns JSON ad entries whose "type" is "facebook" into banner, interstitial, native and rewarded
 * ad objects built on the AdManager context, and reports whether the Audience Network library is
 * present. Each parse method checks "type" first. A non-matching or incomplete element yields null
 * rather than an exception. onCreate runs the base setup and then initializes the network SDK with
 * the activity.
 */
package com.utility.ad.facebook;

import android.app.Activity;

import com.facebook.ads.AudienceNetworkAds;
import com.utility.ad.AdManager;
import com.utility.ad.interstitial.InterstitialAd;
import com.utility.ad.nativead.UniNativeAd;
import com.utility.ad.parser.AdParser;
import com.utility.ad.rewarded.RewardedAd;
import com.utility.ad.view.AdView;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAdParser extends AdParser {

    @Override
    public String getStatus() {
        StringBuilder builder = new StringBuilder();
        // Both versions are fixed strings, and the network version is shown only when isSatisfied
        // finds the library, e.g. "PARSER: facebook. VERSION: 1.2.30. NETWORK not found" when it
        // is absent.
        builder.append("PARSER: ").append("facebook")
                .append(". VERSION: ").append("1.2.30")
                .append(isSatisfied()
                        ? ". NETWORK VERSION: " + "6.5.1"
                        : ". NETWORK not found");
        return builder.toString();
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        AudienceNetworkAds.initialize(activity);
    }

    @Override
    public boolean isSatisfied() {
        try {
            // Looking up the SDK's BuildConfig class by name detects the library at runtime, and a
            // missing class gives false instead of a crash.
            Class.forName("com.facebook.ads.BuildConfig");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public AdView parseAdView(JSONObject element) {
        try {
            boolean correct = "facebook".equals(element.getString("type"));
            if (correct) {
                String id = element.getString("id");
                // optInt gives 0 when "valid" is absent or not numeric, so unlike "id" it never
                // makes parsing fail.
                int valid = element.optInt("valid");
                FacebookAdView adView = new FacebookAdView(AdManager.getContext(), id, valid, element);
                return adView;
            }
        } catch (JSONException ignored) {
        }
        // Reached both for another type and when "type" or "id" is missing, because the
        // JSONException is swallowed.
        return null;
    }

    @Override
    public InterstitialAd parseInterstitialAd(JSONObject element) {
        try {
            boolean correct = "facebook".equals(element.getString("type"));
            if (correct) {
                String id = element.getString("id");
                FacebookInterstitialAd adView = new FacebookInterstitialAd(AdManager.getContext(), id);
                return adView;
            }
        } catch (JSONException e) {
        }
        return null;
    }

    @Override
    public UniNativeAd parseNativeAd(JSONObject element) {
        try {
            boolean correct = "facebook".equals(element.getString("type"));
            if (correct) {
                String id = element.getString("id");
                FacebookNativeAd adView = new FacebookNativeAd(AdManager.getContext(), id);
                return adView;
            }
        } catch (JSONException e) {
        }
        return null;
    }

    @Override
    public RewardedAd parseRewardedAd(JSONObject element) {
        try {
            // Same check as the other parse methods: only a "facebook" type with an "id" key
            // produces an ad.
            boolean correct = "facebook".equals(element.getString("type"));
            if (correct) {
                String id = element.getString("id");
                FacebookRewardedAd adView = new FacebookRewardedAd(AdManager.getContext(), id);
                return adView;
            }
        } catch (JSONException e) {
        }
        return null;
    }


}
