package com.landaria.echatsdk.utils.pub.matisse;

/**
 * The picker's image engine. The picker (the system's document picker here) draws its own
 * thumbnails, so there is nothing for it to load.
 */
public class GeneralImageEngine implements ImageEngine {
}
