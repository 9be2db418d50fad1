/*
 * Stand-in for the ad SDK's AdRequest, which no package registry serves. The stand-in AdView
 * serves no ads, so a request carries nothing. See README.md.
 */
package com.google.ads;

public class AdRequest {
}
