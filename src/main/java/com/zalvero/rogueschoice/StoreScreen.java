package com.zalvero.rogueschoice;

/**
 * The store opened from Reference: the upgrade offer of PromoScreen.
 */
public class StoreScreen extends PromoScreen {
}
