package com.melnevan.models.gallery;

/**
 * One gallery entry: a file path plus whether the user has selected it.
 */
public class GalleryModel {

	//check sdcard path
	public String sdcardPath;

	//check click image
	public boolean isSeleted = false;
}
