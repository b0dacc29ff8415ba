package com.melnevan;

import com.melnevan.adventure.AdventureMyProfileActivity;

/**
 * The own profile as opened from the Settings' follow row: the same screen as
 * AdventureMyProfileActivity.
 */
public class MyProfileActivity extends AdventureMyProfileActivity {
}
