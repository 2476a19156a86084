package com.melredex.modbussidpremium.ui;

/**
 * Shows the title and image of the mod whose livery was just downloaded.
 */
public class DetailLiveryActivity extends DetailModActivity {
}
