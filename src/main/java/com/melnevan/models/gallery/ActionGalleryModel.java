/*
 * Holds two public string constants that other code uses as action names.
 */
package com.melnevan.models.gallery;

public class ActionGalleryModel {

    public static final String ACTION_PICK = "bitchy.ACTION_PICK";
	public static final String ACTION_MULTIPLE_PICK = "bitchy.ACTION_MULTIPLE_PICK";

}
