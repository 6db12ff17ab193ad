// Stand-in for the mobile ads SDK mediation adapter class (not served here); only its class is used.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
