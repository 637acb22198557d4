// Stand-in for AdMob's mediation adapter class: only its name keys the network extras of a request.
package com.google.ads.mediation.admob;

public class AdMobAdapter { }
